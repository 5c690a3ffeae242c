package edu.mit.sketch.danclock.model;

import edu.mit.sketch.danclock.util.Ellipse;

import java.util.Collection;
import java.util.Set;

/**
 * The clock face symbol. Most measurement methods here are not implemented and return -1.0 or
 * null.
 */
public class FaceSymbol extends Symbol {

    private String typeString = "Clock Face";
    
    /**
     * Constructs a new Face symbol out of a set of strokes
     * 
     * @param strokes
     */
    public FaceSymbol(Collection<Stroke> strokes)
    {
        super(strokes);
    }
    
    public FaceSymbol(Stroke stroke)
    {
        super(stroke);
    }
    
    
    /**
     * @see Symbol#addStroke(Stroke)
     */
    public FaceSymbol addStroke(Stroke stroke)
    {
        Set<Stroke> strokes = getStrokes();
        strokes.add(stroke);
        
        // Returns a new symbol rather than changing this one.
        return new FaceSymbol(strokes);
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
     * @return an ellipse which has been least-squares fitted to the strokes of the face symbol
     */
    public Ellipse getEllipseFit()
    {
        // Not implemented: prints a notice and returns null.
        System.out.println("unimplemented");
        return null;
    }

    /**
     * 
     * @return the average pen speed when the face symbol was sketched
     */
	public double getAveragePenSpeed() {
		System.out.println("unimplemented");
		// Returns -1.0 as a not-computed value, which a real measurement would not be negative.
		return -1.0;
	}
	
    /**
     * 
     * @return the average pen speed for specified number of 360/n degree sectors when the face symbol was sketched
     */
	public double [] getAveragePenSpeed(int numSectors) {
		System.out.println("unimplemented");
		// Not implemented: returns null, not an array of numSectors values.
		return null;
	}
	
    /**
     * 
     * @return the symmetry of the face symbol
     */
	public double getSymmetry() {
		System.out.println("unimplemented");
		return -1.0;
	}

    /**
     * 
     * @return the degree of angular overlap of the face symbol, e.g., how many times the sketch passes each point in straight lines
     */
	public double getAngularOverlap() {
		System.out.println("unimplemented");
		return -1.0;
	}

    /**
     * 
     * @return how ``closed'' the face symbol is
     */
	public double getClosedCurve() {
		System.out.println("unimplemented");
		return -1.0;
	}

}
