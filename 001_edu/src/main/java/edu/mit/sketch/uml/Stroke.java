package edu.mit.sketch.uml;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Polygon;
import edu.mit.sketch.toolkit.SimpleClassifier;

import java.awt.Dimension;
import java.awt.Graphics;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * One pen stroke of the UML sketch: its points as now shown (moved, rotated or scaled with the
 * shape it belongs to) and as first drawn, and what the stroke is taken for: a point (a tap), a
 * dash (a short flick), a line, an ellipse or a polygon. The recognition runs the toolkit's
 * classifier (through MetinRecognizer) on the points shown, when first asked after a change.
 */
public class Stroke extends Shape {

	/** A stroke whose points all fit in a box this small (pixels) is a tap. */
	public static final double POINT_EXTENT = 4;

	/** A stroke shorter than this (pixels of ink) is a dash. */
	public static final double DASH_LENGTH = 15;

	private List<Point> m_points = new Vector<Point>();
	private List<Point> m_originalPoints = new Vector<Point>();

	// recognition of the points shown, null until computed after a change
	private SimpleClassifier m_classifier;
	private boolean m_measured = false;
	private boolean m_isPoint, m_isDash;

	public Stroke() {
		setShortDescription("Stroke");
		setLongDescription("Unrecognized Stroke");
		setIsRecognizedShape(false);
	}

	public Stroke(Point p) {
		this();
		addPoint(p);
	}

	public Stroke(int x, int y) {
		this(new Point(x, y));
	}

	@Override
	public Object clone() {
		Stroke s = (Stroke)super.clone();
		s.m_points = copy(m_points);
		s.m_originalPoints = copy(m_originalPoints);
		return s;
	}

	private static List<Point> copy(List<Point> points) {
		List<Point> c = new Vector<Point>();
		for (Point p : points) {
			c.add(new Point(p.x, p.y, p.time_stamp));
		}
		return c;
	}

	/** Adds a point as drawn: it is shown and kept as an original point. */
	public void addPoint(Point p) {
		m_points.add(new Point(p.x, p.y, p.time_stamp));
		m_originalPoints.add(new Point(p.x, p.y, p.time_stamp));
		changed();
	}

	public void addPoint(int x, int y) {
		addPoint(new Point(x, y));
	}

	/** The points as shown. */
	public List<Point> getPointVector() {
		return m_points;
	}

	public Point getFirstPoint() {
		return m_points.get(0);
	}

	public Point getLastPoint() {
		return m_points.get(m_points.size() - 1);
	}

	/** Whether the stroke ends where it began (a closed figure, or a tap). */
	public boolean isStartEndSame() {
		return S_UMLPoint.close(getFirstPoint(), getLastPoint());
	}

	private void changed() {
		m_classifier = null;
		m_measured = false;
	}

	// ---------------------------------------------------------------- recognition

	/** Measures the stroke: whether it is a tap or a dash. */
	public void compute() {
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		double length = 0;
		for (int i = 0; i < m_points.size(); i++) {
			Point p = m_points.get(i);
			minX = Math.min(minX, p.x);
			minY = Math.min(minY, p.y);
			maxX = Math.max(maxX, p.x);
			maxY = Math.max(maxY, p.y);
			if (i > 0) {
				length += S_UMLPoint.distance(m_points.get(i - 1), p);
			}
		}
		m_isPoint = m_points.isEmpty() || (maxX - minX <= POINT_EXTENT && maxY - minY <= POINT_EXTENT);
		m_isDash = !m_isPoint && length < DASH_LENGTH;
		m_measured = true;
	}

	/** Fits a line, an ellipse and a polygon to the stroke and chooses one. */
	public void computeShape() {
		if (!m_measured) {
			compute();
		}
		if (m_isPoint || m_points.size() < 3) {
			m_classifier = null;
			return;
		}
		MetinRecognizer recognizer = new MetinRecognizer();
		m_classifier = (SimpleClassifier)recognizer.recognizeLine(distinctPoints());
		m_classifier.classify();
	}

	/** The points without repeats of the same place one after another (the fits need a path). */
	private List<Point> distinctPoints() {
		List<Point> pts = new Vector<Point>();
		for (Point p : m_points) {
			if (pts.isEmpty() || pts.get(pts.size() - 1).distance(p) > 0) {
				pts.add(p);
			}
		}
		return pts;
	}

	private SimpleClassifier shape() {
		if (m_classifier == null && !isPoint()) {
			computeShape();
		}
		return m_classifier;
	}

	public boolean isPoint() {
		if (!m_measured) {
			compute();
		}
		return m_isPoint;
	}

	public boolean isDash() {
		if (!m_measured) {
			compute();
		}
		return m_isDash;
	}

	public boolean isLine() {
		if (isPoint() || isDash()) {
			return false;
		}
		SimpleClassifier c = shape();
		return c != null && c.isLine();
	}

	public boolean isEllipse() {
		if (isPoint() || isDash()) {
			return false;
		}
		SimpleClassifier c = shape();
		return c != null && c.isEllipse();
	}

	/** The line through the stroke: its fit when it is a line, else from first to last point. */
	public Line getLine() {
		SimpleClassifier c = isPoint() ? null : shape();
		if (c != null && c.isLine() && c.getLineApproximation() != null) {
			return c.getLineApproximation();
		}
		return new Line(getFirstPoint(), getLastPoint());
	}

	public Ellipse getEllipse() {
		SimpleClassifier c = isPoint() ? null : shape();
		return c == null ? null : c.getEllipseApproximation();
	}

	/** The polygon fit of the stroke (its corners), or null for a tap. */
	public Polygon getPolygon() {
		SimpleClassifier c = isPoint() ? null : shape();
		return c == null ? null : c.getPolygonApproximation();
	}

	/** Whether the line (as found in this stroke's collection) is this stroke's line or an edge. */
	public boolean hasLine(Line l) {
		if (isPoint()) {
			return false;
		}
		if (isLine() || isDash()) {
			return sameLine(getLine(), l);
		}
		Polygon p = getPolygon();
		if (p == null) {
			return false;
		}
		for (int i = 0; i < p.npoints - 1; i++) {
			if (sameLine(new Line(p.xpoints[i], p.ypoints[i], p.xpoints[i + 1], p.ypoints[i + 1]), l)) {
				return true;
			}
		}
		return false;
	}

	private static boolean sameLine(Line a, Line b) {
		return a.getP1().distance(b.getP1()) < 1 && a.getP2().distance(b.getP2()) < 1;
	}

	// ---------------------------------------------------------------- moving

	/** Shows the points as first drawn again. */
	public void resetOriginalPoints() {
		m_points = copy(m_originalPoints);
		changed();
	}

	/** Takes the points as shown as the ones first drawn. */
	public void setPointsAsOriginal() {
		m_originalPoints = copy(m_points);
	}

	/**
	 * Shows the stroke as first drawn, turned, scaled and moved so that it runs from start to end.
	 */
	public void setEndPoints(Point start, Point end) {
		resetOriginalPoints();
		Point first = getFirstPoint(), last = getLastPoint();
		double length = first.distance(last);
		if (length == 0) {
			translate(start.x - first.x, start.y - first.y);
			return;
		}
		rotate(start.getAngle(end) - first.getAngle(last));
		scale(start.distance(end) / length);
		first = getFirstPoint();
		translate(start.x - first.x, start.y - first.y);
	}

	/** Turns the points shown about the origin. */
	public void rotate(double theta) {
		for (Point p : m_points) {
			p.rotate(theta);
		}
		changed();
	}

	/** Scales the points shown about the origin. */
	public void scale(double factor) {
		for (Point p : m_points) {
			p.scale(factor);
		}
		changed();
	}

	public void scaleX(double factor) {
		for (Point p : m_points) {
			p.x *= factor;
		}
		changed();
	}

	public void scaleY(double factor) {
		for (Point p : m_points) {
			p.y *= factor;
		}
		changed();
	}

	@Override
	public void translate(double x, double y) {
		for (Point p : m_points) {
			p.translate(x, y);
		}
		changed();
	}

	// ---------------------------------------------------------------- Shape

	/** Draws the ink; returns its lower right corner. */
	@Override
	public Dimension paintDrawn(Graphics g) {
		int maxX = 0, maxY = 0;
		for (int i = 0; i < m_points.size(); i++) {
			Point p = m_points.get(i);
			if (i > 0) {
				Point q = m_points.get(i - 1);
				g.drawLine((int)q.x, (int)q.y, (int)p.x, (int)p.y);
			} else if (m_points.size() == 1) {
				g.drawLine((int)p.x, (int)p.y, (int)p.x, (int)p.y);
			}
			maxX = Math.max(maxX, (int)Math.ceil(p.x));
			maxY = Math.max(maxY, (int)Math.ceil(p.y));
		}
		return new Dimension(maxX, maxY);
	}

	/**
	 * Loose ink is not picked by the pointer: a press on a class or interface must find that
	 * shape even where a stroke (the one just begun, or an unrecognised one) lies over it.
	 */
	@Override
	public boolean containsPoint(Point p, boolean drawOrig) {
		return false;
	}

	/** A scribble crossing the ink more than three times deletes the stroke. */
	@Override
	public boolean strokesDeleteShape(List<Stroke> strokes, boolean drawOrig) {
		List<Stroke> me = new Vector<Stroke>();
		me.add(this);
		return S_UMLLine.countIntersectingStrokeVector(strokes, me) > 3;
	}

	/**
	 * Writes the stroke for UMLFileLoader: its time, the points shown and the points first drawn,
	 * each point as x,y.
	 */
	public void write(BufferedWriter out) throws IOException {
		try {
			out.write("(New Stroke\n");
			out.write("(Time:" + getTime() + ")\n");
			out.write("(Points:" + pointsString(m_points) + ")\n");
			out.write("(OriginalPoints:" + pointsString(m_originalPoints) + ")\n");
			out.write(")\n\n");
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	private static String pointsString(List<Point> points) {
		StringBuilder b = new StringBuilder();
		for (Point p : points) {
			if (b.length() > 0) {
				b.append(' ');
			}
			b.append(p.x).append(',').append(p.y);
		}
		return b.toString();
	}

	/** Sets the points shown and first drawn, as read back by UMLFileLoader. */
	void setPoints(List<Point> shown, List<Point> original) {
		m_points = copy(shown);
		m_originalPoints = copy(original);
		changed();
	}

	@Override
	public String toString() {
		return "Stroke(" + m_points.size() + " points, time " + getTime() + ")";
	}
}
