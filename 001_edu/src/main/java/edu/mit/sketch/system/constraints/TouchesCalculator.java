/*
 * Scores how close two sketch items come. Each geometry becomes straight segments: a point becomes
 * a zero-length segment and a Shape has its path flattened. The score is the least distance over
 * all segment pairs, banded against TOUCH_DISTANCE into 0, 1 or 2. generateCPD gives the fixed
 * probabilities of those values for a true and a false constraint. The calculator reports itself
 * cacheable and transitive, so TwoItemCalculator keeps each pair's value once computed.
 */
package edu.mit.sketch.system.constraints;

import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.system.BBItemType;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.PrimitiveTypes;
import edu.mit.sketch.system.bayesnet.CPDistribution;
import edu.mit.sketch.system.bayesnet.Fragment;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Two items touch when their outlines come within a few pixels of each other: 0 within
 * TOUCH_DISTANCE, 1 within twice that, else 2.
 */
public class TouchesCalculator extends TwoItemCalculator
{
	/**
	 * One threshold shared by every instance. Values already kept per pair by TwoItemCalculator
	 * are not recomputed when it changes. Example with 8: a distance of 10 gives 1, and 17 gives
	 * 2.
	 */
	public static double TOUCH_DISTANCE = 8.0;

	private BBItemType m_type = PrimitiveTypes.TOUCHES;

	public BBItemType getConstraintType()
	{
		return m_type;
	}

	public boolean isCacheable()
	{
		return true;
	}

	public boolean isTransitive()
	{
		return true;
	}

	public Integer calculate(BBSketchItem item1, BBSketchItem item2)
	{
		List s1 = segments(item1.getGeometry());
		List s2 = segments(item2.getGeometry());
		// Null when either geometry is neither a point, a line nor a Shape, which means the value
		// cannot be computed.
		if (s1 == null || s2 == null)
			return null;
		// If a Shape's path yields no segments, best stays at Double.MAX_VALUE and the result is
		// 2.
		double best = Double.MAX_VALUE;
		for (int i = 0; i < s1.size(); i++)
		{
			Line a = (Line) s1.get(i);
			for (int j = 0; j < s2.size(); j++)
			{
				Line b = (Line) s2.get(j);
				// Crossing segments are at distance 0. Otherwise the closest approach of two
				// segments lies at an endpoint of one of them, so four point-to-segment distances
				// are enough.
				double d = a.intersectsLine(b) ? 0 : Math.min(Math.min(a.ptSegDist(b.getP1()), a.ptSegDist(b.getP2())),
				                                             Math.min(b.ptSegDist(a.getP1()), b.ptSegDist(a.getP2())));
				best = Math.min(best, d);
			}
		}
		if (best <= TOUCH_DISTANCE)
			return new Integer(0);
		if (best <= 2 * TOUCH_DISTANCE)
			return new Integer(1);
		return new Integer(2);
	}

	/**
	 * The outline of a geometric object as segments (a point is a segment of length 0).
	 */
	private static List segments(GeometricObject g)
	{
		List segments = new ArrayList();
		if (g instanceof Point)
		{
			segments.add(new Line((Point) g, (Point) g));
			return segments;
		}
		if (g instanceof Line)
		{
			segments.add(g);
			return segments;
		}
		if (!(g instanceof Shape))
			return null;
		// Flattening with flatness 1.0 turns curves into straight pieces, so only MOVETO, LINETO
		// and CLOSE remain to handle.
		PathIterator it = ((Shape) g).getPathIterator(null, 1.0);
		double[] c = new double[6];
		double[] last = null, first = null;
		while (!it.isDone())
		{
			int type = it.currentSegment(c);
			if (type == PathIterator.SEG_MOVETO)
			{
				// The start of the subpath is kept so that CLOSE can add the segment back to it.
				last = first = new double[] {c[0], c[1]};
			}
			else if (type == PathIterator.SEG_LINETO && last != null)
			{
				segments.add(new Line(last[0], last[1], c[0], c[1]));
				last = new double[] {c[0], c[1]};
			}
			else if (type == PathIterator.SEG_CLOSE && last != null && first != null)
			{
				segments.add(new Line(last[0], last[1], first[0], first[1]));
				last = first;
			}
			it.next();
		}
		return segments;
	}

	/**
	 * Each row sums to 1: 0.85 + 0.10 + 0.05 for a true constraint, and 0.10 + 0.15 + 0.75 for a
	 * false one.
	 */
	public CPDistribution generateCPD(Constraint c)
	{
		CPDistribution pdist = new CPDistribution();
		List true_vals = new LinkedList();
		List false_vals = new LinkedList();
		true_vals.add(new Double(0.85));
		true_vals.add(new Double(0.10));
		true_vals.add(new Double(0.05));
		false_vals.add(new Double(0.10));
		false_vals.add(new Double(0.15));
		false_vals.add(new Double(0.75));
		pdist.addDiscreteDistribution(Fragment.TRUE_VALUE, true_vals);
		pdist.addDiscreteDistribution(Fragment.FALSE_VALUE, false_vals);
		return pdist;
	}
}
