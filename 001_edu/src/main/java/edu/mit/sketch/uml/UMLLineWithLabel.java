package edu.mit.sketch.uml;

import edu.mit.sketch.geom.Line;

/**
 * A line of a stroke collection with its angle and the orientation that angle names: horizontal,
 * vertical or diagonal.
 */
public class UMLLineWithLabel {

	public static final String HORIZONTAL = "horizontal";
	public static final String VERTICAL = "vertical";
	public static final String DIAGONAL = "diagonal";

	/** Lines within this angle (radians, 20 degrees) of an axis take that axis' label. */
	public static final double AXIS_TOLERANCE = Math.toRadians(20);

	private Line m_line;
	private double m_angle;
	private String m_label;

	/**
	 * @param angle the line's angle in radians (Line.getAngle)
	 */
	public UMLLineWithLabel(Line line, double angle) {
		m_line = line;
		m_angle = angle;
		// fold into [0, 180): a line has no direction
		double a = ((angle % Math.PI) + Math.PI) % Math.PI;
		// Java's % keeps the sign of the angle, so -10 degrees folds to 170, which lies within 20
		// of 180 and is labelled horizontal.
		if (a <= AXIS_TOLERANCE || a >= Math.PI - AXIS_TOLERANCE) {
			m_label = HORIZONTAL;
		} else if (Math.abs(a - Math.PI / 2) <= AXIS_TOLERANCE) {
			m_label = VERTICAL;
		} else {
			m_label = DIAGONAL;
		}
	}

	public Line getLine() { return m_line; }
	public double getAngle() { return m_angle; }
	public String getLabel() { return m_label; }
	public boolean isHorizontal() { return HORIZONTAL.equals(m_label); }
	public boolean isVertical() { return VERTICAL.equals(m_label); }
}
