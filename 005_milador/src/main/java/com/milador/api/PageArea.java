package com.milador.api;

import java.awt.Image;
import java.util.Map;

/**
 * Page area type codes that getType() and Page.getPageAreas(int) use.
 */
public interface PageArea {

	/**
	 *	Flag types of page areas
	 */
	public static final int DRAWING_AREA		= 0;
	/**
	 * MAGIC_BOX and OPEN_SERVICE_MAGIC_BOX are both 1, so a type value cannot tell them apart.
	 */
	public static final int MAGIC_BOX			= 1;
	/**
	 * CORE_MAGIC_BOX and STANDARDIZED_SERVICE_MAGIC_BOX are both 2 and likewise cannot be told
	 * apart.
	 */
	public static final int CORE_MAGIC_BOX		= 2;
	public static final int OPEN_SERVICE_MAGIC_BOX = MAGIC_BOX;
	public static final int STANDARDIZED_SERVICE_MAGIC_BOX = 2;
	public static final int ICR_FIELD			= 3;
	public static final int LOCAL_ACTION_BOX	= 5;
	public static final int SERVICE_SELECTION_BOX = 7;
	public static final int DEVICE_SELECTION_BOX = 8;
	public static final int BUZZ_PIDGET_BOX_1   = 10;
	public static final int BUZZ_PIDGET_BOX_2   = 11;
	public static final int BUZZ_PIDGET_BOX_3   = 12;
	public static final int BUZZ_PIDGET_BOX_4   = 13;
	/**
	 * The values from here on are multiples of 256 (256, 512, 768), well above the small codes
	 * listed before them.
	 */
	public static final int USER_AREA			= 0x0100;
	public static final int PIDGET_GROUP		= 0x0200;
	public static final int PIDGET_AREA			= 0x0300;

	/**
	 * Gets the name of Selected PageArea.
	 * @return the name of PageArea as a String
	 */
	public String getName();

	/**
	 * Gets Bounds of Selected PageArea.
	 * @return the Bounds of PageArea
	 */
	public Bounds getBounds();

	/** 
	 * Gets the type of page area.
	 * @return Page area type.
	 */
	public int getType();

	/**
	 * Checks whether the page area contains PenStrokes.
	 * @return <code>true</code> if the page area contains PenStrokes; <code>false</code> otherwise.
	 */
	public boolean hasPenStrokes();

	/**
	 * Returns the PenStrokes in the page area.
	 * <i>Exceptions:</i><br>
	 * If both x,y,area attributes are missing.
	 * @return the PenStrokes or <code>null</code> is empty.
	 * @exception PageAreaException if the page has more than one possible position on the paper.
	 */
	public PenStrokes getPenStrokes() throws PageAreaException;
		
	/**
	 * Returns the PenStrokes in the page area where n the offset caused by the PageArea box defined in the template has been 
	 * removed.
	 * <i>Exceptions:</i><br>
	 * If both x,y,area attributes are missing.
	 * @return the PenStrokes or <code>null</code> is empty.
	 * @exception PageAreaException if the page has more than one possible position on the paper.
	 */
	public PenStrokes getCroppedPenStrokes() throws PageAreaException;
	
	/**
	 * Get generic string attribute of page, if exist.
	 * @param name the attribute name.
	 * @return string attribute, null if not found. 
	 */	
	public String getAttribute(String name);


	/**
	 * Return the PageArea's attributes as read from the Template File.
	 * @return the attributes.
	*/	
	Map getAttributes();

	/**
	 * Render PageArea Graphics
	 * @return a two-color graphics image representing the page will be returned.
	 */	
	public Image render();

	/**
	 * Redeclared here so the contract appears in this interface's docs; PageAreaImpl returns the
	 * wrapped area's string.
	 */
	public String toString();
}
