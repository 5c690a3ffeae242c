package edu.mit.sketch.clocksketch.model;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

/**
 * Direct least-squares ellipse fit (the numerically stable form of the constrained conic fit
 * 4AC - B^2 = 1) to a set of points.
 */
public class EllipseFit {

	private EllipseFit() { }

	/**
	 * @return center x, center y, the two semi-axes and the rotation angle in radians, in that
	 *         order; null when the points admit no ellipse (fewer than five, or degenerate).
	 */
	public static double[] getEllipseFit(double[] x, double[] y) {
		int n = x.length;
		// A conic has five degrees of freedom, so fewer points cannot fix one.
		if (n < 5) return null;
		// d1 holds the quadratic terms, d2 the linear and constant terms of each point.
		Matrix d1 = new Matrix(n, 3), d2 = new Matrix(n, 3);
		for (int i = 0; i < n; i++) {
			d1.set(i, 0, x[i] * x[i]); d1.set(i, 1, x[i] * y[i]); d1.set(i, 2, y[i] * y[i]);
			d2.set(i, 0, x[i]); d2.set(i, 1, y[i]); d2.set(i, 2, 1);
		}
		Matrix s1 = d1.transpose().times(d1), s2 = d1.transpose().times(d2), s3 = d2.transpose().times(d2);
		// s3 is singular, e.g., when all points lie on one line.
		if (Math.abs(s3.det()) < 1e-12) return null;
		// t gives the linear coefficients (d, e, f) that fit best for given quadratic ones (a, b,
		// c).
		Matrix t = s3.inverse().times(s2.transpose()).times(-1);
		Matrix m = s1.plus(s2.times(t));
		// Premultiply by the inverse of the constraint matrix.
		Matrix c = new Matrix(new double[][] { { 0, 0, 0.5 }, { 0, -1, 0 }, { 0.5, 0, 0 } });
		EigenvalueDecomposition eig = c.times(m).eig();
		Matrix v = eig.getV();
		double[] imag = eig.getImagEigenvalues();
		Matrix a1 = null;
		for (int k = 0; k < 3; k++) {
			// Keeps a real eigenvector with 4ac - b^2 > 0, the ellipse condition; if several
			// qualify, the last one wins.
			double cond = 4 * v.get(0, k) * v.get(2, k) - v.get(1, k) * v.get(1, k);
			if (cond > 0 && Math.abs(imag[k]) < 1e-12) a1 = v.getMatrix(0, 2, k, k);
		}
		if (a1 == null) return null;
		Matrix a2 = t.times(a1);
		double a = a1.get(0, 0), b = a1.get(1, 0), cc = a1.get(2, 0);
		double d = a2.get(0, 0), e = a2.get(1, 0), f = a2.get(2, 0);
		// For an ellipse den is negative; the center is where the conic's gradient is zero.
		double den = b * b - 4 * a * cc;
		double cx = (2 * cc * d - b * e) / den;
		double cy = (2 * a * e - b * d) / den;
		// atan2 keeps the angle defined when a equals cc.
		double theta = 0.5 * Math.atan2(b, a - cc);
		double cos = Math.cos(theta), sin = Math.sin(theta);
		double f0 = a * cx * cx + b * cx * cy + cc * cy * cy + d * cx + e * cy + f;
		double ap = a * cos * cos + b * cos * sin + cc * sin * sin;
		double cp = a * sin * sin - b * cos * sin + cc * cos * cos;
		// The eigenvector's sign is arbitrary, but -f0/ap and -f0/cp do not depend on it; the
		// first semi-axis lies along theta.
		return new double[] { cx, cy, Math.sqrt(-f0 / ap), Math.sqrt(-f0 / cp), theta };
	}
}
