/*
 * Ties a pad area to a page and tests whether a pen stroke touches the area's bounds. Attributes
 * come from the PadParserArea, which only the first constructor sets.
 */
package com.milador.api.core;

import com.milador.patterncore.pad.PadAbstractArea;
import com.milador.patterncore.pad.PadPosition;
import com.milador.util.Log;

import java.util.Collections;
import java.util.Map;

/**
 * An area on a page that does something after a pen has been lifted.
 */
public class PageAreaImpl extends AreaImpl implements PageArea {
	
	/**
	 * Stays null for the two constructors that take a PadAbstractArea directly, so getAttribute
	 * then returns null and getAttributes an empty map.
	 */
	private PadParserArea padParserArea = null;
	
	protected PageAreaImpl(PageImpl pageImpl, PadParserArea padParserArea, int areaType) {
		super(pageImpl, padParserArea.getPadArea(), padParserArea.getOffsetArea(), padParserArea.getPadPosition(), areaType);
		this.padParserArea = padParserArea;
	}
	
	protected PageAreaImpl(PageImpl pageImpl, PadAbstractArea padArea, PadPosition padPosition, int areaType) {
		super(pageImpl, padArea, padArea, padPosition, areaType);
	}
	
	protected PageAreaImpl(PageImpl pageImpl, PadAbstractArea padArea, 
			PadAbstractArea offsetArea, PadPosition offset, int areaType) {
		super(pageImpl, padArea, offsetArea, offset, areaType);
	}
	
	public PadAbstractArea getPadArea() {
		return super.getPadArea();
	}

	/**
	 * Returns true at the first sample inside the bounds, or at the first segment between
	 * consecutive samples that crosses them. For samples (0,0) then (10,0) and bounds spanning x 4
	 * to 6 across y 0, neither point is inside, but the segment intersects, so the result is true.
	 * A stroke with no samples gives false.
	 */
	boolean penStrokeInArea(PenStroke ps) {
		Log.trace(this," penStrokeInArea() calling getSampleIterator. Area == "+ this.getName());
		SampleIterator s = ps.getSampleIterator();
		float x = (float) 0;
		float y = (float) 0;
		float xo = (float) 0;
		float yo = (float) 0;
		boolean psFirst = true;
		for (; s.hasNext();) {
			s.next();
			if (!psFirst) {
				xo = x;
				yo = y;
			}
			x = s.getX();
			y = s.getY();
			Bounds b = this.getBounds();
			if (b.contains(x, y)) {
				return true;
			} else {
				// The first sample has no previous point, so only the containment test applies to
				// it.
				if (psFirst == false) {
					if (b.intersectsLine(xo, yo, x, y)) {
						return true;
					}
				}
			}
			psFirst = false;
		}
		return false;
	}
	    	    	    
    public String getAttribute(String key){
    	return padParserArea!=null?padParserArea.getAttribute(key):null;
    }
    
    public Map getAttributes(){
    	return padParserArea!=null?padParserArea.getAttributes():Collections.EMPTY_MAP;
    }
	
}
