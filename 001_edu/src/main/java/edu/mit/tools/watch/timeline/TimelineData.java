/*
 * Builds the timeline's element list once, at construction, by sending each string from the
 * iterator through a factory of translation rules. A string that fails with an unknown type or a
 * bad rule is logged and skipped, so one bad entry does not stop the others.
 */
package edu.mit.tools.watch.timeline;

import edu.mit.tools.watch.Logging;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class TimelineData {
	private static Logger LOG = Logging.TIMELINE;
	private List<TimelineDataElement> m_dataElements;
	private TimelineDataElementFactory m_def;
	
	public TimelineData(Iterator<String> knowledge) {
		// Each TimelineData makes its own factory, so the rules are loaded again for every
		// instance.
		m_def = new TimelineDataElementFactory();
		
		m_dataElements = new ArrayList<TimelineDataElement>();
		while(knowledge.hasNext()) {
			try {
				TimelineDataElement dataElement = m_def.makeTimelineDataElement(knowledge.next().toString());
				// A null result means the assertion is to be ignored, so nothing is added for it.
				if(dataElement != null) {
					m_dataElements.add(dataElement);
				}
			} catch (UnknownTypeException e1) {
				LOG.error("unknown type: " + e1.toString());
			} catch (BadRuleException e2) {
				LOG.error("bad rule: " + e2.toString());
			}
		}
	}
	
	public Iterator<TimelineDataElement> getTimelineData() {
		return m_dataElements.iterator();
	}
}
