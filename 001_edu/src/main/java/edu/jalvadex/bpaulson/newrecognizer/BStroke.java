package edu.jalvadex.bpaulson.newrecognizer;

import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.util.ArrayList;

/**
 * Primitive recogniser for one stroke. Each primitive is fitted and tested:
 * <ul>
 * <li>Line: orthogonal least squares; RMS distance under 2% of the length, endpoints 93% of the
 * path apart.</li>
 * <li>Arc and Circle: least-squares circle, RMS radial error under 8% of the radius; an arc sweeps
 * 20 to 288 degrees about the centre, a circle 288 degrees or more.</li>
 * <li>Ellipse: axes from the points' covariance, RMS error under 8%, sweeping 288 degrees or more.</li>
 * <li>Helix and Spiral: turning over 468 degrees; a helix is elongated (axis ratio 1.5 or more), a
 * spiral's radius grows or shrinks steadily.</li>
 * <li>Curve: any smooth open stroke (no corner inside) turning less than 360 degrees.</li>
 * <li>Polyline (every segment between corners a line) and Complex (each segment a line or an arc),
 * only when composite fits are allowed and the stroke has a corner inside.</li>
 * </ul>
 * The passed fits come first, simplest first in the order above; the failed ones follow, lowest
 * error first. The list is never empty.
 */
public class BStroke {

	/**
	 * Passed fits are ranked by position here. A name not listed ranks after all of them.
	 */
	private static final String[] ORDER = { "Line", "Arc", "Circle", "Ellipse", "Helix", "Spiral", "Curve",
			"Polyline", "Complex" };
	private static final double LINE_ERROR = 0.02, LINE_CHORD = 0.93, ROUND_ERROR = 0.08;
	/**
	 * In radians. 288 degrees is 0.8 of a turn, and 468 degrees is 1.3 turns.
	 */
	private static final double MIN_ARC = Math.toRadians(20), FULL = Math.toRadians(288),
			OVER = Math.toRadians(468);

	private StrokeFeatures features;

	public BStroke(TStroke t) {
		int n = t.numPoints();
		double[] x = new double[n];
		double[] y = new double[n];
		long[] time = new long[n];
		for (int i = 0; i < n; i++) {
			TPoint p = t.getPoint(i);
			x[i] = p.getX();
			y[i] = p.getY();
			time[i] = p.getTime();
		}
		// StrokeFeatures drops repeated points, so every index below refers to its arrays, not to
		// t.
		features = new StrokeFeatures(x, y, time);
	}

	public StrokeFeatures getFeatures() {
		return features;
	}

	/**
	 * @param allowComposite also try Polyline and Complex
	 * @return the fits, best first
	 */
	public ArrayList<Fit> recognize(boolean allowComposite) {
		double[] x = features.getX(), y = features.getY();
		int n = x.length;
		ArrayList<Fit> fits = new ArrayList<Fit>();
		double length = features.getStrokeLength();
		// Fewer than three distinct points, or no length, gives a single passing Line with error
		// 0.
		if (n < 3 || length == 0) {
			fits.add(new PrimitiveFit("Line", 0, true));
			return fits;
		}
		double turning = Math.abs(features.getTotalRotation());
		ArrayList<Integer> corners = features.getFinalCorners();
		// The corners include both endpoints, so two or fewer means no corner inside.
		boolean smooth = corners.size() <= 2;

		double lineErr = lineError(x, y, 0, n - 1);
		// Example: 100 px of path with an RMS off-line spread of 1 px gives 0.01, which is under
		// 0.02.
		boolean line = lineErr < LINE_ERROR && chord(x, y, 0, n - 1) > LINE_CHORD;
		fits.add(new PrimitiveFit("Line", lineErr, line));

		double[] circle = fitCircle(x, y, 0, n - 1);
		double circErr = circle[3];
		// For collinear points the fit returns an infinite error, so Arc and Circle fail whatever
		// this sweep is.
		double sweep = sweep(x, y, circle[0], circle[1]);
		fits.add(new PrimitiveFit("Arc", circErr, circErr < ROUND_ERROR && sweep >= MIN_ARC && sweep < FULL));
		fits.add(new PrimitiveFit("Circle", circErr, circErr < ROUND_ERROR && sweep >= FULL));

		double[] cov = covariance(x, y, 0, n - 1);
		double ellErr = ellipseError(x, y, cov);
		// The ellipse sweep is taken about the point mean, not the circle centre.
		fits.add(new PrimitiveFit("Ellipse", ellErr, ellErr < ROUND_ERROR && sweep(x, y, cov[0], cov[1]) >= FULL));

		// The floor avoids dividing by zero for collinear points. Example: eigenvalues 9 and 4
		// give a ratio of 1.5.
		double axisRatio = Math.sqrt(cov[5] / Math.max(cov[6], 1e-12));
		// The more elongated the stroke, the lower the error.
		fits.add(new PrimitiveFit("Helix", 1 / axisRatio, turning > OVER && axisRatio >= 1.5));
		double radialTrend = radialTrend(x, y);
		fits.add(new PrimitiveFit("Spiral", 1 - radialTrend, turning > OVER && axisRatio < 1.5 && radialTrend > 0.7));

		fits.add(new PrimitiveFit("Curve", Math.min(lineErr, circErr), smooth && turning < 2 * Math.PI));
		boolean complexPassed = false;
		double complexError = 0;

		if (allowComposite && !smooth) {
			ArrayList<Fit> subs = new ArrayList<Fit>();
			boolean allLines = true;
			complexPassed = true;
			double worst = 0;
			for (int k = 1; k < corners.size(); k++) {
				int a = corners.get(k - 1), b = corners.get(k);
				double e = lineError(x, y, a, b);
				// Fewer than three points cannot define a circle, so such a segment counts as a
				// line.
				if (b - a < 2 || (e < LINE_ERROR && chord(x, y, a, b) > LINE_CHORD)) {
					subs.add(new PrimitiveFit("Line", e, true));
				} else {
					allLines = false;
					double[] c = fitCircle(x, y, a, b);
					subs.add(new PrimitiveFit("Arc", c[3], c[3] < ROUND_ERROR));
					// Line segments always pass, so only the arcs can fail Complex.
					complexPassed &= c[3] < ROUND_ERROR;
					e = c[3];
				}
				worst = Math.max(worst, e);
			}
			// An error of 1 when some segment is not a line sorts this after most fits.
			fits.add(new PrimitiveFit("Polyline", allLines ? worst : 1, allLines));
			fits.add(new ComplexFit(subs));
			// ComplexFit carries no error of its own, so its error and pass flag are kept here.
			complexError = worst;
		}

		ArrayList<Fit> passed = new ArrayList<Fit>(), failed = new ArrayList<Fit>();
		for (Fit f : fits) {
			if (f instanceof ComplexFit ? complexPassed : ((PrimitiveFit) f).passed)
				passed.add(f);
			else
				failed.add(f);
		}
		// List.sort is stable, so equal ranks keep the order they were added in.
		passed.sort((a, b) -> rank(a) - rank(b));
		final double ce = complexError;
		// Failed fits go lowest error first. Infinite errors sort last.
		failed.sort((a, b) -> Double.compare(errorOf(a, ce), errorOf(b, ce)));
		passed.addAll(failed);
		return passed;
	}

	private static double errorOf(Fit f, double complexError) {
		return f instanceof ComplexFit ? complexError : ((PrimitiveFit) f).error;
	}

	private static int rank(Fit f) {
		for (int i = 0; i < ORDER.length; i++)
			if (ORDER[i].equals(f.getName()))
				return i;
		return ORDER.length;
	}

	/** Distance between the end points over the path length from a to b. */
	private static double chord(double[] x, double[] y, int a, int b) {
		double path = 0;
		for (int i = a + 1; i <= b; i++)
			path += Math.hypot(x[i] - x[i - 1], y[i] - y[i - 1]);
		// A path of zero length counts as fully straight.
		return path == 0 ? 1 : Math.hypot(x[b] - x[a], y[b] - y[a]) / path;
	}

	/**
	 * @return mean x, mean y, var x, var y, cov xy, larger and smaller eigenvalue, and the angle
	 *         of the major axis, of the points a..b
	 */
	private static double[] covariance(double[] x, double[] y, int a, int b) {
		int m = b - a + 1;
		double mx = 0, my = 0;
		for (int i = a; i <= b; i++) {
			mx += x[i];
			my += y[i];
		}
		mx /= m;
		my /= m;
		double sxx = 0, syy = 0, sxy = 0;
		for (int i = a; i <= b; i++) {
			sxx += (x[i] - mx) * (x[i] - mx);
			syy += (y[i] - my) * (y[i] - my);
			sxy += (x[i] - mx) * (y[i] - my);
		}
		sxx /= m;
		syy /= m;
		sxy /= m;
		// Eigenvalues of the 2x2 covariance. The smaller one is clamped at 0 against rounding
		// below zero.
		double half = (sxx + syy) / 2, root = Math.sqrt((sxx - syy) * (sxx - syy) / 4 + sxy * sxy);
		return new double[] { mx, my, sxx, syy, sxy, half + root, Math.max(0, half - root),
				0.5 * Math.atan2(2 * sxy, sxx - syy) };
	}

	/** RMS orthogonal distance to the best line through points a..b, over their path length. */
	private static double lineError(double[] x, double[] y, int a, int b) {
		double path = 0;
		for (int i = a + 1; i <= b; i++)
			path += Math.hypot(x[i] - x[i - 1], y[i] - y[i - 1]);
		if (path == 0)
			return 0;
		// The smaller eigenvalue is the mean squared distance across the principal axis.
		return Math.sqrt(covariance(x, y, a, b)[6]) / path;
	}

	/**
	 * Least-squares circle x^2+y^2+Dx+Ey+F=0 through points a..b.
	 * @return centre x, centre y, radius and the RMS radial error over the radius (infinite when
	 *         the points are collinear)
	 */
	private static double[] fitCircle(double[] x, double[] y, int a, int b) {
		// normal equations of [x y 1][D E F]' = -(x^2+y^2), on coordinates relative to the mean
		double[] c = covariance(x, y, a, b);
		double[][] m = new double[3][4];
		for (int i = a; i <= b; i++) {
			// Coordinates relative to the mean keep the sums in the normal equations small.
			double u = x[i] - c[0], v = y[i] - c[1], r = -(u * u + v * v);
			double[] row = { u, v, 1 };
			for (int j = 0; j < 3; j++) {
				for (int k = 0; k < 3; k++)
					m[j][k] += row[j] * row[k];
				m[j][3] += row[j] * r;
			}
		}
		double[] s = solve(m);
		if (s == null)
			return new double[] { 0, 0, 0, Double.POSITIVE_INFINITY };
		// Centre (-D/2, -E/2), relative to the mean. Example: D = -4, E = 0, F = -5 gives centre
		// (2, 0) and r^2 = 4 + 5 = 9, so r = 3.
		double cx = -s[0] / 2, cy = -s[1] / 2, r2 = cx * cx + cy * cy - s[2];
		// No real circle, so the fit fails.
		if (r2 <= 0)
			return new double[] { 0, 0, 0, Double.POSITIVE_INFINITY };
		double r = Math.sqrt(r2), err = 0;
		for (int i = a; i <= b; i++) {
			double d = Math.hypot(x[i] - c[0] - cx, y[i] - c[1] - cy) - r;
			err += d * d;
		}
		// The centre is shifted back by the mean, to the stroke's coordinates.
		return new double[] { cx + c[0], cy + c[1], r, Math.sqrt(err / (b - a + 1)) / r };
	}

	/** Gaussian elimination of a 3x4 augmented matrix; null if singular. */
	private static double[] solve(double[][] m) {
		for (int col = 0; col < 3; col++) {
			int piv = col;
			for (int r = col + 1; r < 3; r++)
				if (Math.abs(m[r][col]) > Math.abs(m[piv][col]))
					piv = r;
			// The tolerance scales with the matrix. Collinear points make the system singular.
			if (Math.abs(m[piv][col]) < 1e-9 * (1 + Math.abs(m[0][0]) + Math.abs(m[1][1])))
				return null;
			double[] t = m[col];
			m[col] = m[piv];
			m[piv] = t;
			for (int r = 0; r < 3; r++) {
				if (r == col)
					continue;
				double f = m[r][col] / m[col][col];
				for (int k = col; k < 4; k++)
					m[r][k] -= f * m[col][k];
			}
		}
		// Every column was cleared above and below its pivot, so the matrix is diagonal.
		return new double[] { m[0][3] / m[0][0], m[1][3] / m[1][1], m[2][3] / m[2][2] };
	}

	/**
	 * RMS of (normalised radius - 1) against the ellipse whose axes come from the covariance: a
	 * point spread evenly round an ellipse with semi-axis a has variance a^2/2 along it.
	 */
	private static double ellipseError(double[] x, double[] y, double[] cov) {
		// Example: an eigenvalue of 50 gives a semi-axis of 10.
		double a = Math.sqrt(2 * cov[5]), b = Math.sqrt(2 * cov[6]);
		if (b == 0)
			return Double.POSITIVE_INFINITY;
		double cos = Math.cos(cov[7]), sin = Math.sin(cov[7]), err = 0;
		for (int i = 0; i < x.length; i++) {
			double dx = x[i] - cov[0], dy = y[i] - cov[1];
			// Rotates each point into the frame of the major axis.
			double u = dx * cos + dy * sin, v = -dx * sin + dy * cos;
			double d = Math.sqrt((u / a) * (u / a) + (v / b) * (v / b)) - 1;
			err += d * d;
		}
		return Math.sqrt(err / x.length);
	}

	/** Absolute angle swept by the points about (cx, cy), in radians. */
	private static double sweep(double[] x, double[] y, double cx, double cy) {
		double total = 0, prev = Math.atan2(y[0] - cy, x[0] - cx);
		for (int i = 1; i < x.length; i++) {
			double a = Math.atan2(y[i] - cy, x[i] - cx), d = a - prev;
			// Keeps each step within (-pi, pi]. Example: going from 170 to -170 degrees is a step
			// of +20 degrees.
			if (d > Math.PI)
				d -= 2 * Math.PI;
			else if (d < -Math.PI)
				d += 2 * Math.PI;
			total += d;
			prev = a;
		}
		return Math.abs(total);
	}

	/** Absolute correlation of the distance from the points' centroid with the point index. */
	private static double radialTrend(double[] x, double[] y) {
		int n = x.length;
		double mx = 0, my = 0;
		for (int i = 0; i < n; i++) {
			mx += x[i];
			my += y[i];
		}
		mx /= n;
		my /= n;
		double[] r = new double[n];
		double mr = 0, mi = (n - 1) / 2.0;
		for (int i = 0; i < n; i++) {
			r[i] = Math.hypot(x[i] - mx, y[i] - my);
			mr += r[i];
		}
		mr /= n;
		double sri = 0, srr = 0, sii = 0;
		for (int i = 0; i < n; i++) {
			sri += (r[i] - mr) * (i - mi);
			srr += (r[i] - mr) * (r[i] - mr);
			sii += (i - mi) * (i - mi);
		}
		// Equal distances from the centroid give 0. The result lies in [0, 1].
		return srr == 0 ? 0 : Math.abs(sri / Math.sqrt(srr * sii));
	}
}
