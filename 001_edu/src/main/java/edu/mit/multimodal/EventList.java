/*
 * Holds a Vector of Event objects and answers time queries over it: point and midpoint lookups, a
 * tolerant container search, the n events before a time, and index windows around a centre. The
 * lookups scan in list order and return the first hit. findClosestPreviousEvents and getWindow
 * stop at the first index past a bound, so they rely on the list already being ordered, which sort
 * or numFrames provides. Lists returned by these methods are new EventLists that share the same
 * Event objects.
 */
package edu.mit.multimodal;

import java.util.Collections;
import java.util.Vector;

public class EventList implements Cloneable
{
    /**
     * Raw Vector: every element is cast to Event when read, so any other object added directly
     * here throws ClassCastException on access.
     */
    public Vector events = new Vector();
    
    public Object clone()
    {
	EventList output = new EventList();
	// Vector.clone copies element references only, so the clone and this list share each Event.
	output.events = (Vector) events.clone();
	return output;
    }
    
    public int size()
    {
	return events.size();
    }
    
    public void sort()
    {
	// Collections.sort reorders the list in place and needs the elements to be mutually
	// Comparable.
	Collections.sort(events);
    }
    
    public void addEvent(Event e)
    {
	events.addElement(e);
    }
    
    public void setElementAt(Event e, int i)
    {
	events.setElementAt(e,i);
    }
    
    public Event getEvent(int i) throws ArrayIndexOutOfBoundsException
    {
	return (Event) events.elementAt(i);
    }
    
    public Event findEvent(int start, int stop)
    {
	for(int i = 0; i < events.size(); i++)
	{
	    Event current = (Event) events.elementAt(i);
	    // Integer midpoint: an event 10..15 gives 10 + 5/2 = 12.
	    int cur_midpoint = current.start + (current.stop - current.start)/2;
	    // Both bounds are strict: an event 10..30 has midpoint 20, which matches the range 15..25
	    // but not 20..25.
	    if (cur_midpoint > start && cur_midpoint < stop) return current;
	}
	return null;
    }
    
    public Event findEvent(int time)
    {
	for(int i = 0; i < events.size(); i++)
	{
	    Event current = (Event) events.elementAt(i);
	    // Strict on both ends, so a time equal to an event's start or stop does not match that
	    // event.
	    if (current.start < time && current.stop > time) return current;
	}
	return null;
    }
    
    public Event findContainer(int start, int stop)
    {
	int fudge_factor = 50;
	for(int i = 0; i < events.size(); i++)
	{
	    Event current = (Event) events.elementAt(i);
	    // Each edge of the query may lie up to 49 units outside the event: an event 100..200
	    // contains the query 60..240 (60 > 50, 240 < 250) but not 50..240.
	    if (start > current.start - fudge_factor && stop < current.stop + fudge_factor) return current;
	}
	return null;
    }
    
    public EventList combine(EventList e)
    {
	EventList output = new EventList();
	for(int i = 0; i < size(); i++)
	{
	    output.addEvent((Event) events.elementAt(i));
	}
	for(int i = 0; i < e.size(); i++)
	{
	    output.addEvent((Event) e.events.elementAt(i));
	}
	return output;
    }
    
    public void print()
    {
	for(int i = 0; i < events.size(); i++)
	{
	    ((Event) events.elementAt(i)).print();
	}
    }
    
    public EventList findClosestPreviousEvents(int time, int n)
    {
	//find the n events that immediately precede time
	EventList toreturn = new EventList();

	int i=0;
	for(i = 0; i < size(); i++)
	{
	    try
            {
		// The loop ends with i at the first event starting after time, or at size() if none does.
		if(getEvent(i).start > time) break;
            }
	    catch(NullPointerException e)
            {
		System.err.println("Element "+i+" is bogus");
		e.printStackTrace();
		// A null element ends the whole process with exit status 0 after printing the trace.
		System.exit(0);
            }
	}
	// Takes up to n events just before i, skipping negative indices: starts 0, 10, 20, 30 with
	// time 25 and n 2 give i = 3 and the events starting at 10 and 20.
	for(int j = i-n; j < i; j++)
	{
	    if(j >= 0)
		 toreturn.addEvent(getEvent(j));
	}
	return toreturn;
    }
    
    public EventList subset(int i, int j)
    {
	//return subset of list starting at i and ending at j, non-inclusive.
	EventList to_return = new EventList();
	// Gives an empty list when i >= j; an index past the end throws ArrayIndexOutOfBoundsException
	// from getEvent.
	for(; i < j; i++)
	{
	    to_return.addEvent(this.getEvent(i));
	}
        return to_return;
    }
    
    public int[] getWindow(int center, int width, double bias)
    {
	// bias is the share of width placed before center: center 100, width 40 and bias 0.25 give the
	// window 90..130.
	int window_start = center - (int) (width * bias);
	int window_stop = center + (int) (width * (1.0 - bias));
	
	boolean inside_window = false;
	int[] to_return = new int[2];
	for (int i = 0; i < size(); i++)
	{
	    // Slot 0 gets the first event starting strictly after window_start; if the stop test fires
	    // before any start matches, slot 0 stays 0.
	    if (!inside_window && getEvent(i).start > window_start)
            {
		to_return[0] = i;
		inside_window = true;
            }
	    if (getEvent(i).stop > window_stop)
            {
		to_return[1] = i;
		return to_return;
            }
	}
	// if we got here, we didn't find an event with stop past window_stop
	to_return[1] = size() - 1;
        return to_return;
    }
    
    int getIndex(Event e)
    {
	for(int i = 0; i < events.size(); i++)
	{
	    if (((Event) events.elementAt(i)).equals(e)) return i;
	}
	// -1 means no element matched by equals.
	return -1;
    }
    
    public int numFrames()
    {
	// Sorting here reorders the list itself, and the last element's stop is returned as the frame
	// count.
	sort();
	if (events.size() != 0) return ((Event) events.elementAt(events.size()-1)).stop;
	return 0;
    }
  }
