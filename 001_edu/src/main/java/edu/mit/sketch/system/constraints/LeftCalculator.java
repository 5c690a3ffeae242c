/*
 * Scores whether the first item lies to the left of the second, using the centres of their
 * bounding rectangles. calculate returns 2 whenever the first centre is not left of the second.
 * Otherwise it grades how flat the line between the centres is, using the ratio of horizontal to
 * vertical offset: above 4 gives 0, above 2 gives 1, else 2. Argument order matters, so the
 * calculator is not transitive.
 */
package edu.mit.sketch.system.constraints;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Rectangle;
import edu.mit.sketch.system.BBItemType;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.PrimitiveTypes;
import edu.mit.sketch.system.bayesnet.CPDistribution;
import edu.mit.sketch.system.bayesnet.Fragment;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class LeftCalculator extends TwoItemCalculator
{
	private BBItemType m_type;
    private static final Logger LOG = Logging.getSubLogger(Logging.TEMPLATE,
    													  "Left");
	private final double m_threshold1 = .1D;
	private final double m_threshold2 = .3D;

	public LeftCalculator()
	{
		m_type = PrimitiveTypes.LEFT;
	}
	public BBItemType getConstraintType() {
		return m_type;
	}
	/**
	 * This overload ignores its arguments and always returns 0. The geometric score comes from
	 * calculate.
	 */
	public Integer calculateValue(Constraint c, List slots, List items) {
		return new Integer(0);
	}
	
	public Integer calculate(BBSketchItem obj1, BBSketchItem obj2) {
		Rectangle r1 = obj1.getGeometry().getRectangularBounds();		
		Rectangle r2 = obj2.getGeometry().getRectangularBounds();		
		Point c1 = r1.getCenter();
		Point c2 = r2.getCenter();
			// Equal centre heights score 0 if the first is left, else 2, which also keeps the
			// ratio below from dividing by zero.
			if (c1.y == c2.y)	
			{
				return new Integer(c1.x < c2.x ? 0 : 2);
			}
			else
			{
				// A first centre at or to the right of the second always scores 2, however flat
				// the line.
				if(c1.x < c2.x)
				{
					// the flatter the line between the centers, the more clearly left
					if (Math.abs((c1.x - c2.x) / (c1.y - c2.y)) > 4)
					{
						return new Integer(0);
					}
					else if(Math.abs((c1.x - c2.x) / (c1.y - c2.y)) > 2)
					{
						return new Integer(1);
					}
					else
					{
						return new Integer(2);
					}
				}
				
				else
				{
					return new Integer(2);
				}
			}
	}
	
	/**
	 * Probabilities of scores 0, 1 and 2 given that the constraint is true or false.
	 */
	public CPDistribution generateCPD(Constraint c) {
		CPDistribution pdist= new CPDistribution();
		List true_vals = new LinkedList();
		List false_vals = new LinkedList();
		
		true_vals.add(new Double(.7));
		true_vals.add(new Double(.2));
		true_vals.add(new Double(.1));

		false_vals.add(new Double(.2));
		false_vals.add(new Double(.3));
		false_vals.add(new Double(.5));

			pdist.addDiscreteDistribution(Fragment.TRUE_VALUE,true_vals);
			pdist.addDiscreteDistribution(Fragment.FALSE_VALUE,false_vals);
		return pdist;
	}
	public boolean isCacheable() {
		return true;
	}
	public boolean isTransitive() {
		return false;
	}

}
