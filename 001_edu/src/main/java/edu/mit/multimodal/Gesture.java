/*
 * Models one gesture phrase as an Event with a free-text type and object read from slot elements,
 * plus optional prepare, stroke, hold and retract phase Events. Integer constants give
 * gesture-type codes 0 to 5, which index gesture_types, and phase codes 10 to 14 used by phase
 * lookups. getGestureType maps the free text back to a code by a fixed sequence of string tests.
 */
package edu.mit.multimodal;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class Gesture extends Event
{
    String type;
    String object;
    
    public Event prepare;
    public Event stroke;
    public Event hold;
    public Event retract;
    
    
    public static final int kDeictic = 0;
    public static final int kTracing = 1;
    public static final int kTrajectory = 2;
    public static final int kIconic = 3;
    public static final int kMetaphoric = 4;
    public static final int kBeat = 5;
    public static final int kPrepare = 10;
    public static final int kStroke = 11;
    public static final int kHold = 12;
    public static final int kRetract = 13;
    public static final int kNoGesture = 14;
    public static final int kNumTypes = 5;
    
    public static String[] gesture_types = {"deictic", "tracing", "trajectory", "iconic", "metaphoric", "beat"};

    public Gesture(int p_start, int p_stop, String p_type)
    {
	super(p_start, p_stop);
	type = p_type;
    }
    
    /**
     * Overloads rather than overrides Object.equals, so Vector lookups and other calls typed on
     * Object never reach it.
     */
    public boolean equals(Gesture g)
    {
	if (super.equals(g))
	{
	    if (type.equals(g.type)) return true;
	}
	return false;
    }
    
    public void setGestureType(int gtype) throws IllegalArgumentException
    {
	try
        {
	    // Any index outside 0..5 raises ArrayIndexOutOfBoundsException here, which is rethrown as
	    // IllegalArgumentException.
	    type = gesture_types[gtype];
        }
	catch (Exception e)
        {
	    throw new IllegalArgumentException(gtype + " is not a valid gesture type");
        }
    }
    public int getGestureType()
    {
	//unknown types count as iconic
	if (type == null) return kDeictic;
        if (type.equalsIgnoreCase("deictic")) return kDeictic;
        if (type.equalsIgnoreCase("beat")) return kBeat; 
        // The suffix tests are case-sensitive and skip the first letter, so "Trajectory" and
        // "trajectory" both match; the earlier exact tests take precedence.
        if (type.endsWith("rajectory")) return kTrajectory;
	if (type.endsWith("racing")) return kTracing;
	if (type.equalsIgnoreCase("metaphoric")) return kMetaphoric; 
	return kIconic;
    }

    public String getType() { return type; }
    public String getObject() { return object; }
    public void setType(String p_type)
    {
	type = p_type;
    }
    
    public Gesture(int p_start, int p_stop)
    {
	super(p_start, p_stop);
    }
    
    public Gesture(Element current_event)
    {
	super(current_event);
	NodeList e_slots = current_event.getElementsByTagName("slot");
	Element e_type = null;
	for(int j = 0; j < e_slots.getLength(); j++)
	{   
	    e_type = (Element) e_slots.item(j);
	    
	    // Slot names must match exactly; a later slot with the same name overwrites an earlier
	    // value, and missing slots leave the field null.
	    if(e_type.getAttribute("slot_name").equals("Gesture Type"))
            {
		type = getText(e_type);
            }
	    else if (e_type.getAttribute("slot_name").equals("Object"))
            {
		object = getText(e_type);
            }
	}
    }
    
    public String getText(Element e)
    {
	Text t_type = null;
	// The first child is cast to Text, so an element whose first child is another node kind throws
	// ClassCastException.
	if (e != null) t_type = (Text) e.getFirstChild();
	if (t_type != null)
        { 
	    return t_type.getData();
        }
	else    return "";
    }
    
}
