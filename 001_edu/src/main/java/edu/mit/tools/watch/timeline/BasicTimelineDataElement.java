/*
 * Holds one timeline element with a type, a start and end time, and the text to display. The
 * four-argument constructor takes that text directly, and the three-argument constructor builds it
 * from the other fields.
 */
package edu.mit.tools.watch.timeline;

public class BasicTimelineDataElement implements TimelineDataElement {
	private int m_start;
	private int m_end;
	private String m_type;
	private String m_displayInfo;
	
	public BasicTimelineDataElement(String type, 
									int startTime,
									int endTime,
									String display) {
		m_type = type;
		m_start = startTime;
		m_end = endTime;
		m_displayInfo = display;									
	}
	
	public BasicTimelineDataElement(String type,
									int startTime, 
									int endTime) {
		// The default display text puts each part on its own line; e.g. type "x" from 3 to 7 gives
		// "x\nStart: 3\nEnd: 7".
		this(type, startTime, endTime, 
				type+"\nStart: "+startTime+"\nEnd: "+endTime);
	}
	
	public String getType() {
		return m_type;
	}

	public int getStartTime() {
		return m_start;
	}

	public int getEndTime() {
		return m_end;
	}
	
	public String getDisplayInfo() {
		return m_displayInfo;
	}
	
	public String toString() {
		String s = m_start+" "+m_end+", "+m_type;
		return s;
	}

}
