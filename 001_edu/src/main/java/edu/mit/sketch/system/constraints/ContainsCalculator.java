/*
 * Decides whether the first sketch item's geometry contains the second's, and supplies the
 * matching probability table. calculate asks the first geometry whether it contains the second and
 * returns 0 if so, else 2. generateCPD puts all of a true constraint's weight on score 0 and all
 * of a false one's on score 2, so score 1 is never produced or weighted. The result depends on
 * argument order, so the calculator reports itself as not transitive but cacheable.
 */
package edu.mit.sketch.system.constraints;

import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.system.BBItemType;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.PrimitiveTypes;
import edu.mit.sketch.system.bayesnet.CPDistribution;
import edu.mit.sketch.system.bayesnet.Fragment;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class ContainsCalculator extends TwoItemCalculator
{
	private BBItemType m_type;
	private static final Logger LOG = Logging.getSubLogger(Logging.TEMPLATE,
														  "Contains");
	public ContainsCalculator()
	{
		m_type = PrimitiveTypes.CONTAINS;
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
		return false;
	}
	
	public Integer calculate(BBSketchItem item1, BBSketchItem item2)
	{
		GeometricObject geom1 = item1.getGeometry();
		GeometricObject geom2 = item2.getGeometry();

		// Only the two extreme scores are used, so containment is treated as a yes-or-no fact
		// rather than a graded one.
		if (geom1.containsGeometricObject(geom2))
			return new Integer(0);
		else
			return new Integer(2);
	}
	
	/**
	 * Each list holds the probabilities of scores 0, 1 and 2 in that order, given that the
	 * constraint is true or false.
	 */
	public CPDistribution generateCPD(Constraint c)
	{
		CPDistribution pdist = new CPDistribution();

		List true_vals = new LinkedList();
		List false_vals = new LinkedList();
		
		true_vals.add(new Double(1));
		true_vals.add(new Double(0));
		true_vals.add(new Double(0));
		
		false_vals.add(new Double(0));
		false_vals.add(new Double(0));
		false_vals.add(new Double(1));
		
		pdist.addDiscreteDistribution(Fragment.TRUE_VALUE, true_vals);
		pdist.addDiscreteDistribution(Fragment.FALSE_VALUE, false_vals);

		return pdist;
	}
}
