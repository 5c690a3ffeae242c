package com.milador.api;

import java.awt.Image;
import java.util.Map;

/**
 * Adapter over a core page area that turns core results and exceptions into this package's types.
 */
class PageAreaImpl implements PageArea {
	public PageAreaImpl(com.milador.api.core.PageArea pa) {
		wrapped = pa;
	}
	
	/**
	 * Package access lets other adapters hand the core page area back to the core API.
	 */
	com.milador.api.core.PageArea getWrapped() {
		return wrapped;
	}
	
	/**
	 * Gets the name of Selected PageArea.
	 * @return the name of PageArea as a String
	 */
	public String getName() {
		return wrapped.getName();
	}
	
	/**
	 * Gets Bounds of Selected PageArea.
	 * @return the Bounds of PageArea
	 */
	public Bounds getBounds() {
		// A null core bounds gives null rather than an adapter around null.
		com.milador.api.core.Bounds b = wrapped.getBounds();
		if (b == null) { return null; }
		return new BoundsImpl(b);
	}
	

	/** 
	 * Gets the type of page area.
	 * @return Page area type.
	 */
	public int getType() {
		return wrapped.getType();
	}

	/**
	 * Checks whether the page area contains PenStrokes.
	 * @return <code>true</code> if the page area contains PenStrokes; <code>false</code> otherwise.
	 */
	public boolean hasPenStrokes() {
		return wrapped.hasPenStrokes();
	}

	/**
	 * Returns the PenStrokes in the page area.
	 * <i>Exceptions:</i><br>
	 * If both x,y,area attributes are missing.
	 * @return the PenStrokes or <code>null</code> is empty.
	 * @exception PageAreaException if the page has more than one possible position on the paper.
	 */
	public PenStrokes getPenStrokes() throws PageAreaException {
		// A null core result gives null; otherwise the strokes are wrapped, and the core exception
		// becomes this package's PageAreaException.
		try {
		  com.milador.api.core.PenStrokes cps = wrapped.getPenStrokes();
		  if (cps == null) { return null; }
		  return new PenStrokesImpl(cps);
		} catch (com.milador.api.core.PageAreaException pae) {
		  throw new PageAreaException(pae);
		}
	}

	/**
	 * Returns the PenStrokes in the page area where n the offset caused by the PageArea box defined in the template has been 
	 * removed.
	 * <i>Exceptions:</i><br>
	 * If both x,y,area attributes are missing.
	 * @return the PenStrokes or <code>null</code> is empty.
	 * @exception PageAreaException if the page has more than one possible position on the paper.
	 */
	public PenStrokes getCroppedPenStrokes() throws PageAreaException {
		// Same null handling and exception mapping as getPenStrokes(), applied to the cropped
		// strokes.
		try {
		  com.milador.api.core.PenStrokes cps = wrapped.getCroppedPenStrokes();
		  if (cps == null) { return null; }
		  return new PenStrokesImpl(cps);
		} catch (com.milador.api.core.PageAreaException pae) {
		  throw new PageAreaException(pae);
		}
	}

	/**
	 * Get generic string attribute of page, if exist.
	 * @param name the attribute name.
	 * @return string attribute, null if not found. 
	 */	
	public String getAttribute(String name) {
		return wrapped.getAttribute(name);
	}

	/**
	 * Return the PageArea's attributes as read from the Template File.
	 * @return the attributes.
	*/	
	public Map getAttributes() {
		return wrapped.getAttributes();
	}

	/**
	 * Render PageArea Graphics
	 * @return a two-color graphics image representing the page will be returned.
	 */	
	public Image render() {
		return wrapped.render();
	}
	
	public String toString() {
	  return wrapped.toString();
	}

	private com.milador.api.core.PageArea wrapped;
}
