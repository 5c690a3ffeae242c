package edu.mit.sketch.danclock.model;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * A clock hand symbol, marked as an hour or minute hand; its type string ends in "Hour" or
 * "Minute".
 */
public class HandSymbol extends Symbol {

    private String typeString = "Clock Hand";
    private boolean isHourHand;
    /**
     * Constructs a new Hand symbol out of a set of strokes
     * 
     * @param strokes
     */
    public HandSymbol(Collection<Stroke> strokes, boolean isHourHand)
    {
        super(strokes);
        this.isHourHand = isHourHand;
    }
    
    public HandSymbol(Stroke stroke, boolean isHourHand)
    {
        super(stroke);
        this.isHourHand = isHourHand;
    }
    
    
    /**
     * @see Symbol#addStroke(Stroke)
     */
    public HandSymbol addStroke(Stroke stroke)
    {
        Set<Stroke> strokes = getStrokes();
        strokes.add(stroke);
        
        // Keeps the hour or minute flag on the new symbol.
        return new HandSymbol(strokes,this.isHourHand());
    }
    
    /**
     * @see Symbol#getType()
     */
    public String getType()
    {
        return typeString + " - " + (isHourHand ? "Hour" : "Minute");
    }
    
    /**
     * 
     * @return the points corresponding to the hand shaft
     */
    public List<Point> getShaftPoints()
    {
        // Not implemented: prints a notice and returns null.
        System.out.println("unimplemented");
        return null;
    }

    /**
     * 
     * @return the points corresponding to the hand head
     */
    public List<Point> getHeadPoints()
    {
        System.out.println("unimplemented");
        return null;
    }
    
    /**
     * 
     * @return true if hand is an hour hand
     */
    public boolean isHourHand()
    {
    	return isHourHand;
    }
    
    /**
     * 
     * @return length of hand
     */
    public double getHandLength()
    {
        // Not implemented: returns -1.0, a value a real length cannot take, so callers can tell it
        // apart.
        System.out.println("unimplemented");
        return -1.0;
    }
    
    /**
     * 
     * @return distance of hand from central point of clock
     */
    public double getDistanceFromCenter()
    {
        System.out.println("unimplemented");
        return -1.0;
    }

    /**
     * 
     * @return the angle offset of this hand
     */
    public double getAngle()
    {
        // Not implemented: returns -1.0, which is also a valid angle, so callers cannot tell
        // failure from a result.
        System.out.println("unimplemented");
        return -1.0;
    }
    
}
