package edu.jalvadex.bpaulson.onedollar;

import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.util.List;

/**
 * A stroke for the $1 unistroke recogniser: resampled to 64 points spaced evenly along its path,
 * rotated so the line from its centroid to its first point lies at angle 0, scaled to a 250 x 250
 * square and moved so its centroid is the origin. A template carries the name of its symbol; an
 * unnamed stroke takes the name of the nearest template when recognised. Distance is the mean
 * point-to-point distance, minimised over rotations of +/-45 degrees by golden-section search down
 * to 2 degrees.
 */
public class OneDollarStroke {

	private static final int NUM_POINTS = 64;
	private static final double SQUARE_SIZE = 250.0;
	private static final double HALF_DIAGONAL = 0.5 * Math.sqrt(2 * SQUARE_SIZE * SQUARE_SIZE);
	private static final double ANGLE_RANGE = Math.toRadians(45), ANGLE_PRECISION = Math.toRadians(2);
	private static final double PHI = 0.5 * (-1.0 + Math.sqrt(5.0));

	private double[] x, y;
	private String name;
	private double score;

	/** An unlabelled stroke, to be recognised. */
	public OneDollarStroke(TStroke s) {
		this(s, null);
	}

	/** A template of the symbol called name. */
	public OneDollarStroke(TStroke s, String name) {
		this.name = name;
		int n = s.numPoints();
		double[] px = new double[n], py = new double[n];
		for (int i = 0; i < n; i++) {
			TPoint p = s.getPoint(i);
			px[i] = p.getX();
			py[i] = p.getY();
		}
		resample(px, py);
		rotateToZero();
		scaleAndTranslate();
	}

	private void resample(double[] px, double[] py) {
		x = new double[NUM_POINTS];
		y = new double[NUM_POINTS];
		double length = 0;
		for (int i = 1; i < px.length; i++)
			length += Math.hypot(px[i] - px[i - 1], py[i] - py[i - 1]);
		if (px.length == 0)
			return;
		double interval = length / (NUM_POINTS - 1), d = 0;
		double lastX = px[0], lastY = py[0];
		int k = 0;
		x[k] = lastX;
		y[k++] = lastY;
		for (int i = 1; i < px.length && k < NUM_POINTS; i++) {
			double seg = Math.hypot(px[i] - lastX, py[i] - lastY);
			if (interval > 0 && d + seg >= interval) {
				double t = (interval - d) / seg;
				lastX = lastX + t * (px[i] - lastX);
				lastY = lastY + t * (py[i] - lastY);
				x[k] = lastX;
				y[k++] = lastY;
				d = 0;
				i--; // the new point starts the next segment
			} else {
				d += seg;
				lastX = px[i];
				lastY = py[i];
			}
		}
		// rounding can leave the last point(s) unset
		for (; k < NUM_POINTS; k++) {
			x[k] = px[px.length - 1];
			y[k] = py[py.length - 1];
		}
	}

	private double centroidX() {
		double s = 0;
		for (double v : x)
			s += v;
		return s / x.length;
	}

	private double centroidY() {
		double s = 0;
		for (double v : y)
			s += v;
		return s / y.length;
	}

	private void rotateToZero() {
		double cx = centroidX(), cy = centroidY();
		double[][] r = rotate(x, y, -Math.atan2(y[0] - cy, x[0] - cx), cx, cy);
		x = r[0];
		y = r[1];
	}

	private static double[][] rotate(double[] x, double[] y, double angle, double cx, double cy) {
		double cos = Math.cos(angle), sin = Math.sin(angle);
		double[] rx = new double[x.length], ry = new double[y.length];
		for (int i = 0; i < x.length; i++) {
			rx[i] = (x[i] - cx) * cos - (y[i] - cy) * sin + cx;
			ry[i] = (x[i] - cx) * sin + (y[i] - cy) * cos + cy;
		}
		return new double[][] { rx, ry };
	}

	private void scaleAndTranslate() {
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int i = 0; i < x.length; i++) {
			minX = Math.min(minX, x[i]);
			maxX = Math.max(maxX, x[i]);
			minY = Math.min(minY, y[i]);
			maxY = Math.max(maxY, y[i]);
		}
		// a straight stroke has no extent on one side: it is not stretched that way
		double w = maxX - minX > 0 ? maxX - minX : 1, h = maxY - minY > 0 ? maxY - minY : 1;
		for (int i = 0; i < x.length; i++) {
			x[i] = x[i] * SQUARE_SIZE / w;
			y[i] = y[i] * SQUARE_SIZE / h;
		}
		double cx = centroidX(), cy = centroidY();
		for (int i = 0; i < x.length; i++) {
			x[i] -= cx;
			y[i] -= cy;
		}
	}

	private double distanceAtAngle(OneDollarStroke t, double angle) {
		double[][] r = rotate(x, y, angle, 0, 0);
		double d = 0;
		for (int i = 0; i < NUM_POINTS; i++)
			d += Math.hypot(r[0][i] - t.x[i], r[1][i] - t.y[i]);
		return d / NUM_POINTS;
	}

	private double distanceAtBestAngle(OneDollarStroke t) {
		double a = -ANGLE_RANGE, b = ANGLE_RANGE;
		double x1 = PHI * a + (1 - PHI) * b, f1 = distanceAtAngle(t, x1);
		double x2 = (1 - PHI) * a + PHI * b, f2 = distanceAtAngle(t, x2);
		while (Math.abs(b - a) > ANGLE_PRECISION) {
			if (f1 < f2) {
				b = x2;
				x2 = x1;
				f2 = f1;
				x1 = PHI * a + (1 - PHI) * b;
				f1 = distanceAtAngle(t, x1);
			} else {
				a = x1;
				x1 = x2;
				f1 = f2;
				x2 = (1 - PHI) * a + PHI * b;
				f2 = distanceAtAngle(t, x2);
			}
		}
		return Math.min(f1, f2);
	}

	/**
	 * Takes the name of the nearest template and sets the score to 1 - distance / half diagonal.
	 * With no templates the name and score stay as they are.
	 */
	public void recognize(List<OneDollarStroke> templates) {
		double best = Double.MAX_VALUE;
		for (OneDollarStroke t : templates) {
			double d = distanceAtBestAngle(t);
			if (d < best) {
				best = d;
				name = t.name;
			}
		}
		if (!templates.isEmpty())
			score = 1.0 - best / HALF_DIAGONAL;
	}

	/** @return the symbol name: the template's own, or the one recognised */
	public String getName() {
		return name;
	}

	/** @return the score of the last recognition, 1 for a perfect match */
	public double getScore() {
		return score;
	}

	/** @return whether this stroke's name is the given symbol name */
	public boolean isSameAs(String symbol) {
		return name != null && name.equals(symbol);
	}
}
