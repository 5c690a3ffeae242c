package edu.mit.sketch.uml;

import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;

import java.awt.Rectangle;
import java.util.List;

/**
 * Decides whether a group of strokes draws a class box: a rectangle, in one stroke or several.
 * The lines of the strokes must be mostly horizontal and vertical, cover two widths and two
 * heights of the group's bounding box, and the ink must run along the box's border.
 */
public class UMLCreateObjectChecker extends UMLCreateUMLChecker {

	private static final long serialVersionUID = 1L;

	/** The smallest box (pixels) taken for a class. */
	public static final int MIN_SIZE = 20;

	private UMLStrokeCollection m_collection;
	private Rectangle m_bounds;

	public UMLCreateObjectChecker(UMLStrokeCollection collection) {
		m_collection = collection;
		setStrokes(collection.getStrokes());
		m_bounds = collection.getBoundingRect();
	}

	/** Whether the numStrokes strokes of the collection draw a rectangle. */
	public boolean isObject(int numStrokes) {
		// The checker is built for one collection; a call with a different stroke count answers
		// false.
		if (getNumStrokes() == 0 || getNumStrokes() != numStrokes || m_bounds == null) {
			return false;
		}
		// Example: a 30 by 15 box is too flat, since 15 < 20.
		if (m_bounds.width < MIN_SIZE || m_bounds.height < MIN_SIZE) {
			return false;
		}
		for (Stroke s : getStrokes()) {
			// Any stroke taken for an ellipse rules out a box.
			if (s.isEllipse()) {
				return false;
			}
		}
		double horizontal = 0, vertical = 0, diagonal = 0;
		for (UMLLineWithLabel l : m_collection.getLabeledLines()) {
			double len = l.getLine().length();
			if (l.isHorizontal()) {
				horizontal += len;
			} else if (l.isVertical()) {
				vertical += len;
			} else {
				diagonal += len;
			}
		}
		double w = m_bounds.width, h = m_bounds.height;
		// Example: a 100 by 50 box needs at least 150 pixels of horizontal and 75 of vertical
		// lines; with 300 pixels of those, diagonal ink may reach 75.
		if (horizontal < 1.5 * w || vertical < 1.5 * h || diagonal > 0.25 * (horizontal + vertical)) {
			return false;
		}
		// each side of the box must carry ink
		if (!sideInked(true, m_bounds.y) || !sideInked(true, m_bounds.y + m_bounds.height)
				|| !sideInked(false, m_bounds.x) || !sideInked(false, m_bounds.x + m_bounds.width)) {
			return false;
		}
		return inkOnBorder();
	}

	/** Whether a horizontal (or vertical) line lies along the side at the given coordinate. */
	private boolean sideInked(boolean horizontalSide, double at) {
		// For a 100 by 50 box a line counts within 10 pixels of the side, judged by its midpoint,
		// and the side needs 60 pixels covered (30 for a vertical side). Overlapping lines each
		// add their full extent.
		double tolerance = 0.2 * Math.min(m_bounds.width, m_bounds.height);
		double needed = 0.6 * (horizontalSide ? m_bounds.width : m_bounds.height);
		double covered = 0;
		for (UMLLineWithLabel l : m_collection.getLabeledLines()) {
			Line line = l.getLine();
			if (horizontalSide && l.isHorizontal()
					&& Math.abs((line.getY1() + line.getY2()) / 2 - at) <= tolerance) {
				covered += Math.abs(line.getX2() - line.getX1());
			} else if (!horizontalSide && l.isVertical()
					&& Math.abs((line.getX1() + line.getX2()) / 2 - at) <= tolerance) {
				covered += Math.abs(line.getY2() - line.getY1());
			}
		}
		return covered >= needed;
	}

	/** Whether nine in ten points of the ink lie near the border of the bounding box. */
	private boolean inkOnBorder() {
		double tolerance = 0.2 * Math.min(m_bounds.width, m_bounds.height);
		int near = 0, all = 0;
		for (Stroke s : getStrokes()) {
			for (Point p : s.getPointVector()) {
				all++;
				// A point counts if it is near either vertical or either horizontal border.
				double dx = Math.min(Math.abs(p.x - m_bounds.x), Math.abs(p.x - (m_bounds.x + m_bounds.width)));
				double dy = Math.min(Math.abs(p.y - m_bounds.y), Math.abs(p.y - (m_bounds.y + m_bounds.height)));
				if (Math.min(dx, dy) <= tolerance) {
					near++;
				}
			}
		}
		// A group with no points fails; 90 per cent is enough.
		return all > 0 && near >= 0.9 * all;
	}

	/**
	 * Meaningful only when the collection had a bounding box.
	 */
	public int getX() { return m_bounds.x; }
	public int getY() { return m_bounds.y; }
	public int getWidth() { return m_bounds.width; }
	public int getHeight() { return m_bounds.height; }
}
