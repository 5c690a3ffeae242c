/*
 * Holds a double value with a domain, which is a vector of closed Region intervals, and rejects
 * any value outside every region with InvalidParameterException. Static helpers intersect two
 * domains pair by pair, test membership, and move a value to the nearest region bound. Region is a
 * closed interval [min, max] whose checked constructor refuses min > max.
 */
package edu.mit.sketch.ddg;

import java.util.Iterator;
import java.util.Vector;

public class Scalar {
	private double m_x;
	private Vector m_regions;

	public Scalar(double x) {
		m_x = x;
		m_regions = new Vector();
		m_regions.addElement(new Region(Double.NEGATIVE_INFINITY,
												  Double.POSITIVE_INFINITY));
	}

	public Scalar(double x, Region r) throws InvalidParameterException {
		if (!r.contains(x)) throw new InvalidParameterException();
		m_x = x;
		m_regions = new Vector();
		m_regions.addElement(r);
	}

	public Scalar(double x, Vector regions) throws InvalidParameterException {
		m_x = x;
		// The vector is stored, not copied, so later edits by the caller change which values are
		// allowed.
		m_regions = regions;
		if (!allowed(x)) throw new InvalidParameterException();
	}

	public double getValue() {
		return m_x;
	}

	public Vector getDomain() {
		return m_regions;
	}

	public void setValue(double x) throws InvalidParameterException {
		if (!allowed(x)) throw new InvalidParameterException();
		m_x = x;
	}

	public void setScalar(double x, Vector regions)
		throws InvalidParameterException {
		// The domain is replaced before the check, so when the check fails the scalar keeps the
		// new regions but its old value.
		m_regions = regions;
		if (!allowed(x)) throw new InvalidParameterException();
		m_x = x;
	}

	public void setScalar(Scalar s, Vector regions)
		throws InvalidParameterException {
		setScalar(s.getValue(), regions);
	}

	// check if x satisfies the constraint
	public boolean allowed(double x) {
		Iterator i = m_regions.iterator();
		while (i.hasNext()) {
			Region r = (Region)i.next();
			if (r.contains(x)) return true;
		}
		return false;
	}

	// check if the x value of this scalar satisfies the constraint
	public boolean containedIn(Vector regions) {
		try {
			new Scalar(getValue(), regions);
			return true;
		} catch (InvalidParameterException e) {
			return false;
		}
	}

	// intersect the region and return a vector of disjoint regions
	// s.t. x satisfies the same constraints as it did before
	public static Vector intersection(Vector regions1, Vector regions2) {
		// Every region of one list is intersected with every region of the other, and empty
		// overlaps are dropped; for example {[0,5]} and {[2,3],[4,9]} give {[2,3],[4,5]}.
		Vector intersection = new Vector();
		for (int i = 0; i < regions1.size(); i++) {
			for (int j = 0; j < regions2.size(); j++) {
				Region r1 = (Region)regions1.elementAt(i);
				Region r2 = (Region)regions2.elementAt(j);
				Region r1r2 = r1.intersection(r2);
				if (r1r2 != null) {
					intersection.addElement(r1r2);
				}
			}
		}
		return intersection;
	}

	/**
	 * If a region contains x, x is returned as is; otherwise the nearest endpoint wins, and ties
	 * keep the earlier one. For example, x=7 with [0,2] and [10,12] gives 10, because 3 beats 5.
	 * The result has an unbounded domain.
	 */
	public static Scalar closest(double x, Vector regions) throws InvalidParameterException {
		if (regions.isEmpty()) throw new InvalidParameterException();
		double bestX = ((Region)regions.firstElement()).getMin();
		for (int i = 0; i < regions.size(); i++) {
			Region r = (Region)regions.elementAt(i);
			if (r.contains(x))
				return new Scalar(x);
			double curMin = r.getMin();
			double curMax = r.getMax();
			if (Math.abs(curMin - x) < Math.abs(bestX - x)) bestX = curMin;
			if (Math.abs(curMax - x) < Math.abs(bestX - x)) bestX = curMax;
		}
		return new Scalar(bestX);
	}

	public static boolean contains(double x, Vector regions) {
		// Runs the same test as allowed against the given domain, so an empty vector gives false.
		try {
			new Scalar(x,regions);
			return true;
		} catch (InvalidParameterException e) { return false; }
	}

	public static class Region {
		private double m_min;
		private double m_max;

		public Region() {
			m_min = Double.NEGATIVE_INFINITY;
			m_max = Double.POSITIVE_INFINITY;
		}

		public Region(double min, double max) throws InvalidParameterException {
			if (min > max) throw new InvalidParameterException();
			m_min = min;
			m_max = max;
		}

		public Region(Region r) {
			m_min = r.m_min;
			m_max = r.m_max;
		}

		public boolean contains(double x) {
			if (x >= m_min && x <= m_max) return true;
			else return false;
		}

		public void setRegion(double min, double max)
			throws InvalidParameterException {
			if (min > max) throw new InvalidParameterException();
			m_min = min;
			m_max = max;
		}

		public void setRegion(Region r) {
			m_min = r.m_min;
			m_max = r.m_max;
		}

		public double getMin() { return m_min; }
		public double getMax() { return m_max; }

		// assumed to be connected.  if not, then hi < lo.
		public Region intersection(Region other) {
			// The overlap is [larger min, smaller max]; if that is inverted the constructor
			// throws, and null means there is no overlap, as with [0,2] and [3,5]. Touching
			// intervals such as [0,2] and [2,5] give [2,2].
			try {
				return new Region(Math.max(m_min, other.m_min),
										Math.min(m_max, other.m_max));
			} catch (InvalidParameterException e) {
				return null;
			}
		}
	}
}
