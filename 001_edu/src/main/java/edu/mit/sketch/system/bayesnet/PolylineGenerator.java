/*
 * Turns a stroke fitted as a polyline into one discrete evidence value: 0, 1 or 2. It uses the raw
 * least-squares error against the polygon and gives the probability of each value when the
 * fragment is true or false.
 */
package edu.mit.sketch.system.bayesnet;

import edu.mit.sketch.geom.Polygon;
import edu.mit.sketch.system.BBGeometricPrimitive;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.util.AWTUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class PolylineGenerator implements PrimitiveGenerator {

	private static Logger LOG = Logging.BN;
	
	private List m_regionThresholds; // in order of returned component values
	
	/**
	 * The error must be below 3.96 for value 0 and below 14.88 for value 1. Anything else gives 2.
	 * These limits apply to the raw error because it is not divided by the stroke length.
	 */
	public PolylineGenerator() {
		m_regionThresholds = new LinkedList();
		m_regionThresholds.add(new Double(3.96)); // best region
		m_regionThresholds.add(new Double(14.88)); // mid region
	}
	
	public String getType() {
		return "Polyline";
	}
	
	public List getComponentNames(BBSketchItem primitive) {
		List names = new LinkedList();
		names.add("sqerror");
		return names;
	}
	
	/**
	 * Each list is indexed by the evidence values 0, 1 and 2, and each sums to 1. In the true
	 * case, 0.98 + 0.015 + 0.005 = 1. In the false case, 0.122 + 0.458 + 0.420 = 1.
	 */
	public List getComponentCPDs(BBSketchItem primitive) {
		List cpds = new LinkedList();
		CPDistribution cpd = new CPDistribution();
		List true_vals = new LinkedList();
		List false_vals = new LinkedList();
		true_vals.add(new Double(0.98));
		true_vals.add(new Double(.0150));
		true_vals.add(new Double(.0050));
		false_vals.add(new Double(.122));
		false_vals.add(new Double(.458));
		false_vals.add(new Double(.420));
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
		Polygon l = (Polygon)primitive.getGeometry();
		// For example, an error of 10 is not below 3.96 but is below 14.88, so it gives value 1.
		// An error of 20 gives value 2.
		double error = AWTUtil.leastSquaresForPolygon(l,stroke.getVertices());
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
