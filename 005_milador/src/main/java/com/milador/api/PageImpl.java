package com.milador.api;

import java.awt.Image;
import java.util.Iterator;
import java.util.Map;

/**
 * Adapter over a core page. Every method forwards to the core page, wraps returned pages, areas,
 * strokes and bounds, and rethrows core exceptions as this package's types.
 */
class PageImpl implements Page {
	public PageImpl(com.milador.api.core.Page p) {
		wrapped = p;
	}
	
	com.milador.api.core.Page getWrapped() {
		return wrapped;
	}
	
	/**
	 * Returns logical pages, if present.<br>
	 * By default, a default page couple is defined for
	 * the logical dotcode. It consists of page addresses 9990_0_99998 (blank page) and 9991_0_99997 (form page).
	 * In in the template, <code>LogicalDotcodesPageCouple&lt;&gt;</code> elements, additional 
	 * page couples can be defined. One or more pages of a page couple can be ignored if several page couples 
	 * have some pages in common.
	 */	
	public Iterator getLogicalPages() throws PageException, PageAreaException, IllegalValueException {
		// The returned iterator wraps each element lazily and makes a new PageImpl on every
		// next(), so the same core page gives adapters that are not identical.
		try {
		  Iterator iter = wrapped.getLogicalPages();
		  // A null core iterator gives null, not an empty iterator.
		  if (iter == null) { return null; }
		  return new Iterator() {
		    public boolean hasNext() {
		      return iter.hasNext();
		    }

		    public Object next() {
		      return new PageImpl((com.milador.api.core.Page)iter.next());
		    }
		    
		    public void remove() {
		      // remove() goes straight to the core iterator, which decides whether it is
		      // supported.
		      iter.remove();
		    }
		  };
		} catch (com.milador.api.core.PageException pae) {
		  throw new PageException(pae);
		} catch (com.milador.api.core.PageAreaException pae) {
		  throw new PageAreaException(pae);
		} catch (com.milador.api.core.IllegalValueException ive) {
		  throw new IllegalValueException(ive);
		}
	}	

	/**
	 * Returns logical pages, if present.
	 * In in the template, <code>LogicalDotcodesPageCouple&lt;&gt;</code> elements, 
	 * page couples can be defined. 
	 * @param nrOfPages the number of pages in the couple for which the template is designed.
	 */	
	public Iterator getLogicalPages(int nrOfPages) throws PageException, PageAreaException, IllegalValueException {
		// Same wrapping and exception mapping as getLogicalPages(), with nrOfPages passed through
		// unchanged.
		try {
		  Iterator iter = wrapped.getLogicalPages(nrOfPages);
		  if (iter == null) { return null; }
		  return new Iterator() {
		    public boolean hasNext() {
		      return iter.hasNext();
		    }

		    public Object next() {
		      return new PageImpl((com.milador.api.core.Page)iter.next());
		    }
		    
		    public void remove() {
		      iter.remove();
		    }
		  };
		} catch (com.milador.api.core.PageException pae) {
		  throw new PageException(pae);
		} catch (com.milador.api.core.PageAreaException pae) {
		  throw new PageAreaException(pae);
		} catch (com.milador.api.core.IllegalValueException ive) {
		  throw new IllegalValueException(ive);
		}
	}	

	/**
	 * Returns logical pages, where the page address matches the specified regular expression.
	 * If <code>prefix</code> or predefined is <code>null</code>, <code>prefix</code> is
	 * set to predefined.
	 * An example of a regular expression is \d{11,12} (define the number of pages in the book to be 11 or 12).
	 * @param	   prefix a regular expression that the page address must match or <code>null</code>.
	 */	
	public Iterator getLogicalPages(String prefix) throws PageException, PageAreaException, NoSuchAreaException {
		// Declares NoSuchAreaException instead of IllegalValueException; the prefix is passed to
		// the core page as given, including null.
		try {
		  Iterator iter = wrapped.getLogicalPages(prefix);
		  if (iter == null) { return null; }
		  return new Iterator() {
		    public boolean hasNext() {
		      return iter.hasNext();
		    }

		    public Object next() {
		      return new PageImpl((com.milador.api.core.Page)iter.next());
		    }
		    
		    public void remove() {
		      iter.remove();
		    }
		  };
		} catch (com.milador.api.core.PageException pae) {
		  throw new PageException(pae);
		} catch (com.milador.api.core.PageAreaException pae) {
		  throw new PageAreaException(pae);
		} catch (com.milador.api.core.NoSuchAreaException nsae) {
		  throw new NoSuchAreaException(nsae);
		}
	}

	/**
	 * Returns logical pages, where any of the page addresses matches the specified index. 
	 * For example, if the page address is 1234_567_123 and the integers 1,2,5,6 and 7 are given in the 
	 * specified array, the page will be returned.
	 * @param	   digits an array of integers that any of the book digits must match, or <code>null</code>.
	 * an example of a page in a book is 9990_3_1  <code>{0,3}</code>.
	 */	
	public Iterator getLogicalPages(int[] digits) throws PageException, PageAreaException, NoSuchAreaException {
		// The digits array is passed to the core page as given, including null.
		try {
		  Iterator iter = wrapped.getLogicalPages(digits);
		  if (iter == null) { return null; }
		  return new Iterator() {
		    public boolean hasNext() {
		      return iter.hasNext();
		    }

		    public Object next() {
		      return new PageImpl((com.milador.api.core.Page)iter.next());
		    }
		    
		    public void remove() {
		      iter.remove();
		    }
		  };
		} catch (com.milador.api.core.PageException pae) {
		  throw new PageException(pae);
		} catch (com.milador.api.core.PageAreaException pae) {
		  throw new PageAreaException(pae);
		} catch (com.milador.api.core.NoSuchAreaException nsae) {
		  throw new NoSuchAreaException(nsae);
		}
	}

    /**
     * The argument must be a non-null PenStrokesImpl: any other implementation causes
     * ClassCastException, and null causes NullPointerException.
     */
    public Page createLogicalPage(PenStrokes PenStrokes) throws PageException, IllegalValueException {
		try {
		  com.milador.api.core.Page p = wrapped.createLogicalPage(((PenStrokesImpl) PenStrokes).getWrapped());
		  if (p == null) { return null; }
		  return new PageImpl(p);
		} catch (com.milador.api.core.PageException pae) {
		  throw new PageException(pae);
		} catch (com.milador.api.core.IllegalValueException ive) {
		  throw new IllegalValueException(ive);
		}
    }
    
	/**
	 * Returns the page address of this page.
	 * If several positions are possible and the <code>x,y,area</code> attribute is not set, null will be returned.
	 */	
	public String getPageAddress() {
	  return wrapped.getPageAddress();
	}

	/**
	 * Returns the page number of this page.
	 */	
	public int getPageNumber() {
	  return wrapped.getPageNumber();
	}

	/**
	 * Returns the ICR text of the pidget with the specified identification number.  
	 * <i>Values and exceptions</i><br>
	 * If several positions are possible, the x,y,area attribute will decide the result, if nothing is returned. 
	 * Returns <code>null</code> if x,y,area attribute or PenStrokes are missing.
	 * @param id the identification number of the pidget.
	 * @exception NoSuchPidgetException if the pidget with this identification number is missing.
	 * @exception WrongTypeException if the type of the pidget is not ICR field, ICR pdget group or application pidget group
	 */
	public String getICRText(short id) throws NoSuchPidgetException, WrongTypeException {
		// Only the exception types change; the text is returned as the core page gives it.
		try {
		  return wrapped.getICRText(id);
		} catch (com.milador.api.core.NoSuchPidgetException nspe) {
		  throw new NoSuchPidgetException(nspe);
		} catch (com.milador.api.core.WrongTypeException wte) {
		  throw new WrongTypeException(wte);
		}
	}

	/**
	  * Returns the value of the pidget with the specified identification number.
	  * <i>Values and exceptions</i><br>
	  * <ul><li><code>Edit box</code> - return string; <code>null</code> if empty.</li>
	  * <li><code>Digital signature</code> - return image representing the signature; <code>null</code> not supported.</li>
	  * <li><code>Application</code> - return string specified in template; <code>null</code> not supported.</li>
	  * <li><code>Radiogroup</code> - return string; <code>null</code> if empty.</li>
	  * <li><code>Checkbox</code> - return "checked" if checked; <code>null</code> if not checked.</li>
	  * <li><code>Checkbox group</code> - return color; <code>null</code> if empty.</li>
	  * <li><code>ICR field</code> - return recognized text; <code>null</code> if empty.</li>
	  * <li><code>Dropdown list</code> - return selected item; <code>null</code> if empty.</li>
	  * <i>Exceptions:</i><br>
	  * <li><code>Edit box</code>- return <code>WrongTypeException</code> if Edit box contains handwritten object after validation.</li>
	  * </ul>
	  * If several positions are possible, the x,y,area attribute will decide the result, if nothing is returned. 
	  * Returns <code>null</code> if x,y,area attribute or PenStrokes are missing.
	  * @param	id the identification number of the pidget.
	  * @exception NoSuchPidgetException if the pidget with this identification number is missing.
	  * @exception WrongTypeException if the type of the pidget is not supported.
	  */
	public String getValue(short id) throws NoSuchPidgetException, WrongTypeException {
		try {
		  return wrapped.getValue(id);
		} catch (com.milador.api.core.NoSuchPidgetException nspe) {
		  throw new NoSuchPidgetException(nspe);
		} catch (com.milador.api.core.WrongTypeException wte) {
		  throw new WrongTypeException(wte);
		}
	}
	
	/**
	 * Tests whether the page area contain a specified page area<br>
	 * @param	selector the value to identify the selected page area.
	 * @return  <code>true</code> if the page contains the page area; <code>false</code> otherwise.
	 */
	public boolean hasPageArea(String selector) {
	  return wrapped.hasPageArea(selector);
	}

	/**
	 * Gets specified page area.<br>
	 * @param	selector the value to identify the selected page area.
	 * @return  the page area, <code>null</code> if non existing page area name.
	 */
	public PageArea getPageArea(String selector)  throws NoSuchAreaException {
		// A null core area gives null, and a missing area shows up as this package's
		// NoSuchAreaException.
		try {
		  com.milador.api.core.PageArea pa = wrapped.getPageArea(selector);
		  if (pa == null) { return null; }
		  return new PageAreaImpl(pa);
		} catch (com.milador.api.core.NoSuchAreaException nsae) {
		  throw new NoSuchAreaException(nsae);
		}
	}
	
	/**
	* Return iterator of page areas.
	* @param	  type type (<code>PageArea.DRAWING_AREA, PageArea.MAGIC_BOX</code>) of selected page area.
	* @return iterator of page areas.
	*/			
	public Iterator getPageAreas(int type) throws IllegalValueException {
		// Each element is wrapped as a PageAreaImpl when it is fetched; an invalid type surfaces
		// as this package's IllegalValueException.
		try {
		  Iterator iter = wrapped.getPageAreas(type);
		  if (iter == null) { return null; }
		  return new Iterator() {
		    public boolean hasNext() {
		      return iter.hasNext();
		    }

		    public Object next() {
		      return new PageAreaImpl((com.milador.api.core.PageArea)iter.next());
		    }
		    
		    public void remove() {
		      iter.remove();
		    }
		  };
		} catch (com.milador.api.core.IllegalValueException ive) {
		  throw new IllegalValueException(ive);
		}
	}

	/**
	* Return iterator of page areas.
	* @return iterator of page areas.
	*/			
	public Iterator getPageAreas() {
		  // Same wrapping as getPageAreas(int), without a type filter or checked exceptions.
		  Iterator iter = wrapped.getPageAreas();
		  if (iter == null) { return null; }
		  return new Iterator() {
		    public boolean hasNext() {
		      return iter.hasNext();
		    }

		    public Object next() {
		      return new PageAreaImpl((com.milador.api.core.PageArea)iter.next());
		    }
		    
		    public void remove() {
		      iter.remove();
		    }
		  };
	}

	/**
	* Return true if page has pen strokes.
	* @return <code>true</code> if the page has pen strokes; <code>false</code> otherwise.
	*/			
	public boolean hasPenStrokes() throws PageException {
		try {
		  return wrapped.hasPenStrokes();
		} catch (com.milador.api.core.PageException pe) {
		  throw new PageException(pe);
		}
	}

	/**
	* Returns all pen strokes of the page, or <code>null</code> if no pen strokes are collected.
	* @return pen strokes of the page or <code>null</code>.
	*/	
	public PenStrokes getPenStrokes() throws PageException{
		// A null core result gives null, so callers must check for null before using the strokes.
		try {
		  com.milador.api.core.PenStrokes cps = wrapped.getPenStrokes();
		  if (cps == null) { return null; }
		  return new PenStrokesImpl(cps);
		} catch (com.milador.api.core.PageException pae) {
		  throw new PageException(pae);
		}
	}

    /**
    * Tests if the pidget is checked.
    * @param id pidget to inspect.
    * @return <code>true</code> if the pidget is checked; <code>false</code> otherwise.
    * @exception NoSuchPidgetException if the pidget with this identification number is missing.
    */
    public boolean isChecked(short id) throws NoSuchPidgetException {
		try {
		  return wrapped.isChecked(id);
		} catch (com.milador.api.core.NoSuchPidgetException nspe) {
		  throw new NoSuchPidgetException(nspe);
		}
	}

	/**
	* Returns the image (PNG) representing the boundaries of the page.		
	* @return the image of the page as a String of BASE64 coded PNG data.
	*/		
	public String getImage() {
	  return wrapped.getImage();
	}

	/**
	* Get generic string attribute of page, if exist.
	* @param selector the selector attribute.
	* @return string attribute, null if not found. 
	*/	
	public String getAttribute(String selector) {
	  return wrapped.getAttribute(selector);
	}

	/**
	* Render graphics of page.
	* @return a two-color graphics image representing the page.
	*/	
	public Image render() throws Exception{
	  return wrapped.render();
	}
	
	/**
	 * A null core bounds gives null instead of a BoundsImpl around null.
	 */
	public Bounds getBounds() {
	  com.milador.api.core.Bounds b = wrapped.getBounds();
	  if (b == null) { return null; }	
	  return new BoundsImpl(b);	
	}
	
	/**
	 * Return the application data.
	* @return the application data.
	*/	
	public Map getAttributes()  {
		// The map is returned as the core page gives it, not wrapped.
		return wrapped.getAttributes();
	}

	/**
	 * Return page user data.
	 * @return the page user data, null if not existing.
	 */	
	public Map getPagesAttributes() {
		return wrapped.getPagesAttributes();
	}

	/**
	 * Handle empty page or not.
	 * @return <code>true</code> if the page is empty.
	 */	
	public boolean isEmpty() {
		return wrapped.isEmpty();
	}

	/**
	 * Set only by the constructor; a null argument makes every method here throw
	 * NullPointerException.
	 */
	private com.milador.api.core.Page wrapped;
}
