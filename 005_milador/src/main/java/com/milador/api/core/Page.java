package com.milador.api.core;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.Map;

/**
 * One single Milador page.
 */
public interface Page {

	/**
	 * Overloads narrow the logical pages by nothing, a group id, a service area name or several
	 * group ids.
	 */
	public Iterator getLogicalPages() throws PageException, PageAreaException,
			IllegalValueException;

	public Iterator getLogicalPages(int gid) throws PageException,
			PageAreaException, IllegalValueException;

	public Iterator getLogicalPages(String serviceArea)
			throws PageException, PageAreaException, NoSuchAreaException;

	public Iterator getLogicalPages(int[] groupIds) throws PageException,
			PageAreaException, NoSuchAreaException;

	/**
	 * Returns a logical page out of this physical page.
	 * 
	 * @param penStrokes
	 * @return
	 * @throws PageException
	 * @throws IllegalValueException
	 */
	public Page createLogicalPage(PenStrokes penStrokes) throws PageException,
			IllegalValueException;

	/**
	 * Returns the page address of this page.
	 * 
	 * @return
	 */
	public String getPageAddress();

	/**
	 * Returns the page number of this page.
	 * 
	 * @return
	 */
	public int getPageNumber();
	
    /**
     * Returns a text string representation of the ICR area with the specified
     * id.
     *  
     */
	public String getICRText(short pidgetId) throws NoSuchPidgetException,
		WrongTypeException;

	/**
	 * Returns the value of a pidget.
	 * 
	 * @param pidgetId
	 * @return
	 * @throws NoSuchPidgetException
	 * @throws WrongTypeException
	 */
	public String getValue(short pidgetId) throws NoSuchPidgetException, WrongTypeException;

	/**
	 * Returns whether the area named <code>name</code> exists
	 * on this page.
	 * 
	 * @param name
	 * @return
	 */
	public boolean hasPageArea(String name);

	/**
	 * Throws NoSuchAreaException when no area has that name; check hasPageArea first to avoid it.
	 */
	public PageArea getPageArea(String name) throws NoSuchAreaException;

	/**
	 * classifier is one of the PageArea type constants; an unknown value raises
	 * IllegalValueException.
	 */
	public Iterator getPageAreas(int classifier) throws IllegalValueException;

	public Iterator getPageAreas();

	/**
	 * Returns whether this page has pen strokes.
	 * 
	 * @return
	 * @throws PageException
	 */
	public boolean hasPenStrokes() throws PageException;

	/**
	 * Returns a <code>PenStrokes</code> object of all <code>PenStroke</code>
	 * objects that appear on this page in the whole book.
	 * 
	 * @return
	 */
	public PenStrokes getPenStrokes() throws PageException;

	/**
	 * Returns <code>true</code> if the checkbox with id
	 * <code>checkBoxId</code> is checked.
	 * 
	 * @param checkBoxId
	 * @return
	 * @throws NoSuchPidgetException
	 */
	public boolean isChecked(short checkBoxId) throws NoSuchPidgetException;

	/**
	 * Returns an image.
	 * 
	 * @return
	 */
	public String getImage();

	/**
	 * Returns the value of the attribute specified by <code>key</code>.
	 * <p>
	 * It may be image size, for example, or other stuff beyond the scope of
	 * this pen application.
	 * 
	 * @param key
	 * @return
	 */
	public String getAttribute(String key);

	/**
	 * Returns an <code>Image</code> that renders all the page's pen strokes.
	 * 
	 * @return
	 */
	public Image render() throws Exception;

	public Bounds getBounds();

	/**
	 * The layout overloads differ by pidget group filter and background image.
	 */
	public Image renderAsLayout(BufferedImage bi)
			throws IllegalValueException;

	public Image renderAsLayout(String[] pidgetGroupIds)
			throws IllegalValueException;

	public Image renderAsLayout(String[] pidgetGroupIds,
			BufferedImage bi) throws IllegalValueException;

	public Image renderAsLayout(String[] pidgetGroupIds,
			Image bi) throws IllegalValueException;

	public Image renderAsLayout(Image background)
			throws IllegalValueException;

	public Image renderAsLayout() throws IllegalValueException;

	public PenStrokes getPenStrokesAsLayout(String[] layoutGroupIds)
			throws IllegalValueException;

	public PenStrokes getPenStrokesAsLayout() ;

    /**
     * getAttributes returns this page's own attributes; getPagesAttributes is separate.
     */
    public Map getAttributes();
    public Map getPagesAttributes();
    
    /**
     * Returns true if and only if both of these conditions hold:
     * <ol>
     * <li> calling persist() on this page will work (i.e. persist() will not
     * throw an exception because of licensing and other such issues), and
     * <li> this page (i.e. its content, all pidgets, everything) has not
     * already been persisted (by an earlier call to persist or a commit).
     * </ol>
     */
    public boolean mayBePersistedOnCommit();
    
    /**
     * Returns the width of the layout. The layout is the minimum rectangle
     * that the pen strokes belonging to this page fits inside. The browser,
     * when displaying an image of the pen's strokes, renders into
     * an image that has software-appropriate dimensions. Large images are
     * resized to fit the screen. This method returns the size of that image.
     */
    public int getLayoutWidth();
    
    /**
     * Returns the height of the layout. The layout is the minimum rectangle
     * that the pen strokes belonging to this page fits inside. The browser,
     * when displaying an image of the pen's strokes, renders into
     * an image that has software-appropriate dimensions. Large images are
     * resized to fit the screen. This method returns the size of that image.
     */
    public int getLayoutHeight();
    
    /**
     * Iterator over the pidget areas of this page.
     */
    public Iterator getPidgetAreas();
    
    /**
     * Tells whether the page is empty.
     */
    public boolean isEmpty();
}
