package com.milador.api.core;

import com.milador.api.rendering.StrokeRenderer;
import com.milador.patterncore.Styles;
import com.milador.util.Log;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

/*
 * All strokes on a page. Usually all strokes that have
 * been made between <code>penDown</code> and
 * <code>penUp</code>. Strokes can in principle also
 * be obtained for an area.
 */

class PenStrokesImpl implements PenStrokes, Serializable
{
	private static float MM_TO_MILADOR_COORDS = 3.333f;

	private ArrayList 	strokes = new ArrayList();

	/*
	 * Bounding box of this list of strokes. Null if no
	 * samples have been added to the PenStrokes object.
	 *
	 * Recomputed in getBounds() when it is no longer intact.
	 */
	private Bounds 		bounds = null;
	/**
	 * Starts false so the first getBounds() call always computes the box.
	 */
	private boolean boundsIntact = false;

	private float		maxWidth = 1.0f;

	/*
	 * Flag that determines whether this stroke collection
	 * contains any strokes with color other than the default
	 * color.
	 */
	boolean	isNonDefaultColor = false;

	/*
	 * Flag that determines whether this stroke collection
	 * contains any strokes whose line width deviates from the
	 * normal 1.0f
	 */
	boolean isMultiWidth = false;

	/*
	 * Flag that determines whether this stroke collection
	 * contains strokes whose grid sizes are different.
	 */
	private boolean isMultiGridSize = false;

	/*
	 * Grid size of this PenStrokes object; taken from the first
	 * stroke added, or as set by setGridSize().
	 */
	private short gridSize;

	/*
	 * The pen transaction ID as set by setStrokeTransactionId().
	 */
	private long strokeTransactionId;

	/*
	 * The serial number of the pen to which the strokes in this
	 * PenStrokes instance belong, as set by setStrokePenId().
	 */
	private long strokePenId;


	/**
	 * Constructor.
	 */
	public PenStrokesImpl()
	{
		super();
	}


	/*
	 * Returns the bounding box of all strokes in this collection.
	 */
	public Bounds getBounds()
	{
		// Rebuilt from scratch after any add or move. Strokes whose bounds are null are skipped,
		// and an empty collection yields null.
		if (!boundsIntact) {
			bounds = null;
			int size = strokes.size();
			for (int i = 0; i < size; ++i) {
				PenStroke stroke = (PenStroke)strokes.get(i);
				Bounds bnds = stroke.getBounds();
				Log.trace(this, "getBounds(): stroke bounds = " + bnds);
				if ((bnds != null) && (bounds == null)) {
					// The first non-null stroke box seeds the total through BoundsFactory.copy,
					// because the add() calls below grow this box in place.
					bounds = BoundsFactory.copy(bnds);
				}
				else if ((bnds != null) && (bounds != null)) {
					bounds.add(bnds);
				}
				Log.trace(this, "getBounds(): strokes bounds = " + bounds);
			}
			boundsIntact = true;
		}
		return bounds;
	}

	public void addPenStroke(final PenStroke stroke)
	{
		if (stroke == null) {
			return;
		}
		// A stroke without bounds is dropped here, so it never affects the flags, grid size or
		// bounds below.
		Bounds b = stroke.getBounds();
		if (b == null) {
			return;
		}
		boundsIntact = false;

		// This is a reference comparison. Only the very Color instance held in
		// DEFAULT_PENSTROKE_COLOR counts as default.
		if (stroke.getColor() != Styles.DEFAULT_PENSTROKE_COLOR) {
			isNonDefaultColor = true;
		}
		float lineWidth = stroke.getLineWidth();
		if (lineWidth != 1.0f) {
			isMultiWidth = true;
		}
		// maxWidth starts at 1.0f, so it never drops below 1.0f even when every stroke is thinner.
		if (lineWidth > maxWidth) {
			maxWidth = lineWidth;
		}

		// The first accepted stroke fixes gridSize. A later mismatch only raises isMultiGridSize
		// and never changes gridSize.
		if (strokes.isEmpty()) {
			gridSize = stroke.getGridSize();
		}
		else if (gridSize != stroke.getGridSize()) {
			isMultiGridSize = true;
		}


		strokes.add(stroke);

		// Bounds are grown as strokes arrive. Because boundsIntact was cleared above, getBounds()
		// still rebuilds the box on its next call.
		if (bounds == null) {
			bounds = BoundsFactory.copy(b);
		}
		else {
			bounds.add(b);
		}
	}

	/**
	 * Adds a set of strokes to the current selection.
	 *
	 * @param toCopy The strokes to be added.
	 */
	public void addPenStrokes(final PenStrokes toCopy) {
		if(toCopy == null) {
			return;
		}

		// Null is ignored. Every stroke goes through addPenStroke(), so strokes without bounds are
		// dropped here too.
		boundsIntact = false;

		PenStroke next;
		for(Iterator iter = toCopy.getIterator(); iter.hasNext();) {
			next = (PenStroke)iter.next();
			addPenStroke(next);
		}
	}

	/**
	 * Returns an iterator over the whole set of PenStrokes.
	 *
	 * @return An iterator over the PenStrokes
	 */
	public Iterator	getIterator()
	{
		if(strokes == null) {
			return Collections.EMPTY_LIST.iterator();
		}
		// Returns a sorted snapshot, so strokes added afterwards are not seen. Sorting uses
		// natural ordering, so the elements must be Comparable with each other.
		Object[] objA = strokes.toArray();
		Arrays.sort(objA);
		return Arrays.asList(objA).iterator();
	}

	/**
	 * Returns an iterator over the subset of PenStrokes
	 * contained by a predefined area.
	 * <p>
	 * Strokes that are only partly contained by the bounds
	 * area is cropped.
	 *
	 * @param bounds  The bounding box of interest
	 *
	 * @return An iterator over the PenStrokes inside bounds
	 */
	public Iterator	getIterator(final Bounds bounds) {
		// bounds must not be null; it is used for every stroke without a check.
		if(strokes == null) {
			return Collections.EMPTY_LIST.iterator();
		}

		// Only new stroke objects go in here, so the strokes held by this collection are never
		// changed by clipping.
		ArrayList clippedStrokes = new ArrayList();

		PenStroke currStroke;

		int inStroke;

		boolean isLast;
		boolean isFirst;

		int strokeCount = strokes.size();
		for(int i=0; i<strokeCount; i++) {
			currStroke = (PenStroke)strokes.get(i);

			// Check bounding boxes
			if(bounds.contains(currStroke.getBounds())) {
				// Add a copy of the whole stroke
				PenStrokeImpl wholeStroke = (PenStrokeImpl)PenStrokeFactory.copy(currStroke);
				wholeStroke.setBounds();
				clippedStrokes.add(wholeStroke);
			} else if(bounds.intersects(currStroke.getBounds())) {
				// Split the stroke into the parts that lie inside the bounds
				PenStroke newStroke = null;
				boolean oldContain;
				boolean contained = false;
				SampleIterator it = currStroke.getSampleIterator();

				byte currForce;
				long currTimestamp;

				byte oldForce = 0;
				long oldTimestamp = 0L;

				byte prevXfraction = 0;
				byte prevYfraction = 0;
				int prevXint = 0;
				int prevYint = 0;

				byte xFraction = 0;
				byte yFraction = 0;
				int xInt = 0;
				int yInt = 0;

				inStroke = 0;
				isLast = false;
				isFirst = false;

				int numSamples = currStroke.getNumberOfSamples();
				int sampleNumber = 0;

				while(it.hasNext()) {
					it.next();
					sampleNumber++;

					// Each sample's in/out state is compared with the previous one: an entry opens
					// a part, inside-to-inside extends it, and an exit closes it.
					oldContain = contained;

					contained = bounds.contains(it.getX(),it.getY());
					if(contained && !oldContain) {
						newStroke = (PenStrokeImpl)PenStrokeFactory.create();
						// inStroke == 1 means the open part so far holds only its entry sample. It
						// drops to 0 as soon as a second inside sample is added.
						inStroke = 1;
						if(sampleNumber == 1) {
							isFirst = true;
						} else {
							isFirst = false;
						}
						if(sampleNumber == numSamples) {
							isLast = true;
						} else {
							isLast = false;
						}
						// The outside sample just before the entry is kept so a single-sample part
						// can later be extended back to the edge.
						if(!isFirst) {
							prevXint = it.prevXInt();
							prevYint = it.prevYInt();
							prevXfraction = it.prevXFraction();
							prevYfraction = it.prevYFraction();
							oldForce = it.prevForce();
							oldTimestamp = it.prevTimestamp();
						}
						newStroke.addSample(it.getXInt(), it.getXFraction(),
								it.getYInt(), it.getYFraction(), it.getForce(), it.getTimestamp());
						newStroke.setColor(currStroke.getColor());
						newStroke.setLineWidth(currStroke.getLineWidth());
						newStroke.setPenId(currStroke.getPenId());
						newStroke.setTransactionId(currStroke.getTransactionId());
					}
					else if(contained && oldContain) {
						newStroke.addSample(it.getXInt(), it.getXFraction(),
								it.getYInt(), it.getYFraction(), it.getForce(), it.getTimestamp());
						inStroke = 0;
					}
					else if(!contained && oldContain) {
						// A part holding a single sample is extended to the
						// edge of the bounds, unless that sample is the whole stroke.
						if(inStroke == 1 && !(isFirst && isLast)) {
							// Parts with two or more samples are left as sampled, ending at their
							// last inside sample. Only single-sample parts are extended toward the
							// neighbouring outside samples.
							if(!isFirst && isLast) {
								newStroke = Intersection.intersectStrokeAddHead(
									  bounds, newStroke,
									  Sample.convertToFloat(prevXint, prevXfraction),
									  Sample.convertToFloat(prevYint, prevYfraction),
									  oldForce, oldTimestamp);
							} else {
								xInt = it.getXInt();
								yInt = it.getYInt();
								xFraction = it.getXFraction();
								yFraction = it.getYFraction();
								currForce = it.getForce();
								currTimestamp = it.getTimestamp();
								if(isFirst && !isLast) {
									newStroke = Intersection.intersectStrokeAddTail(
										  bounds, newStroke,
										  Sample.convertToFloat(xInt, xFraction),
										  Sample.convertToFloat(yInt, yFraction),
										  currForce, currTimestamp);
								} else if(!isFirst && !isLast) {
									newStroke = Intersection.intersectStroke(
									  bounds, newStroke,
									  Sample.convertToFloat(prevXint, prevXfraction),
									  Sample.convertToFloat(prevYint, prevYfraction),
									  Sample.convertToFloat(xInt, xFraction),
									  Sample.convertToFloat(yInt, yFraction),
									  oldForce, currForce, oldTimestamp, currTimestamp);
								}
							}
						}

						// Add stroke to array of strokes
						newStroke.setBounds();
						clippedStrokes.add(newStroke);
						// Reset so that the check after the loop can tell whether a part is still
						// open.
						newStroke = null;
					}
				}

				// A part still open at the stroke's end is kept only if it has two or more
				// samples. A lone inside last sample is dropped.
				if(newStroke != null) {
					if(inStroke == 0) {
						newStroke.setBounds();
						clippedStrokes.add(newStroke);
					}
				} else {
					// Add the pieces of line segments that cross the bounds
					// while both of their end samples lie outside.
					SampleIterator intersectIt = currStroke.getSampleIterator();
					PenStroke newIntersectStroke;

					float x1, y1, x2, y2;
					boolean isFirstSample = true;
					// isFirstSample keeps the first sample from forming a segment, so this initial
					// value is never tested.
					boolean wasInsideBounds = true;
					boolean isInsideBounds;

					x1 = y1 = 0;
					long tPrev = 0;
					byte fPrev = 0;
					long time = 0;
					byte force = 0;

					while(intersectIt.hasNext()) {
						intersectIt.next();
						x2 = intersectIt.getX();
						y2 = intersectIt.getY();
						time = intersectIt.getTimestamp();
						force = intersectIt.getForce();

						isInsideBounds = bounds.contains(x2,y2);
						if(!isFirstSample) {
							if(!isInsideBounds && !wasInsideBounds) { // No sample is in the bounds
								if(bounds.intersectsLine(x1,y1,x2,y2)) {
									newIntersectStroke =
											Intersection.intersectStroke(
												bounds,
												x1,y1,x2,y2,
												fPrev,force,tPrev,time);
									newIntersectStroke.setColor(currStroke.getColor());
									newIntersectStroke.setLineWidth(currStroke.getLineWidth());
									newIntersectStroke.setPenId(currStroke.getPenId());
									newIntersectStroke.setTransactionId(currStroke.getTransactionId());
									newIntersectStroke.setBounds();
									clippedStrokes.add(newIntersectStroke);
								}
							}
						}
						// The current sample becomes the start of the next segment.
						wasInsideBounds = isInsideBounds;
						isFirstSample = false;
						x1 = x2;
						y1 = y2;
						tPrev = time;
						fPrev = force;
					}
				}
			}
		}

		Log.trace(this, "Leaving getIterator(bounded)");
		Object[] objA = clippedStrokes.toArray();
		Arrays.sort(objA);
		return Arrays.asList(objA).iterator();
	}

	public Image render() {
		int width;
		int height;
		int dx;
		int dy;
		Log.trace(this, "Entering render with max width compensation");
		Bounds bounds = getBounds();
		float maxWidth = getMaxWidth();

		Log.trace(this, "render bounds = ", bounds, "maxWidth = " + maxWidth);
		// An empty collection renders as a 1x1 image.
		if(bounds == null) {
			return new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_INDEXED);
		}

		if(maxWidth <= 1.0F) {
			dx = (int)(-bounds.getX());
			dy = (int)(-bounds.getY());
			width = (int)(bounds.getX() + bounds.getWidth()) + dx + 1;
			height = (int)(bounds.getY() + bounds.getHeight()) + dy + 1;
		}
		else {
			// Extra space for wide strokes
			width = (int)(bounds.getWidth() + maxWidth + 3.0F);
			height = (int)(bounds.getHeight() + maxWidth + 3.0F);
			dx = (int)(-bounds.getX() + maxWidth * 0.5 + 1.0);
			dy = (int)(-bounds.getY() + maxWidth * 0.5 + 1.0);
		}

		StrokeRenderer sr = StrokeRenderer.createStrokeRenderer(
				width, height, Color.white, isNonDefaultColor());

		sr.translate(dx,dy);
		sr.drawStrokes(this);

		return sr.getImage();
	}

	/************************************************************
	 * Methods implementing Object interface
	 ************************************************************/

	/**
	 * @see		Object#toString()
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(
			  "Number of strokes = '" + strokes.size());
		sb.append(
			  "', bounds = '" + getBounds() + "'");
		for(Iterator iter = getIterator(); iter.hasNext();) {
			sb.append("\n");
			sb.append(((PenStrokeImpl)iter.next()).toString());
		}
		return sb.toString();
	}

	/**
	 * Return a 32 bit hash code for this set of strokes.
	 * <p>
	 * The hash code is the start time of the first stroke (if any),
	 * OR'ed with the end time of the last stroke (if any) shifted
	 * left by 16 bits.
	 */
	public int hashCode() {
		long lowHashCode = 0L;
		long highHashCode = 0L;
		PenStrokeImpl penStroke = null;
		Iterator iter = getIterator();

		if(iter.hasNext()) {
			penStroke = (PenStrokeImpl)iter.next();
		}

		if(penStroke != null) {
			lowHashCode = penStroke.getStartTime();
		}

		while(iter.hasNext()) {
			penStroke = (PenStrokeImpl)iter.next();
		}

		if(penStroke != null) {
			// Start and end time overlap in the low bits after the shift and are then cut to 32
			// bits. Example: start 100, end 200 gives (200 << 16) | 100 = 13107300.
			highHashCode = penStroke.getEndTime() << 16;
		}

		return (int)(highHashCode | lowHashCode);
	}

	public boolean equals(final Object toTest) {
		// Any PenStrokes can compare equal. Its strokes are compared one by one in sorted order
		// and must be PenStrokeImpl for the casts below.
		if(!(toTest instanceof PenStrokes)) {
			return false;
		}

		if(this == toTest) {
			return true;
		}

		Iterator itTestStrokes =
				  ((PenStrokes)toTest).getIterator();

		Iterator itThisStrokes = getIterator();

		int thisStrokeCount = 0;
		int testStrokeCount = 0;

		PenStrokeImpl thisStroke;
		PenStrokeImpl testStroke;

		while(itThisStrokes.hasNext()) {
			thisStroke = (PenStrokeImpl)itThisStrokes.next();
			testStroke = null;

			thisStrokeCount++;

			if(itTestStrokes.hasNext()) {
				testStroke = (PenStrokeImpl)itTestStrokes.next();
				testStrokeCount++;
			}

			if(!thisStroke.equals(testStroke)) {
				return false;
			}
		}

		// The other collection has more strokes
		if(itTestStrokes.hasNext()) {
			return false;
		}

		if(thisStrokeCount != testStrokeCount) {
			return false;
		}

		return true;
	}

	public void move(int distanceX, int distanceY) {
		Log.trace(this, "move: distanceX == " + distanceX + ", distanceY == " + distanceY);
		// Bounds are only marked stale here and are rebuilt by the next getBounds().
		boundsIntact = false;
		for(int i2 = 0; i2 < strokes.size(); i2++) {
			PenStroke ps = (PenStroke)strokes.get(i2);
			ps.move(distanceX, distanceY);
		}
		return;
	}

	/**
	 * Returns true if one or several line widths are non-default, i.e. different
	 * from 1.0f. If false is returned, the converter knows it can use
	 * the default line width, thus saving processing power.
	 *
	 * @return  True if one or several line widths are different from
	 *
	 * the default line width
	 */
	public boolean isMultiWidth() {
		return isMultiWidth;
	}

	/**
	 * Defines whether this stroke collection contains multiple line widths,
	 * at least one of which is not the normal 1.0f.
	 *
	 * @param multiWidth <code>true</code> if this stroke collection
	 * includes varying line width strokes
	 */
	public void setMultiWidth(boolean multiWidth) {
		// This overrides the computed flag. addPenStroke() can set it true again but never clears
		// it.
		this.isMultiWidth = multiWidth;
	}

	/**
	 * Returns <code>true</code> if any of the pen strokes
	 * in this object have a color specification that is not
	 * the default pen stroke color; else <code>false</code>
	 * is returned.
	 *
	 * @return <code>true</code> if there are pen strokes that
	 * are not rendered in default color; else <code>false</code>.
	 */
	public boolean isNonDefaultColor() {
		return isNonDefaultColor;
	}

	/*
	 * Defines whether this stroke collection has any strokes that
	 * have a color other than the default color.
	 */
	public void setNonDefaultColor(boolean nonDefaultColor) {
		// This overrides the computed flag. addPenStroke() can set it true again but never clears
		// it.
		this.isNonDefaultColor = nonDefaultColor;
	}

	/*
	 * Returns the width of the widest pen stroke contained by the strokes
	 * in this collection.
	 */
	public float getMaxWidth() {
		Log.trace(this, "getMaxWidth() returns " + maxWidth);
		return maxWidth;
	}

	/*
	 * Returns the grid size for this PenStrokes collection.
	 */
	public short getGridSize() {
		return gridSize;
	}

	/*
	 * Returns <code>true</code> if there are grid sizes on the strokes in this
	 * collection that are different.
	 */
	public boolean isMultiGridSize() {
		return isMultiGridSize;
	}

	/*
	 * Sets the grid size for all the pen strokes in this
	 * PenStrokesImpl instance.
	 *
	 * @param gridSize The grid size to be set on all
	 * pen strokes.
	 */
	public void setGridSize(short gridSize) {
		// isMultiGridSize is not reset here, even though every stroke now carries the same grid
		// size.
		this.gridSize = gridSize;
		for(Iterator iter = strokes.iterator(); iter.hasNext();) {
			((PenStroke)iter.next()).setGridSize(gridSize);
		}
	}

	/*
	 * Sets the pen transaction ID of this instance and of all the
	 * pen strokes it currently contains.
	 */
	public void setStrokeTransactionId(long strokeTransactionId) {
		// Only strokes already present get the ID. Strokes added later keep their own.
		this.strokeTransactionId = strokeTransactionId;
		for(Iterator iter = strokes.iterator(); iter.hasNext();) {
			((PenStroke)iter.next()).setTransactionId(strokeTransactionId);
		}
	}

	/*
	 * Gets the ID that is shared by the pen strokes in this PenStrokes instance;
	 * the value is as set by a previous invocation of the method
	 * setStrokeTransactionId(long strokeTransactionId).
	 */
	public long getStrokeTransactionId() {
		return strokeTransactionId;
	}

	/*
	 * Sets the pen ID of this instance and of all the pen strokes
	 * it currently contains.
	 */
	public void setStrokePenId(long strokePenId) {
		// Only strokes already present get the ID. Strokes added later keep their own.
		this.strokePenId = strokePenId;
		for(Iterator iter = strokes.iterator(); iter.hasNext();) {
			((PenStroke)iter.next()).setPenId(strokePenId);
		}
	}

	/*
	 * Returns the pen ID as set by setStrokePenId().
	 */
	public long getStrokePenId() {
		return strokePenId;
	}

	public static void main(String arg[]) {
		int x = 0;
		int y = 0;
		byte f = 10;

		Bounds bound = BoundsFactory.create(10,10, 5,5);

		PenStrokes strokes = PenStrokesFactory.create();
		PenStroke stroke = PenStrokeFactory.create();

		x = 0;
		y = 0;
		stroke.addSample(x,y,f,100L);

		x = 11;
		y = 12;
		stroke.addSample(x,y,f,150L);

		x = 12;
		y = 13;
		stroke.addSample(x,y,f,160L);

		x = 20;
		y = 20;
		stroke.addSample(x,y,f,200L);

		strokes.addPenStroke(stroke);

		Iterator iterator = strokes.getIterator(bound);
		PenStroke itStroke;
		while(iterator.hasNext()) {
			itStroke =(PenStroke)iterator.next();
			Intersection.displayStroke(itStroke,"itStroke");
		}
		System.out.println("done!");
	}
}
