package com.milador.api.core;

import java.awt.Image;
import java.util.Map;

/**
 * An area on a page that does something after a pen has been lifted.
 */
public interface PageArea {

	/**
	 * Area type codes as returned by getType.
	 */
	public final static int DRAWING_AREA = 0;

	public final static int MAGIC_BOX = 1;

	public final static int CORE_MAGIC_BOX = 2;

	/**
	 * Aliases: an open service box shares code 1 and a standardized service box shares code 2.
	 */
	public final static int OPEN_SERVICE_MAGIC_BOX = MAGIC_BOX;

	public final static int STANDARDIZED_SERVICE_MAGIC_BOX = CORE_MAGIC_BOX;

	public final static int ICR_FIELD = 3;

	public final static int LOCAL_ACTION_BOX = 5;

	public final static int SERVICE_SELECTION_BOX = 7;

	public final static int DEVICE_SELECTION_BOX = 8;
	
	public final static int BUZZ_PIDGET_BOX_1 = 10;
	public final static int BUZZ_PIDGET_BOX_2 = 11;
	public final static int BUZZ_PIDGET_BOX_3 = 12;
	public final static int BUZZ_PIDGET_BOX_4 = 13;

	/**
	 * User-defined types carry the 0x0100 prefix, so they never clash with the small built-in
	 * codes.
	 */
	public final static int USER_AREA = 0x0100; // all user defined area

	// types has prefix 0x0100

	public final static int PIDGET_GROUP = 0x0200; // hidden flag

	public final static int PIDGET_AREA = 0x0300; // hidden flag

	/**
	 * Returns the name of this area.
	 * 
	 * @return
	 */
	public String getName();

	public Bounds getBounds();

	/**
	 * Gets the type of this area. Return value can be one of
	 * MAGIC_BOX=MAGIC_BOX, ICR_FIELD=ICR_FIELD, LOCAL_ACTION_BOX=
	 * LOCAL_ACTION_BOX, SERVICE_SELECTION_BOX=SERVICE_SELECTION_BOX,
	 * DEVICE_SELECTION_BOX=DEVICE_SELECTION_BOX,
	 * BUZZ_PIDGET_BOX_3=BUZZ_PIDGET_BOX_3, USER_AREA=USER_AREA.
	 * 
	 * @return
	 */
	public int getType();

	/**
	 * Returns whether this area has any pen strokes. (If <code>true</code>
	 * then <code>getPenStrokes()</code> will return non-<code>null</code>.)
	 * 
	 * @return
	 */
	public boolean hasPenStrokes();

	/**
	 * Returns this area's <code>PenStrokes</code>.
	 * 
	 * @return
	 * @throws PageAreaException
	 */
	public PenStrokes getPenStrokes() throws PageAreaException;

	/**
	 * Returns this area's <code>PenStrokes</code> with points only from
	 * within its area, with clipped line endpoints.
	 * 
	 * @return
	 * @throws PageAreaException
	 */
	public PenStrokes getCroppedPenStrokes() throws PageAreaException;

	/**
	 * Returns the value of the attribute specified by <code>key</code>. It
	 * may be image size, for example, or other stuff beyond the scope of this
	 * pen application.
	 * 
	 * @param key
	 * @return
	 */
	public String getAttribute(String key);

	/**
	 * Returns all attributes in a map.
	 * 
	 * @return
	 */
	public Map getAttributes();

	/**
	 * Returns an image representing the contents of this area. If necessary, a
	 * new image will be drawn. <strong>Note:</strong> For magic boxes, this
	 * method returns an image that has no relation to the applet drawn on the
	 * page. The background of the image will always be uniform.
	 * 
	 * @return
	 */
	public Image render();

	/**
	 * Returns the strokes of this area. If <code>contained</code> is
	 * <code>true</code>, only strokes starting within the area are returned.
	 * 
	 * @param contained
	 * @return
	 * @throws PageAreaException
	 */
	public PenStrokes getPenStrokes(boolean contained)
			throws PageAreaException;

	/**
	 * Adds pen strokes to this kind of area.
	 * 
	 * @param penStrokes
	 * @throws IllegalValueException
	 * @throws PageAreaException
	 */
	public void addPenStrokes(PenStrokes penStrokes) throws IllegalValueException,
			PageAreaException;

	/**
	 * Returns the id of this area. If this area is not a pidget area, -1 is
	 * returned.
	 * 
	 * @return
	 */
	public short getId();

    /**
     * Redeclared so that implementations give a readable form of the area.
     */
    public String toString();	
    
}
