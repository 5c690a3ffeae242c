package edu.jalvadex.awolin.cornerFinder;

import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Finds the corners of a stroke. The Sezgin finder takes as candidates the points of locally
 * highest curvature (change of direction per length) above the mean and of locally lowest speed
 * below 90% of the mean, then, starting from the two endpoints, adds whichever candidate (the most
 * curved or the slowest left) lowers the polyline fit error more, until the error is within a
 * tenth of the way from the fit through all candidates to the fit through the endpoints alone,
 * or the points lie within a pixel of the fit on average.
 * Corner indices refer to the finder's own copy of the stroke, without repeated points.
 */
public class CornerFinder
	{
		public enum CornerFinderType {Sezgin};

		private TStroke stroke;

		/**
		 * Returns sorted indices into getStroke(), always starting with 0. One point gives [0] and
		 * two points give [0, 1]. Each call replaces the stroke that getStroke returns.
		 */
		public ArrayList<Integer> findCorners(TStroke s, CornerFinderType type, boolean debug)
			{
				stroke = new TStroke();
				// Only a point at exactly the same position as the previous kept one is dropped.
				// This keeps every distance used below above zero.
				for (TPoint p : s.getPoints())
					if (stroke.numPoints() == 0 || dist(stroke.getLastPoint(), p) > 0)
						stroke.addPoint(p);
				int n = stroke.numPoints();
				ArrayList<Integer> corners = new ArrayList<Integer>();
				corners.add(0);
				if (n < 3)
					{
						if (n > 1)
							corners.add(n - 1);
						return corners;
					}
				corners.add(n - 1);

				double[] curvature = new double[n], speed = new double[n];
				double meanCurvature = 0, meanSpeed = 0;
				for (int i = 1; i < n - 1; i++)
					{
						int a = Math.max(0, i - 2), b = Math.min(n - 1, i + 2);
						double turn = direction(a, i) - direction(i, b);
						// Folds the difference into [0, pi], so a turn across the atan2 boundary
						// is not counted as nearly a full circle.
						turn = Math.abs(Math.atan2(Math.sin(turn), Math.cos(turn)));
						curvature[i] = turn / (dist(stroke.getPoint(a), stroke.getPoint(i)) + dist(stroke.getPoint(i), stroke.getPoint(b)));
						long dt = stroke.getPoint(i + 1).getTime() - stroke.getPoint(i - 1).getTime();
						// Timestamps that do not advance give the largest speed, so that point can
						// never become a slow candidate. It adds 0 to the mean.
						speed[i] = dt > 0 ? dist(stroke.getPoint(i - 1), stroke.getPoint(i + 1)) / dt : Double.MAX_VALUE;
						meanCurvature += curvature[i] / (n - 2);
						meanSpeed += (speed[i] == Double.MAX_VALUE ? 0 : speed[i]) / (n - 2);
					}
				ArrayList<Integer> byCurvature = new ArrayList<Integer>(), bySpeed = new ArrayList<Integer>();
				for (int i = 1; i < n - 1; i++)
					{
						// The comparison is >= on the left and > on the right, so a run of equal
						// values yields one candidate, its last point. The endpoints keep
						// curvature and speed 0 and are never candidates.
						if (curvature[i] > meanCurvature && curvature[i] >= curvature[i - 1] && curvature[i] > curvature[i + 1])
							byCurvature.add(i);
						if (speed[i] < 0.9 * meanSpeed && speed[i] <= speed[i - 1] && speed[i] < speed[i + 1])
							bySpeed.add(i);
					}
				final double[] c = curvature, v = speed;
				// Most curved first, slowest first. The loop below always tries the head of each
				// list.
				Collections.sort(byCurvature, (x, y) -> Double.compare(c[y], c[x]));
				Collections.sort(bySpeed, (x, y) -> Double.compare(v[x], v[y]));

				ArrayList<Integer> all = new ArrayList<Integer>(corners);
				all.addAll(byCurvature);
				all.addAll(bySpeed);
				double error = fitError(corners);
				// Example: all candidates fit to 0.5 and the endpoints alone fit to 5.5, so the
				// loop stops at 0.5 + 0.1 * 5 = 1.0.
				double threshold = fitError(all) + 0.1 * (error - fitError(all));
				while (error > threshold && error > 1 && (byCurvature.size() > 0 || bySpeed.size() > 0))
					{
						ArrayList<Integer> best = null;
						double bestError = Double.MAX_VALUE;
						for (ArrayList<Integer> candidates : java.util.Arrays.asList(byCurvature, bySpeed))
							{
								if (candidates.isEmpty())
									continue;
								ArrayList<Integer> trial = new ArrayList<Integer>(corners);
								trial.add(candidates.get(0));
								double e = fitError(trial);
								if (e < bestError)
									{
										bestError = e;
										best = trial;
									}
							}
						// The loop condition ensures one list is non-empty, so best holds one
						// trial. Its last element is the index just added.
						Integer added = best.get(best.size() - 1);
						// The Integer argument makes these remove by value, not by position. A
						// point in both lists is dropped from both.
						byCurvature.remove(added);
						bySpeed.remove(added);
						if (!corners.contains(added))
							{
								corners = best;
								error = bestError;
							}
						if (debug)
							System.out.println("corner " + added + " " + stroke.getPoint(added) + " error " + error + " (threshold " + threshold + ")");
					}
				Collections.sort(corners);
				return corners;
			}

		/**
		 * The stroke the corner indices refer to.
		 */
		public TStroke getStroke()
			{
				return stroke;
			}

		/** The mean distance of the points from the polyline through the given corners. */
		private double fitError(ArrayList<Integer> corners)
			{
				// Sorted so that each pair of neighbours is a segment, whatever order the indices
				// were added in.
				ArrayList<Integer> sorted = new ArrayList<Integer>(corners);
				Collections.sort(sorted);
				double error = 0;
				for (int k = 0; k < sorted.size() - 1; k++)
					for (int i = sorted.get(k); i < sorted.get(k + 1); i++)
						{
							TPoint a = stroke.getPoint(sorted.get(k)), b = stroke.getPoint(sorted.get(k + 1)), p = stroke.getPoint(i);
							error += java.awt.geom.Line2D.ptSegDist(a.getX(), a.getY(), b.getX(), b.getY(), p.getX(), p.getY());
						}
				// Divides by every point, and each segment's own start point adds 0.
				return error / stroke.numPoints();
			}

		private double direction(int i, int j)
			{
				return Math.atan2(stroke.getPoint(j).getY() - stroke.getPoint(i).getY(), stroke.getPoint(j).getX() - stroke.getPoint(i).getX());
			}

		private static double dist(TPoint a, TPoint b)
			{
				double dx = b.getX() - a.getX(), dy = b.getY() - a.getY();
				return Math.sqrt(dx * dx + dy * dy);
			}
	}
