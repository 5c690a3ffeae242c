package edu.mit.tools.watch.timeline;

import edu.mit.tools.watch.Utils;

import java.util.Hashtable;
import java.util.StringTokenizer;

// TODO: rename -- as of now, just extracts info from the rules file.

public class RuleTranslator {
	final String m_skipT = "#skip#";
	final String m_startT = "#start#";
	final String m_endT = "#end#";
	final String m_timeT = "#time#";
	final String m_argT = "#arg#";
	final String m_textT = "#text#";
	
	final String m_breakName = "break";
	final String m_isDependentOnName = "isDependentOn";
	
	private Hashtable<String, String> m_rules;
		
	public RuleTranslator() {
		m_rules = new Hashtable<String, String>();
	}
		
	/**
	 * The rule name is everything before the first space; the stored rest keeps that leading
	 * space. A line with no space is taken whole as the rule name with an empty rest.
	 */
	public void addRule(String line) {
		int point = line.indexOf(' ');
		if(point == -1) {
			point = line.length();
		}
		String name = line.substring(0, point);
		String rest = line.substring(point);
		m_rules.put(name, rest);
	}
	
	/**
	 * return null to ignore element
	 * @throws UnknownTypeException 
	 * @throws BadRuleException 
	 */
	public TimelineDataElement translate(String assertion) throws UnknownTypeException, BadRuleException {
		//TODO: make sure it's in correct format
 		StringTokenizer tokens = new StringTokenizer(assertion,"() ");
		// Assertion tokens are split on parentheses and spaces, so each rule token consumes one
		// argument token in order.
		String name = tokens.nextToken();
		// take out __Assertion__
		name = name.substring(name.indexOf("::")+2);
		
		// The rule is looked up before the isDependentOn check, so that name must still have a
		// rule line or it is reported as unknown.
		String rule = m_rules.get(name);
		if(rule == null) {
			throw new UnknownTypeException(name);
		}
		StringTokenizer ruleTokens = new StringTokenizer(rule, " ");
		
		/*
		 *  is *known* to have no semantic meaning, so ignore it
		 */
		if(name.equals(m_isDependentOnName)) {
			return null;
		}

		if(name.equals(m_breakName)) {
			// -1 means "not seen"; a rule whose break time is never read fails below.
			int time = -1;
			while(ruleTokens.hasMoreTokens()) {
				String type = ruleTokens.nextToken();
				if(type.equals(m_timeT)) {
					time = Integer.parseInt(tokens.nextToken());
				} else {
					// Every non-time rule token still consumes one assertion argument to keep the
					// two streams aligned.
					tokens.nextToken();
				}
			}
			if(time == -1) {
				throw new BadRuleException("malformed rule -- time missing" + name);
			}
			return new BreakTimelineDataElement(time);
		} 
			
		int start = -1;
		int end = -1;
		String type;
		String inp;
		StringBuffer displayInfo = new StringBuffer();
		
		// first token is document name or type name
		String displayName = Utils.readQuotedText(ruleTokens);
		
		while(ruleTokens.hasMoreTokens()) {
			type = ruleTokens.nextToken();
			if(type.equals(m_startT)) {
				start = Integer.parseInt(tokens.nextToken());
			} else if (type.equals(m_endT)) {
				end = Integer.parseInt(tokens.nextToken());
			} else if(type.equals(m_skipT)) {
				tokens.nextToken();
			} else if (type.equals(m_textT)) {
				// The token after #text# is skipped; the text itself is read as quoted text and
				// must be paired with #arg# in the rule.
				tokens.nextToken();
				if(!ruleTokens.nextToken().equals(m_argT)) {
					throw new BadRuleException("malformed rule file -- missing "+m_argT+" - text");
				} else {
					displayInfo.append("Text: "+Utils.readQuotedText(tokens)+"\n");
				}				
			}else if(type.equals(m_argT)) {
				// a stray #arg# is ignored
			} else {
				// Any other rule token is a field label: one argument is skipped, then the next
				// #arg# reads the quoted value shown as "label: value".
				tokens.nextToken();
				if(!ruleTokens.nextToken().equals(m_argT)) {
					throw new BadRuleException("malformed rule file -- missing "+m_argT+" - plain string");
				} else {
					inp = Utils.readQuotedText(tokens); 
					displayInfo.append(type+": "+inp+"\n");
				}
			}
		}
		
		// Header goes in front after the loop, since start and end are only known then, e.g.
		// "Doc\n3 --> 7\n\n".
		displayInfo.insert(0, displayName+"\n"+start+" --> "+end+"\n\n");
		
		// Checked after building the text, so a missing start or end still throws and no element
		// is returned.
		if(start == -1 || end == -1) {
			throw new BadRuleException("malformed rule -- start or end missing" + name);
		}
		
		return new BasicTimelineDataElement(name, start, end, displayInfo.toString());
	}
}
