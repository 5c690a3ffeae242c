package com.milador.api;

import java.awt.Image;
import java.util.Iterator;
import java.util.Map;

/**
 * Public view of a page; PageImpl implements it by wrapping a core page.
 */
public interface Page {

	/**
	 * Returns logical pages, if present.<br>
	 * By default, a default page couple is defined for
	 * the logical dotcode. It consists of page addresses 9990_0_99998 (blank page) and 9991_0_99997 (form page).
	 * In in the template, <code>LogicalDotcodesPageCouple&lt;&gt;</code> elements, additional 
	 * page couples can be defined. One or more pages of a page couple can be ignored if several page couples 
	 * have some pages in common.
	 */	
	Iterator getLogicalPages() throws PageException, PageAreaException, IllegalValueException;	

	/**
	 * Returns logical pages, if present.<br>
	 * By default, a default page couple is defined for
	 * the logical dotcode. It consists of page addresses 9990_0_99998 (blank page) and 9991_0_99997 (form page).
	 * @param nrOfPages the number of pages in the couple for which the template is designed.
	 */	
	Iterator getLogicalPages(int nrOfPages) throws PageException, PageAreaException, IllegalValueException;	

	/**
	 * Returns logical pages, where the page address matches the specified regular expression.
	 * If <code>prefix</code> or predefined is <code>null</code>, <code>prefix</code> is
	 * set to predefined.
	 * An example of a regular expression is \d{11,12} (define the number of pages in the book to be 11 or 12).
	 * @param	   prefix a regular expression that the page address must match or <code>null</code>.
	 */	
	Iterator getLogicalPages(String prefix) throws PageException, PageAreaException, NoSuchAreaException;

	/**
	 * Returns logical pages, where any of the page addresses matches the specified index. 
	 * For example, if the page address is 1234_567_123 and the integers 1,2,5,6 and 7 are given in the 
	 * specified array, the page will be returned.
	 * @param	   digits an array of integers that any of the book digits must match, or <code>null</code>.
	 * an example of a page in a book is 9990_3_1  <code>{0,3}</code>.
	 */	
	Iterator getLogicalPages(int[] digits) throws PageException, PageAreaException, NoSuchAreaException;
	

    /**
     * Creates a logical dotcode based on the <code>xmin, ymin, xmax and ymax</code>
     * values in the specified strokes, and possible parameters described below.
     * In:<ul><li>
        <code>TemplateName</code>, the value of the <code>templateName</code> attribute is used (if set).</li><li>
	 	<code>TemplateString</code>, described above is used (if set).</li>
		</ul>
         */
    public Page createLogicalPage(PenStrokes PenStrokes) throws PageException, IllegalValueException;

	/**
	 * Returns the page address of this page.
	 * If several positions are possible and the <code>x,y,area</code> attribute is not set, null will be returned.
	 */	
	public String getPageAddress();

	/**
	 * Returns the page number of this page.
	 */	
	public int getPageNumber();

	/**
	 * Returns the ICR text of the pidget with the specified identification number.  
	 * <i>Values and exceptions</i><br>
	 * If several positions are possible, the x,y,area attribute will decide the result, if nothing is returned. 
	 * Returns <code>null</code> if x,y,area attribute or PenStrokes are missing.
	 * @param componentId the identification number of the pidget.
	 * @exception NoSuchPidgetException if the pidget with this identification number is missing.
	 * @exception WrongTypeException if the type of the pidget is not ICR field, ICR pdget group or application pidget group
	 */
	public String getICRText(short componentId) throws NoSuchPidgetException, WrongTypeException;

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
	  * @param	componentId the identification number of the pidget.
	  * @exception NoSuchPidgetException if the pidget with this identification number is missing.
	  * @exception WrongTypeException if the type of the pidget is not supported.
	  */
	public String getValue(short componentId) throws NoSuchPidgetException, WrongTypeException;

	/**
	 * Tests whether the page area contain a specified page area<br>
	 * @param	selector the value to identify the selected page area.
	 * @return  <code>true</code> if the page contains the page area; <code>false</code> otherwise.
	 */
	public boolean hasPageArea(String selector);
	
	/**
	 * Gets specified page area.<br>
	 * @param	selector the value to identify the selected page area.
	 * @return  the page area, <code>null</code> if non existing page area name.
	 */
	public PageArea getPageArea(String selector)  throws NoSuchAreaException;
	
	/**
	* Return iterator of page areas.
	* @param	  type type (<code>PageArea.DRAWING_AREA, PageArea.MAGIC_BOX</code>) of selected page area.
	* @return iterator of page areas.
	*/			
	public Iterator getPageAreas(int type) throws IllegalValueException;

	/**
	* Return iterator of page areas.
	* @return iterator of page areas.
	*/			
	public Iterator getPageAreas();

	/**
	* Return true if page has pen strokes.
	* @return <code>true</code> if the page has pen strokes; <code>false</code> otherwise.
	*/			
	public boolean hasPenStrokes() throws PageException;
	
	/**
	* Returns all pen strokes of the page, or <code>null</code> if no pen strokes are collected.
	* @return pen strokes of the page or <code>null</code>.
	*/	
	public PenStrokes getPenStrokes() throws PageException;
        
    /**
    * Tests if the pidget is checked.
    * @param componentId pidget to inspect.
    * @return <code>true</code> if the pidget is checked; <code>false</code> otherwise.
    * @exception NoSuchPidgetException if the pidget with this identification number is missing.
    */
    public boolean isChecked(short componentId) throws NoSuchPidgetException;
	
	/**
	* Returns the image (PNG) representing the boundaries of the page.		
	* @return the image of the page as a String of BASE64 coded PNG data.
	*/		
	public String getImage();

	/**
	* Get generic string attribute of page, if exist.
	* @param selector the selector attribute.
	* @return string attribute, null if not found. 
	*/	
	public String getAttribute(String selector);

	/**
	* Render graphics of page.
	* @return a two-color graphics image representing the page.
	*/	
	public Image render() throws Exception;
	
	/**
	* Returns the bounds of the page area (in paper coordinates).
	* @return the bounds (in paper coordinates) of the page.
	*/
	Bounds getBounds();
	
	/**
	 * Return the application data.
	* @return the application data.
	*/	
	Map getAttributes();

	/**
	 * Return page user data.
	 * @return the page user data, null if not existing.
	 */	
	Map getPagesAttributes();

	/**
	 * Handle empty page or not.
	 * @return <code>true</code> if the page is empty.
	 */	
	public boolean isEmpty();
}
