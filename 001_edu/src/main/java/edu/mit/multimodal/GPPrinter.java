/*
 * Reads a gesture-annotation XML file into eight EventLists, one per phase and hand, and answers
 * which phase code covers a given frame. The constructor finds each timeline element, matches its
 * name attribute case-insensitively against the eight phase names, and hands it to process.
 * process builds the list and raises num_frames to the latest stop seen. getGP then queries the
 * lists in a fixed priority order, and main samples it every 24 frames up to num_frames, printing
 * one code per line.
 */
package edu.mit.multimodal;

import java.io.File;
import java.io.FileInputStream;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GPPrinter
{
    /**
     * Fills the eight left/right phase lists from a timeline XML file; any failure is printed and
     * leaves the remaining lists null, which getGP treats as holding no events.
     */
    public GPPrinter(File p_file)
    {
	try
	{
	    String filename = p_file.getName();
	    String path_to_file = p_file.getPath();
	    
	    FileInputStream fin = new FileInputStream(p_file);
	    
	    DOMParser parser = new DOMParser();
	    // do not resolve external entities
	    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    
	    parser.parse(new InputSource(fin));
	    fin.close();
	    Document doc  = parser.getDocument();
	    Element doc_element = doc.getDocumentElement();
	    NodeList timelines = doc_element.getElementsByTagName("timeline");
	    for(int i = 0; i < timelines.getLength(); i++)
	    {
		Element cur_timeline = (Element) timelines.item(i);
		NodeList cur_events = cur_timeline.getElementsByTagName("event");
		// Every timeline name is echoed to standard error, including names that match no phase.
		System.err.println(cur_timeline.getAttribute("name"));
		
		// A timeline whose name matches no check is ignored; a repeated name replaces the earlier
		// list.
		if (cur_timeline.getAttribute("name").equalsIgnoreCase("prepare left")) { l_prepares = process(l_prepares, cur_timeline); }
		if (cur_timeline.getAttribute("name").equalsIgnoreCase("stroke left")) { l_strokes = process(l_strokes, cur_timeline); }
		if (cur_timeline.getAttribute("name").equalsIgnoreCase("hold left")) { l_holds = process(l_holds, cur_timeline); }
		if (cur_timeline.getAttribute("name").equalsIgnoreCase("retract left")) { l_retracts = process(l_retracts, cur_timeline); }
		
		if (cur_timeline.getAttribute("name").equalsIgnoreCase("prepare right")) { r_prepares = process(r_prepares, cur_timeline); }
		if (cur_timeline.getAttribute("name").equalsIgnoreCase("stroke right")) { r_strokes = process(r_strokes, cur_timeline); }
		if (cur_timeline.getAttribute("name").equalsIgnoreCase("hold right")) { r_holds = process(r_holds, cur_timeline); }
		if (cur_timeline.getAttribute("name").equalsIgnoreCase("retract right")) { r_retracts = process(r_retracts, cur_timeline); }
		
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}

    }
    
    public EventList process(EventList events, Element element)
    {
	events = new EventList();
	// getElementsByTagName returns descendants at any depth, so each nested event element also
	// becomes an Event.
	NodeList elements = element.getElementsByTagName("event");
	for(int i = 0; i < elements.getLength(); i++)
	{
	    events.addEvent(new Event((Element) elements.item(i)));
	}
	// numFrames sorts the new list in place, so each stored list ends up in sorted order.
	if (events.numFrames() > num_frames) num_frames = events.numFrames();
	return events;
    }
    
    /**
     * Priority is stroke, prepare, retract, hold; left is checked before right, but both hands
     * give the same code, so a frame inside a left hold and a right stroke returns 2.
     */
    public int getGP(int time)
    {  //get codes
	//0    no gesture
	//1    PREP
	//2    Stroke
	//3    HOLD
	//4    RETR

	if (l_strokes != null && l_strokes.findEvent(time) != null) return 2;
	if (r_strokes != null && r_strokes.findEvent(time) != null) return 2;
	// findEvent is strict, so a frame exactly on a phase's start or stop falls through to later
	// checks or to 0.
	if (l_prepares != null && l_prepares.findEvent(time) != null) return 1;
	if (r_prepares != null && r_prepares.findEvent(time) != null) return 1;
	if (l_retracts != null && l_retracts.findEvent(time) != null) return 4;
	if (r_retracts != null && r_retracts.findEvent(time) != null) return 4;
	if (l_holds != null && l_holds.findEvent(time) != null) return 3;
	if (r_holds != null && r_holds.findEvent(time) != null) return 3;
	return 0;
    }
    
    public static void main(String[] argv)
    {
	try
	{
	    // A missing argument throws ArrayIndexOutOfBoundsException, which is caught and printed
	    // below.
	    GPPrinter p = new GPPrinter(new File(argv[0]));
	    // Integer division drops any tail: num_frames 100 gives samples at frames 0, 24, 48 and
	    // 72.
	    for(int i = 0; i < p.num_frames/24; i++)
	    {
		System.out.println(p.getGP(i*24));
	    }
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}
    }
    
    /**
     * Largest final stop across all processed timelines; stays 0 if parsing fails before any list
     * is built.
     */
    int num_frames = 0;
    
    /**
     * Each list stays null unless a timeline with the matching name was read.
     */
    protected EventList l_prepares;
    protected EventList r_prepares;
    protected EventList l_strokes;
    protected EventList r_strokes;
    protected EventList l_holds;
    protected EventList r_holds;
    protected EventList l_retracts;
    protected EventList r_retracts;
    
    
}
