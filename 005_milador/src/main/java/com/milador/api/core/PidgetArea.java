package com.milador.api.core;

/**
 * PidgetArea is similar to a PageArea, but has only two differences:
 *
 * 1. Pidgets distinguish between different legacy types. This type can be
 *    obtained using the <code>getType()</code> method.<br>
 *    TD driver needs this info for control event generation. The method
 *    getType() returns the type according to Pidget.java class.
 *
 * 2. Pidgets have a 16-bit Id. This id can be obtained using the
 *    <code>getId()</code> method.<br>
 *    TD driver needs this info for control event generation. The method
 *    getType() returns the integer type according to Pidget.java class,
 *    though the values returned cab be interpreted to type according to
 *    MPInkPidgetLib.h
 *
 * Pen strokes can be obtained as cropped and noncropped <code>PenStrokes</code>.
 * Cropped means that samples only within the selected area. Partial strokes
 * are cropped to contain sample only within selected area.
 *<p>
 * Pen strokes can be added to an area. Before being added the sample
 * coordinates are checked to reside within the area.
 *
 */
interface PidgetArea {

	/**
	 * Returns true if pen strokes have been added to this area.
	 *
	 * @return true if pen strokes have been added, otherwise false.
	 */
	public boolean hasPenStrokes();

	/**
	 * Returns a collection of noncropped strokes. Either those that have been
	 * added to this area, or a list of strokes collected during page initiation.
	 * If no strokes have been added and no page initiation has been done, an empty
	 * PenStrokes object is returned.
     *
     * @exception UnsupportedOperationException
     * @exception PageAreaException
	 */
	public PenStrokes getPenStrokes()
			throws PageAreaException;

	/**
	 * Returns a collection of noncropped strokes. Either those that have been
	 * added to this area, or a list of strokes collected during page initiation.
	 * If no strokes have been added and no page initiation has been done, an empty
	 * PenStrokes object is returned.
	 *
	 * @param immediate  Advertise stroke as soon as they are completed,
	 *                   not when page initiation has been completed
     *
     * @exception UnsupportedOperationException
     * @exception PageAreaException
	 */
	public PenStrokes getPenStrokes(boolean immediate)
			throws PageAreaException;

	/**
	 * Returns a collection of cropped strokes. Either those that have been
	 * added to this area, or a list of strokes collected during page initiation.
	 * Partial strokes are cropped to only contain samples within the area.
	 * If no strokes have been added and no page initiation has been done, an
	 * empty PenStrokes object is returned.
     *
     * @exception UnsupportedOperationException
     * @exception PageAreaException
	 */
	public PenStrokes getCroppedPenStrokes()
			throws PageAreaException;

	/**
	 * Returns a collection of cropped strokes. Either those that have been
	 * added to this area, or a list of strokes collected during page initiation.
	 * Partial strokes are cropped to only contain samples within the area.
	 * If no strokes have been added and no page initiation has been done, an
	 * empty PenStrokes object is returned.
	 *
	 * @param immediate  Advertise stroke as soon as they are completed,
	 *                   not when page initiation has been completed
     *
     * @exception UnsupportedOperationException
     * @exception PageAreaException
	 */
	public PenStrokes getCroppedPenStrokes(boolean immediate)
			throws PageAreaException;

	/**
     * Adds strokes so that they will be seen by boundingEngine as coming
     * from the page surface.
     *
     * @exception UnsupportedOperationException
     * @exception PageAreaException
     */
	public void addPenStrokes(final PenStrokes strokes)
			throws PageAreaException;

	/**
	 * Returns the bounds of the area.
	 */
	public Bounds getBounds();

	/**
	 * Returns the name of the area.
	 */
	public String getName();

	/**
	 * Returns the Id of this pidget.
	 * If the pidget is a legacy pidget the returned short tage
	 * contains the Id of the legacy type.
	 */
	public short getId();

	/**
	 * Returns the type of pidget. For a complete set of possible types
	 * look at the Pidget class. Some of the most common types are:
	 *<ul>
	 * <li>Pidget.PIDGET_DEFAULT (unknown pidget type, for example gfx 1.0 stuff)
	 * <li>Pidget.PIDGET_INK (MicroPad 5.00 stuff)
	 * <li>Pidget.PIDGET_MICROTEXT (legacy types start here);
	 * <li>Pidget.PIDGET_DIGITIZER
	 * <li>Pidget.PIDGET_PHONE
	 * <li>Pidget.PIDGET_BUTTON
	 * <li>Pidget.PIDGET_SCROLLBAR
	 * <li>Pidget.PIDGET_WORKSTATION
	 * <li>Pidget.PIDGET_POSTIT
	 *</ul>
	 */
	public int getType();


}
