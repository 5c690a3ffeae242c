/*
 * Records a link between an event on one timeline and an event on another, with a semantics label,
 * stored as timeline names and event indices. A Binding is built either directly or from a
 * "binding" XML element. getXML writes it back with the same attribute names, and the getters
 * resolve it against a TimeLinePanel, which looks up each timeline by name.
 */
package edu.mit.tools.spam;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Binding {
  
  public String timeline_1;
  public String timeline_2;

  public int event_1;
  public int event_2;

  public String semantics;

  public Binding(String t1, int e1, String t2, int e2, String semantics) {
    this.timeline_1 = t1;
    this.timeline_2 = t2;
    this.event_1 = e1;
    this.event_2 = e2;
    this.semantics = semantics;
  }

  public Binding(Element xml_element) {
    timeline_1 = xml_element.getAttribute("timeline1");
    timeline_2 = xml_element.getAttribute("timeline2");
    semantics = xml_element.getAttribute("semantics");

    String event_1_s = xml_element.getAttribute("event1");
    String event_2_s = xml_element.getAttribute("event2");

    // Both indices are parsed inside one try, so if either attribute is missing or not an integer,
    // both end up -1, even one that parsed.
    try {
      this.event_1 = Integer.parseInt(event_1_s);
      this.event_2 = Integer.parseInt(event_2_s);
    } catch (Exception e) {
      // unparsable event indices mark the binding as having no events
      this.event_2 = -1;
      this.event_1 = -1;
    }
  }

	public Element getXML(Document doc) {
		Element binding = doc.createElement("binding");
		binding.setAttribute("timeline1", timeline_1);
		binding.setAttribute("timeline2", timeline_2);
		binding.setAttribute("event1", String.valueOf(event_1));
		binding.setAttribute("event2", String.valueOf(event_2));
		binding.setAttribute("semantics", semantics);
		return binding;
	}

  public TimeLine getTimeline1(TimeLinePanel tlp) {
    return tlp.getTimeLine(this.timeline_1);
  }
  
  public TimeLine getTimeline2(TimeLinePanel tlp) {
    return tlp.getTimeLine(this.timeline_2);
  }

  public TimeLine.TimeLineElement getEvent1(TimeLinePanel tlp) {
    TimeLine t1 = getTimeline1(tlp);
    // An index below zero, such as the -1 from a failed parse, or one past the end of the events
    // vector gives null instead of an exception.
    if (this.event_1 < 0 || t1.events.size() <= this.event_1)
      return null;
    else
      return (TimeLine.TimeLineElement)t1.events.elementAt(this.event_1);
  }

	public TimeLine.TimeLineElement getEvent2(TimeLinePanel tlp) {
    TimeLine t2 = getTimeline2(tlp);
    if (this.event_2 < 0 || t2.events.size() <= this.event_2)
      return null;
    else
      return (TimeLine.TimeLineElement)t2.events.elementAt(this.event_2);

  }
}
