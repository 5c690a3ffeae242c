package edu.mit.sketch.danclock.model;

import java.util.Collection;
import java.util.Set;

/**
 * A digit symbol with a positive numeral; the numeral appears in the type string, e.g. "Digit-12".
 */
public class DigitSymbol extends Symbol {

    private String typeString = "Digit";
    private int digit;
    /**
     * Constructs a new Digit symbol out of a set of strokes
     * 
     * @param strokes
     */
    public DigitSymbol(Collection<Stroke> strokes, int digit)
    {
        super(strokes);
        // Zero and negative numerals are rejected in both constructors.
        if (digit <= 0)
        	throw new IllegalArgumentException("nonpositive digit");
        this.digit = digit;
    }
    
    public DigitSymbol(Stroke stroke, int digit)
    {
        super(stroke);
        if (digit <= 0)
        	throw new IllegalArgumentException("nonpositive digit");
        this.digit = digit;
    }
    
    /**
     * @see Symbol#addStroke(Stroke)
     */
    public DigitSymbol addStroke(Stroke stroke)
    {
        Set<Stroke> strokes = getStrokes();
        strokes.add(stroke);
        
        // Keeps the numeral; the new symbol holds the original strokes plus the added one.
        return new DigitSymbol(strokes,this.getNumeral());
    }
    
    /**
     * @see Symbol#getType()
     */
    public String getType()
    {
        return typeString + "-" + digit;
    }
    
    /**
     * 
     * @return the number of this digit symbol
     */
    public int getNumeral()
    {
    	return digit;
    }

}
