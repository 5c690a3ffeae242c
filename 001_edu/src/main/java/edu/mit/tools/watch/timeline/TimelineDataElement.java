package edu.mit.tools.watch.timeline;

/**
 *  
 * Holds one element in the timeline
 */
public interface TimelineDataElement {
	/**
	 * Rule name of the element, or "break" for break markers.
	 */
	public String getType();
	
	public int getStartTime();
	public int getEndTime();
		
	/**
	 * should be displayed exactly as-is
	 */
	public String getDisplayInfo();
	
	public String toString();
}
