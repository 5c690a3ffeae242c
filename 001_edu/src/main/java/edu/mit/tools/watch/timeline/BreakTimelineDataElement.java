/*
 * Marks a zero-length break at one time: start and end both return that time, and the type is
 * always "break".
 */
package edu.mit.tools.watch.timeline;

public class BreakTimelineDataElement implements TimelineDataElement {
	private int m_time;
	
	public BreakTimelineDataElement(int time) {
		m_time = time;
	}
	public String getType() {
		return "break";
	}

	public int getStartTime() {
		return m_time;
	}

	public int getEndTime() {
		return m_time;
	}

	public String getDisplayInfo() {
		return "Break at "+m_time;
	}
	
	public String toString() {
		return getDisplayInfo();
	}
}
