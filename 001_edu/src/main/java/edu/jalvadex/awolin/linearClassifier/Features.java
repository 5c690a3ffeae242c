package edu.jalvadex.awolin.linearClassifier;

import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes the feature vector of a stroke for the linear classifier. The Rubine set is the
 * thirteen features of Rubine's gesture recogniser: the cosine and sine of the initial angle
 * (taken from the first and third points), the length and angle of the bounding box diagonal,
 * the distance between the endpoints and the cosine and sine of the angle between them, the path
 * length, the total, total absolute and total squared turning angle, the maximum squared speed
 * and the duration.
 */
public class Features
	{
		public enum FeatureSet {Rubine};

		private FeatureSet featureSet;

		public Features(FeatureSet featureSet)
			{
				this.featureSet = featureSet;
			}

		public FeatureSet getFeatureSet()
			{
				return featureSet;
			}

		public int getNumFeatures()
			{
				return 13;
			}

		/**
		 * Always returns 13 values. A stroke of fewer than two points gives all zeros.
		 */
		public double[] getFeatures(TStroke s)
			{
				List<TPoint> pts = s.getPoints();
				int n = pts.size();
				double[] f = new double[getNumFeatures()];
				if (n < 2)
					return f;

				TPoint p0 = pts.get(0);
				// With only two points the initial angle comes from the second point.
				TPoint p2 = pts.get(Math.min(2, n - 1));
				double d02 = dist(p0, p2);
				// The angle features stay 0 when the points coincide, so there is no division by
				// zero.
				if (d02 > 0)
					{
						f[0] = (p2.getX() - p0.getX()) / d02;
						f[1] = (p2.getY() - p0.getY()) / d02;
					}

				double w = s.getMaxX() - s.getMinX(), h = s.getMaxY() - s.getMinY();
				f[2] = Math.sqrt(w * w + h * h);
				// Both sides are non-negative, so this lies in [0, pi/2].
				f[3] = Math.atan2(h, w);

				TPoint last = pts.get(n - 1);
				double dEnd = dist(p0, last);
				f[4] = dEnd;
				if (dEnd > 0)
					{
						f[5] = (last.getX() - p0.getX()) / dEnd;
						f[6] = (last.getY() - p0.getY()) / dEnd;
					}

				double maxSpeed = 0;
				for (int i = 0; i < n - 1; i++)
					{
						TPoint a = pts.get(i), b = pts.get(i + 1);
						double d = dist(a, b);
						f[7] += d;
						long dt = b.getTime() - a.getTime();
						// Steps with no time difference are skipped. The value is squared: 3 px in
						// 2 time units gives 9/4 = 2.25.
						if (dt > 0)
							maxSpeed = Math.max(maxSpeed, d * d / ((double) dt * dt));
					}

				// Turning angles between successive moves, a repeated point being no move
				List<TPoint> moved = new ArrayList<TPoint>();
				// A zero-length move would hide the turn at the repeated point.
				for (TPoint p : pts)
					if (moved.isEmpty() || dist(moved.get(moved.size() - 1), p) > 0)
						moved.add(p);
				for (int i = 1; i < moved.size() - 1; i++)
					{
						TPoint z = moved.get(i - 1), a = moved.get(i), b = moved.get(i + 1);
						double dx0 = a.getX() - z.getX(), dy0 = a.getY() - z.getY();
						double dx1 = b.getX() - a.getX(), dy1 = b.getY() - a.getY();
						// Signed turn between the two moves, in (-pi, pi].
						double theta = Math.atan2(dx1 * dy0 - dx0 * dy1, dx1 * dx0 + dy1 * dy0);
						f[8] += theta;
						f[9] += Math.abs(theta);
						f[10] += theta * theta;
					}
				f[11] = maxSpeed;
				// Measured in the units of TPoint.getTime.
				f[12] = last.getTime() - p0.getTime();
				return f;
			}

		private static double dist(TPoint a, TPoint b)
			{
				double dx = b.getX() - a.getX(), dy = b.getY() - a.getY();
				return Math.sqrt(dx * dx + dy * dy);
			}
	}
