/*
 * Scores whether two lines are aligned by dropping a perpendicular from each line's midpoint onto
 * the other line and checking where it lands. If both landing points fall inside the other line's
 * padded bounding box the score is 0, if only one does it is 1, and if neither does it is 2. A
 * missing midpoint gives null. generateCPD supplies the fixed likelihoods of these scores, and the
 * result is cacheable and treated as transitive.
 */
package edu.mit.sketch.system.constraints;

import edu.mit.sketch.geom.GeometricComputationException;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.system.BBItemType;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.InvalidComponentException;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.PrimitiveTypes;
import edu.mit.sketch.system.bayesnet.CPDistribution;
import edu.mit.sketch.system.bayesnet.Fragment;

import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class AlignedCalculator extends TwoItemCalculator
{
	private BBItemType m_type = PrimitiveTypes.ALIGNED;

	private static final Logger LOG = Logging.getSubLogger(Logging.TEMPLATE, "Aligned");

	private double m_mean;
	private double m_var;

	public AlignedCalculator()
	{
		super();
	}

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
		BBSketchItem center1 = null;
		BBSketchItem center2 = null;

		try
		{
			center1 = item1.getSubcomponent("midpoint");
			center2 = item2.getSubcomponent("midpoint");
		}
		catch (InvalidComponentException e)
		{
			return null;
		}

		Point centerp1 = (Point) center1.getGeometry();
		Point centerp2 = (Point) center2.getGeometry();
		Line l1 = (Line) item1.getGeometry();
		Line l2 = (Line) item2.getGeometry();

		//compute two perpendicular lines only using their orthogonal property
		double xdiff1 = l1.x1 - l1.x2;
		double ydiff1 = l1.y1 - l1.y2;
		double xdiff2 = l2.x1 - l2.x2;
		double ydiff2 = l2.y1 - l2.y2;
		Line intersect1 = null;
		Line intersect2 = null;

		// A line with slope ydiff/xdiff has a perpendicular with slope -xdiff/ydiff, so one step
		// in x from the midpoint drops y by xdiff/ydiff; when ydiff is 0 the line is horizontal
		// and its perpendicular is vertical. Example: l1 from (0,0) to (4,2) has xdiff -4 and
		// ydiff -2, so the perpendicular through the midpoint (2,1) reaches (3,-1).
		if (ydiff1 == 0)
		{
			intersect1 = new Line(centerp1.x, centerp1.y, centerp1.x, centerp1.y + 1);
		}
		else
		{
			intersect1 = new Line(centerp1.x, centerp1.y, centerp1.x + 1, centerp1.y - (xdiff1 / ydiff1));
		}
		
		if (ydiff2 == 0)
		{
			intersect2 = new Line(centerp2.x, centerp2.y, centerp2.x, centerp2.y + 1);
		}
		else
		{
			intersect2 = new Line(centerp2.x, centerp2.y, centerp2.x + 1, centerp2.y - (xdiff2 / ydiff2));
		}
		
		Point intersectPoint1 = null;
		Point intersectPoint2 = null;
		try
		{
			intersectPoint1 = intersect1.getIntersection(l2);
			intersectPoint2 = intersect2.getIntersection(l1);
		}
		catch (GeometricComputationException e)
		{
			// If either intersection cannot be computed, the lines count as unaligned and score 2.
			return new Integer(2);
		}
		
		
		Rectangle r1t = l1.getBounds();
		Rectangle r2t = l2.getBounds();
		// Each bounding box is widened by 2 on every side, so its width and height grow by 4 and a
		// landing point just off a line's box still counts.
		int pad = 2;
		Rectangle r1 = new Rectangle((int)r1t.getX() - pad, (int)r1t.getY() - pad, (int)r1t.getWidth() + pad*2, (int)r1t.getHeight() + pad*2);
		Rectangle r2 = new Rectangle((int)r2t.getX() - pad, (int)r2t.getY() - pad, (int)r2t.getWidth() + pad*2, (int)r2t.getHeight() + pad*2);
	
		if ((r1.contains(intersectPoint2.x, intersectPoint2.y)) && (r2.contains(intersectPoint1.x, intersectPoint1.y)))
			return new Integer(0);
		else if ((!r1.contains(intersectPoint2.x, intersectPoint2.y)) && (!r2.contains(intersectPoint1.x, intersectPoint1.y)))
			return new Integer(2);
		else return new Integer(1);
	}

	public CPDistribution generateCPD(Constraint c)
	{
		CPDistribution pdist = new CPDistribution();

		// P(calculated value | constraint true / false)
		List true_vals = new LinkedList();
		List false_vals = new LinkedList();

		// Under a true constraint, score 2 has zero likelihood; each list's three entries line up
		// with the scores 0, 1 and 2.
		true_vals.add(new Double(0.8917));
		true_vals.add(new Double(0.1083));
		true_vals.add(new Double(0.0));
		false_vals.add(new Double(0.0923));
		false_vals.add(new Double(0.0462));
		false_vals.add(new Double(0.8615));

		pdist.addDiscreteDistribution(Fragment.TRUE_VALUE, true_vals);
		pdist.addDiscreteDistribution(Fragment.FALSE_VALUE, false_vals);

		return pdist;
	}
}
