package edu.mit.multimodal;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
Class Event:
A lowest-level data object, referent, speech, and gesture all are Events.
 */
public class Event implements Comparable {
  public int start;
  public int stop;

  public Event (int p_start, int p_stop) {
    start=p_start; stop=p_stop;
    // A reversed event is still kept; only a message is printed.
    if (start>stop) System.out.println("backwardsass event");
  }

  /** Constructor: Through XML interface.  Looks for subelements 'start_time' and 'stop_time' */
  public Event (Element current_event) {
    // Throws NullPointerException if either subelement or its text is missing, and
    // NumberFormatException if the text is not an integer.
    Element e_start_time=(Element)current_event.getElementsByTagName("start_time").item(0);
    Element e_stop_time=(Element)current_event.getElementsByTagName("stop_time").item(0);
    Text t_start_time=(Text)e_start_time.getFirstChild();
    Text t_stop_time=(Text)e_stop_time.getFirstChild();
    start=Integer.parseInt(t_start_time.getData());
    stop=Integer.parseInt(t_stop_time.getData());
  }

  /** Comparison function; very important when performing sort operations on the basic objects. */
  public int compareTo(Object o) throws ClassCastException {
    // See if this is an event object
    Event other=(Event)o;
    // Events with equal start but different stop compare as -1 in both directions, so sorting
    // order among them is not consistent.
    if ((start==other.start) && (stop==other.stop)) return 0;
    if (start>other.start) return 1;
    else return -1;
  }

  /** This example function writes out a set of information about an output event. */
  public void print() {
    System.out.println("START: "+start);
    System.out.println("STOP: "+stop);
  }

  /**
   * This overloads rather than overrides equals(Object), so collections do not use it.
   */
  public boolean equals(Event e) {
    if ((start==e.start) && (stop==e.stop)) return true;
    else return false;
  }

  /** Test for overlap.
 */
  public boolean intersects(Event e) {
    // Overlap is strict: events that only touch end to start do not intersect, and identical
    // events do not either.
    if ((start<e.start) && (stop>e.start))
      return true;
    else if ((stop>e.stop) && (start<e.stop))
      return true;
    else if (((e.start<start) && (e.stop>start)) || ((e.stop>stop) && (e.start<stop)))
      return true;
    else return false;
  }

  /** Tests equality, but allows for the incidence of null values. */
  public static boolean compare(Event e1, Event e2) {
    if ((e1==null) && (e2==null)) return true;
    else if ((e1==null) && (e2!=null)) return false;
    else if ((e1!=null) && (e2==null)) return false;
    else return (e1.equals(e2));
  }

  /** Asks whether a particular time point lies within the the time region represented by this event. */
  public boolean includes(int time) {
    // Both endpoints are excluded, so start and stop themselves are not included.
    if ((time>start) && (time<stop)) return true;
    else return false;
  }


}
