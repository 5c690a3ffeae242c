package edu.mit.sketch.uml;

import edu.mit.sketch.geom.Point;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.List;
import java.util.Vector;

/**
 * A UML interface, sketched as a circle: (x, y) is the top left of the circle's box and the radius
 * its size. A "test" interface is the loose end of a link that is attached to nothing yet (a
 * point with radius 0); it is not part of the diagram.
 */
public class UMLInterface extends UMLClass {

	private static final long serialVersionUID = 1L;

	private int m_radius;
	private boolean m_test = false;

	/** An interface named n, drawn as a circle of radius r in the box whose top left is (x, y). */
	public UMLInterface(String n, int x, int y, int r) {
		setName(n);
		setLongDescription("UML Interface");
		setShortDescription("UMLInterface");
		m_radius = r;
		// Width and height are the circle's bounding box, 2r on each side.
		m_width = 2 * r;
		m_height = 2 * r;
		setX(x);
		setY(y);
		setFrameTitle("UML Interface");
		setCanBeRecognizedFurther(true);
		setTextUpdated(false);
	}

	/** An interface read back from a saved file (see UMLClass.write). */
	public UMLInterface(long time, String name, List<Stroke> strokes, List<UMLMethod> methods,
			List<UMLProperty> properties, int x, int y, int width, int height) {
		super(time, name, strokes, methods, properties, x, y, width, height);
		setLongDescription("UML Interface");
		setShortDescription("UMLInterface");
		setCanBeRecognizedFurther(true);
		// A saved box that is not square takes its larger side: width 40 and height 30 give radius
		// 20.
		m_radius = Math.max(width, height) / 2;
	}

	public boolean isTest() { return m_test; }
	public void setTest(boolean test) { m_test = test; }
	public int getRadius() { return m_radius; }

	public Point getCenter() {
		return new Point(getX() + m_radius, getY() + m_radius);
	}

	@Override
	public Dimension paintClean(Graphics g) {
		// A test interface draws nothing, and its corner is reported as the painted extent.
		if (m_test) {
			return new Dimension(getX(), getY());
		}
		g.drawOval(getX(), getY(), 2 * m_radius, 2 * m_radius);
		drawName(g, new Font("Serif", Font.BOLD, 12));
		return new Dimension(getX() + 2 * m_radius, getY() + 2 * m_radius);
	}

	@Override
	public Dimension paintDrawn(Graphics g) {
		if (m_test) {
			return new Dimension(getX(), getY());
		}
		Dimension d = super.paintDrawn(g);
		drawName(g, new Font("Kristen ITC", Font.BOLD, 12));
		// The extent reaches 14 pixels below the circle so that it covers the name drawn there.
		return new Dimension(Math.max(d.width, getX() + 2 * m_radius), Math.max(d.height, getY() + 2 * m_radius + 14));
	}

	private void drawName(Graphics g, Font f) {
		if (getName() == null) {
			return;
		}
		g.setFont(f);
		// the name under the circle
		g.drawString(getName(), getX(), getY() + 2 * m_radius + 14);
	}

	/** Within the circle or up to 10 pixels outside it. */
	@Override
	public boolean nearby(Point p, boolean drawOrig) {
		// The distance is measured from the centre: with radius 10, a point up to 20 pixels from
		// the centre counts.
		return S_UMLPoint.distance(p, getCenter()) <= m_radius + 10;
	}

	@Override
	public boolean containsPoint(Point p, boolean drawOrig) {
		return nearby(p, drawOrig);
	}

	/** A scribble crossing the circle's diameter more than three times deletes it. */
	@Override
	public boolean strokesDeleteShape(List<Stroke> strokes, boolean drawOrig) {
		// This is a horizontal segment through the centre, from the circle's left edge to its
		// right edge, that the scribble must cross.
		Stroke s = new Stroke(getX(), getY() + m_radius);
		s.addPoint(getX() + 2 * m_radius, getY() + m_radius);
		List<Stroke> across = new Vector<Stroke>();
		across.add(s);
		return S_UMLLine.countIntersectingStrokeVector(strokes, across) > 3;
	}
}
