package edu.jalvadex.bpaulson.newrecognizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Per-point features of one stroke (arc length, speed, direction, curvature) and its corners.
 * Repeated points are dropped first. Corners are found on a copy resampled at an equal spacing
 * of 1/40 of the bounding-box diagonal: a point is a corner candidate where the chord across
 * +/-3 resampled points is a local minimum below 95% of the median chord; candidates whose
 * direction changes by less than 35 degrees across that window, or that lie in the first or last
 * 5% of the stroke (hooks), are dropped, and a segment between
 * corners that is not straight gets a corner at its shortest chord. The final corners always hold
 * the first and last point.
 */
public class StrokeFeatures {

	public static final int X = 0, Y = 1, SPEED = 2, DIRECTION = 3, CURVATURE = 4, ARC_LENGTH = 5;
	private static final String[] NAMES = { "x", "y", "speed", "direction", "curvature", "arc length" };

	/** Points each side over which direction, curvature and speed are taken. */
	private static final int WINDOW = 2;
	private static final int STRAW_WINDOW = 3;
	private static final double MIN_CORNER_TURN = Math.toRadians(35);

	private double[] x, y;
	private long[] time;
	private double[] arcLength, speed, direction, curvature;
	private ArrayList<Integer> corners;

	public StrokeFeatures(double[] xs, double[] ys, long[] ts) {
		int n = 0;
		x = new double[xs.length];
		y = new double[xs.length];
		time = new long[xs.length];
		for (int i = 0; i < xs.length; i++) {
			// Only an exact repeat of the previous kept point is dropped.
			if (n > 0 && xs[i] == x[n - 1] && ys[i] == y[n - 1])
				continue;
			x[n] = xs[i];
			y[n] = ys[i];
			time[n] = ts[i];
			n++;
		}
		x = java.util.Arrays.copyOf(x, n);
		y = java.util.Arrays.copyOf(y, n);
		time = java.util.Arrays.copyOf(time, n);
		computeFeatures();
		corners = findCorners();
	}

	private void computeFeatures() {
		int n = x.length;
		arcLength = new double[n];
		for (int i = 1; i < n; i++)
			arcLength[i] = arcLength[i - 1] + Math.hypot(x[i] - x[i - 1], y[i] - y[i - 1]);
		direction = new double[n];
		for (int i = 0; i < n; i++) {
			// The window is clamped at the ends, so the end points use a shorter span.
			int a = Math.max(0, i - WINDOW), b = Math.min(n - 1, i + WINDOW);
			double d = Math.atan2(y[b] - y[a], x[b] - x[a]);
			// The first point is taken as it is. Later ones shift by whole turns to stay within pi
			// of their neighbour.
			if (i > 0) {
				// unwrap, so the total turning of a stroke is direction[n-1] - direction[0]
				while (d - direction[i - 1] > Math.PI)
					d -= 2 * Math.PI;
				while (d - direction[i - 1] < -Math.PI)
					d += 2 * Math.PI;
			}
			direction[i] = d;
		}
		curvature = new double[n];
		speed = new double[n];
		for (int i = 0; i < n; i++) {
			int a = Math.max(0, i - WINDOW), b = Math.min(n - 1, i + WINDOW);
			double len = arcLength[b] - arcLength[a];
			// Signed change of direction per unit of length, or 0 when the window has no length.
			curvature[i] = len > 0 ? (direction[b] - direction[a]) / len : 0;
			long dt = time[b] - time[a];
			// Timestamps that do not advance give a speed of 0.
			speed[i] = dt > 0 ? len / dt : 0;
		}
	}

	private ArrayList<Integer> findCorners() {
		int n = x.length;
		ArrayList<Integer> result = new ArrayList<Integer>();
		if (n == 0)
			return result;
		result.add(0);
		if (n > 1) {
			double minX = x[0], maxX = x[0], minY = y[0], maxY = y[0];
			for (int i = 1; i < n; i++) {
				minX = Math.min(minX, x[i]);
				maxX = Math.max(maxX, x[i]);
				minY = Math.min(minY, y[i]);
				maxY = Math.max(maxY, y[i]);
			}
			// Example: a diagonal of 200 gives points every 5.
			double spacing = Math.hypot(maxX - minX, maxY - minY) / 40.0;
			// A stroke with no extent or length keeps just its two endpoints.
			if (spacing > 0 && arcLength[n - 1] > 0) {
				// resampled points, each remembering the nearest original index
				ArrayList<double[]> rs = new ArrayList<double[]>();
				ArrayList<Integer> origin = new ArrayList<Integer>();
				for (double s = 0; s <= arcLength[n - 1]; s += spacing) {
					int j = 1;
					// j stops at n-1, so j-1..j is always a real segment.
					while (j < n - 1 && arcLength[j] < s)
						j++;
					double seg = arcLength[j] - arcLength[j - 1];
					double t = seg > 0 ? (s - arcLength[j - 1]) / seg : 0;
					rs.add(new double[] { x[j - 1] + t * (x[j] - x[j - 1]), y[j - 1] + t * (y[j] - y[j - 1]) });
					// Maps to whichever original point is nearer along the segment.
					origin.add(t < 0.5 ? j - 1 : j);
				}
				int m = rs.size();
				int w = STRAW_WINDOW;
				ArrayList<Integer> rc = new ArrayList<Integer>();
				rc.add(0);
				// At most 2w resampled points leaves no full chord window, so only the endpoints
				// remain.
				if (m > 2 * w) {
					double[] straw = new double[m];
					ArrayList<Double> sorted = new ArrayList<Double>();
					for (int i = w; i < m - w; i++) {
						straw[i] = dist(rs.get(i - w), rs.get(i + w));
						sorted.add(straw[i]);
					}
					Collections.sort(sorted);
					// Example: a median chord of 6 gives a threshold of 5.7. A straight run has
					// chords of about 2w spacings.
					double threshold = sorted.get(sorted.size() / 2) * 0.95;
					for (int i = w; i < m - w; i++) {
						if (straw[i] < threshold) {
							int best = i;
							// A run below the threshold yields one candidate, its shortest chord.
							// The loop then skips past the run.
							while (i < m - w && straw[i] < threshold) {
								if (straw[i] < straw[best])
									best = i;
								i++;
							}
							// m / 20 is the first and last 5%.
							if (turn(rs, best, w) >= MIN_CORNER_TURN && best >= m / 20 && best < m - m / 20)
								rc.add(best);
						}
					}
					rc.add(m - 1);
					// a segment that is not straight gets a corner at its shortest chord
					for (int k = 1; k < rc.size(); k++) {
						int a = rc.get(k - 1), b = rc.get(k);
						if (b - a > 2 * w && !straight(rs, a, b)) {
							int best = -1;
							for (int i = a + w; i <= b - w; i++)
								if (i >= w && i < m - w && (best < 0 || straw[i] < straw[best]))
									best = i;
							if (best > 0 && turn(rs, best, w) >= MIN_CORNER_TURN) {
								rc.add(k, best);
								// Stepping back re-checks the left part of the split segment.
								k--;
							}
						}
					}
					// Drops the m-1 end marker. The last point is added as n-1 below.
					rc.remove(rc.size() - 1);
				}
				for (int k = 1; k < rc.size(); k++) {
					int idx = origin.get(rc.get(k));
					// Mapping back can repeat an index or hit the end. Only strictly increasing
					// inner indices are kept.
					if (idx > result.get(result.size() - 1) && idx < n - 1)
						result.add(idx);
				}
			}
			result.add(n - 1);
		}
		return result;
	}

	private static double dist(double[] a, double[] b) {
		return Math.hypot(a[0] - b[0], a[1] - b[1]);
	}

	private static boolean straight(List<double[]> rs, int a, int b) {
		double path = 0;
		for (int i = a + 1; i <= b; i++)
			path += dist(rs.get(i - 1), rs.get(i));
		return path == 0 || dist(rs.get(a), rs.get(b)) / path > 0.95;
	}

	/** Absolute change of direction between the chords entering and leaving point i. */
	private static double turn(List<double[]> rs, int i, int w) {
		double[] p = rs.get(i), a = rs.get(Math.max(0, i - w)), b = rs.get(Math.min(rs.size() - 1, i + w));
		double d1 = Math.atan2(p[1] - a[1], p[0] - a[0]);
		double d2 = Math.atan2(b[1] - p[1], b[0] - p[0]);
		double d = Math.abs(d2 - d1);
		// Folds the difference into [0, pi].
		return d > Math.PI ? 2 * Math.PI - d : d;
	}

	/** @return indices of the corners (into the de-duplicated points), first and last point included */
	public ArrayList<Integer> getFinalCorners() {
		// The list itself, so changes made by a caller show here.
		return corners;
	}

	public int numPoints() {
		return x.length;
	}

	public double[] getX() {
		return x;
	}

	public double[] getY() {
		return y;
	}

	public double[] getArcLength() {
		return arcLength;
	}

	public double[] getSpeed() {
		return speed;
	}

	public double[] getDirection() {
		return direction;
	}

	public double[] getCurvature() {
		return curvature;
	}

	/** @return the stroke's length along its path */
	public double getStrokeLength() {
		return x.length == 0 ? 0 : arcLength[x.length - 1];
	}

	/** @return the signed total turning of the stroke's direction, in radians */
	public double getTotalRotation() {
		// Direction is unwrapped, so this can exceed 2 pi for a stroke that loops.
		return x.length < 2 ? 0 : direction[x.length - 1] - direction[0];
	}

	/**
	 * Prints one feature per point ("index value"), and with showCorners the corner indices after.
	 * @param feature X, Y, SPEED, DIRECTION, CURVATURE or ARC_LENGTH
	 * @param printValues print the feature's values
	 * @param showCorners print the final corners
	 */
	public void debug(int feature, boolean printValues, boolean showCorners) {
		double[][] all = { x, y, speed, direction, curvature, arcLength };
		if (printValues) {
			System.out.println(NAMES[feature] + ":");
			for (int i = 0; i < x.length; i++)
				System.out.println(i + " " + all[feature][i]);
		}
		if (showCorners)
			System.out.println("corners: " + corners);
	}
}
