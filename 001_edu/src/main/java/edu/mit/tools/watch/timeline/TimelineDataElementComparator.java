/*
 * Orders timeline elements by start time, then by end time, then by type name in String order.
 * Both arguments must be TimelineDataElement, or the casts throw ClassCastException.
 */
package edu.mit.tools.watch.timeline;

import java.util.Comparator;

public class TimelineDataElementComparator implements Comparator {

	// compares the TDEs in a reasonably simple way
	public int compare(Object o1, Object o2) {
		TimelineDataElement tde1 = (TimelineDataElement) o1;
		TimelineDataElement tde2 = (TimelineDataElement) o2;
		
		int startTime1 = tde1.getStartTime();
		int startTime2 = tde2.getStartTime();
		
		// Plain comparisons instead of subtraction keep the sign right even for times far apart.
		if(startTime1 < startTime2) {
			return -1;
		}
		if(startTime1 > startTime2) {
			return 1;
		}
		
		int endTime1 = tde1.getEndTime();
		int endTime2 = tde2.getEndTime();
		
		if(endTime1 < endTime2){
			return -1;
		}
		if(endTime1 > endTime2) {
			return 1;
		}
		// ties are ordered alphabetically by type
		return tde1.getType().compareTo(tde2.getType());
	}
}
