package edu.mit.sketch.danclock.model;

import edu.mit.sketch.danclock.util.Ellipse;

import java.util.Collection;
import java.util.Set;

/**
 * A recognized clock center, built from strokes near the middle of the face; its type string is
 * always "Center".
 */
public class CenterSymbol extends Symbol {

    private String typeString = "Center";
    
    /**
     * Constructs a new Center symbol out of a set of strokes
     * 
     * @param strokes
     */
    public CenterSymbol(Collection<Stroke> strokes)
    {
        super(strokes);
    }
    
    public CenterSymbol(Stroke stroke)
    {
        super(stroke);
    }
    
    
    /**
     * @see Symbol#addStroke(Stroke)
     */
    public CenterSymbol addStroke(Stroke stroke)
    {
        Set<Stroke> strokes = getStrokes();
        strokes.add(stroke);
        
        // Returns a new symbol rather than changing this one; the added stroke goes into the set
        // returned by getStrokes.
        return new CenterSymbol(strokes);
    }
    
    /**
     * @see Symbol#getType()
     */
    public String getType()
    {
        return typeString;
    }
    
    /**
     * 
     * @return an ellipse which has been least-squares fitted to the strokes of the center symbol
     */
    public Ellipse getEllipseFit()
    {
        // Not implemented: prints a notice and always returns null, so callers must handle a null
        // ellipse.
        System.out.println("unimplemented");
        return null;
    }

}
