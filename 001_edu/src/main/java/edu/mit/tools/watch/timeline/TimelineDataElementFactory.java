package edu.mit.tools.watch.timeline;

import edu.mit.tools.watch.Logging;
import edu.mit.tools.watch.Utils;

import java.io.BufferedReader;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * 
 * Produces TimelineDataElements from extracted information
 */

public class TimelineDataElementFactory {
	
	private static Logger LOG = Logging.TIMELINE;
	
	/**
	 * Rules are read from the fixed file once per factory, so every new TimelineData rereads the
	 * file.
	 */
	private final String m_rulesFileName = Utils.rulesFN;
	
	private RuleTranslator m_ruleTranslator;
	
	public TimelineDataElementFactory() {
		loadRules(m_rulesFileName);
	}
	
	/**
	 * extracts necessary details from TimelineDetailAssertion
	 * @param assertion String representation of WATCH assertion
	 * @return Does its best to create a Timeline element based on the info
	 * @throws UnknownTypeException thrown if type of assertion has no associated
	 * timeline element representation
	 * @throws BadRuleException thrown if rules file is incorrectly formatted
	 */
	public TimelineDataElement makeTimelineDataElement(String assertion) 
												throws BadRuleException, UnknownTypeException {
		// Returns null for assertions that are meant to be ignored.
		TimelineDataElement dataElement = m_ruleTranslator.translate(assertion); 
		return dataElement;						
	}
	
	private void loadRules(String fileName) {
		BufferedReader br;
		// Lines from this marker onward are not rules and are never read.
		String endMarker = "#rulesEnd#";
		try {
			br = Utils.getFile(null, fileName, Utils.TEXT_FILE_SUFFIX);
			// If opening the file throws, the translator stays null and every later translate call
			// fails with a NullPointerException.
			m_ruleTranslator = new RuleTranslator();
			// ready() only reports buffered input, so reading may end before the marker.
			while(br.ready()) {
				String line = Utils.nextLine(br);
				if(line == null || line.startsWith(endMarker)) {
					break;
				}
				m_ruleTranslator.addRule(line);				
			}
			br.close();
		} catch (IOException e) {
			LOG.error("error loading rules: " + e.toString());
		}
		
	}
}
