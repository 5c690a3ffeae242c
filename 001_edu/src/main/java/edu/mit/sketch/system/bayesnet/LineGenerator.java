/*
 * Turns a stroke fitted as a line into one discrete evidence value: 0, 1 or 2. It uses the
 * least-squares error divided by the stroke length, and gives the probability of each value when
 * the fragment is true or false.
 */
package edu.mit.sketch.system.bayesnet;

import edu.mit.sketch.geom.Line;
import edu.mit.sketch.system.BBGeometricPrimitive;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.util.AWTUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class LineGenerator implements PrimitiveGenerator {

	private static Logger LOG = Logging.BN;
	
	private List m_regionThresholds; // in order of returned component values
	
	/**
	 * The error must be below 0.5 for value 0 and below 2.7 for value 1. Anything else gives 2.
	 */
	public LineGenerator() {
		m_regionThresholds = new LinkedList();
		m_regionThresholds.add(new Double(.5)); // best region
		m_regionThresholds.add(new Double(2.7)); // mid region
	}
	
	public String getType() {
		return "Line";
	}
	
	public List getComponentNames(BBSketchItem primitive) {
		List names = new LinkedList();
		names.add("sqerror");
		return names;
	}
	
	/**
	 * Each list is indexed by the evidence values 0, 1 and 2, and each sums to 1. In the true
	 * case, 0.98 + 0.0199999 + 0.0000001 = 1. In the false case, 0.122 + 0.258 + 0.620 = 1.
	 */
	public List getComponentCPDs(BBSketchItem primitive) {
		List cpds = new LinkedList();
		CPDistribution cpd = new CPDistribution();
		List true_vals = new LinkedList();
		List false_vals = new LinkedList();
		true_vals.add(new Double(0.98));
		true_vals.add(new Double(.0199999));
		true_vals.add(new Double(.0000001));
		false_vals.add(new Double(.122));
		false_vals.add(new Double(.258));
		false_vals.add(new Double(.620));
		cpd.addDiscreteDistribution(Fragment.TRUE_VALUE,true_vals);
		cpd.addDiscreteDistribution(Fragment.FALSE_VALUE,false_vals);
		cpds.add(cpd);
		return cpds;
	}
	
	/**
	 * Returns one list of values per component, matching the single name from getComponentNames.
	 */
	public List getPossibleValues(BBSketchItem prim) {
		List ret = new LinkedList();
		List inside = new LinkedList();
		inside.add(new Integer(0));
		inside.add(new Integer(1));
		inside.add(new Integer(2));
		ret.add(inside);
		return ret;
	}
	
	public List getComponentValues(BBGeometricPrimitive primitive, StrokeData stroke) {
		List vals = new LinkedList();
		Line l = (Line)primitive.getGeometry();
		double error = AWTUtil.leastSquaresForLine(l,stroke.getVertices());
		// normalize error by the stroke length
		stroke.derive_accumulated_length();
		double length = stroke.accumulated_length[stroke.vertices.length - 1];
		// For example, a raw error of 3 over a length of 10 gives 0.3, which is value 0. A raw
		// error of 20 over the same length gives 2.0, which is value 1.
		error = error / length;
		// evidence in good region
		if (error < ((Double)m_regionThresholds.get(0)).doubleValue()) {
			vals.add(new Integer(0));
		}
		// evidence in mid region
		else if (error < ((Double)m_regionThresholds.get(1)).doubleValue()) {
			vals.add(new Integer(1));
		}
		// evidence in bad region
		else {
			vals.add(new Integer(2));
		}
		return vals;
	}
}
