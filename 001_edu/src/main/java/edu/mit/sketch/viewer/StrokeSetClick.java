package edu.mit.sketch.viewer;

import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeSet;

import java.awt.geom.Point2D;

/**
 * Where a click on a sketch display landed: the stroke point closest to it, the stroke holding
 * that point and the stroke set holding the stroke (see
 * MousableSketchDisplay.findClosestSetStrokePoint).
 */
public class StrokeSetClick {

	private StrokeSet m_set;
	private StrokeData m_stroke;
	private Point2D m_point;
	private int m_pointIndex;

	/**
	 * @param set the stroke set holding the stroke
	 * @param stroke the stroke holding the point
	 * @param point the stroke point closest to the click
	 * @param pointIndex the index of the point in the stroke's vertices
	 */
	public StrokeSetClick(StrokeSet set, StrokeData stroke, Point2D point, int pointIndex) {
		m_set = set;
		m_stroke = stroke;
		m_point = point;
		m_pointIndex = pointIndex;
	}

	public StrokeData getStroke() {
		return m_stroke;
	}

	public Point2D getPoint() {
		return m_point;
	}

	/**
	 * This index counts positions in the stroke's vertex list, not in the stroke set.
	 */
	public int getPointIndex() {
		return m_pointIndex;
	}
}
