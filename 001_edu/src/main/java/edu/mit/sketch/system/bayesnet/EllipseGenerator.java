package edu.mit.sketch.system.bayesnet;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.Vertex;
import edu.mit.sketch.system.BBGeometricPrimitive;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.toolkit.StrokeData;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Evidence for an ellipse primitive: how far the stroke's points lie from the fitted ellipse,
 * normalized by the stroke's length, in three regions (good, mid, bad), as LineGenerator does for
 * lines.
 */
public class EllipseGenerator implements PrimitiveGenerator {

	private static Logger LOG = Logging.BN;
	
	/**
	 * Two thresholds split the error into three regions: below 0.5 gives 0, below 2.7 gives 1,
	 * else 2.
	 */
	private List m_regionThresholds; // in order of returned component values
	
	public EllipseGenerator() {
		m_regionThresholds = new LinkedList();
		m_regionThresholds.add(new Double(.5)); // best region
		m_regionThresholds.add(new Double(2.7)); // mid region
	}
	
	public String getType() {
		return "Ellipse";
	}
	
	public List getComponentNames(BBSketchItem primitive) {
		List names = new LinkedList();
		names.add("sqerror");
		return names;
	}
	
	public List getComponentCPDs(BBSketchItem primitive) {
		List cpds = new LinkedList();
		CPDistribution cpd = new CPDistribution();
		List true_vals = new LinkedList();
		List false_vals = new LinkedList();
		// Index is the component value 0, 1, 2. Each row sums to 1. A true ellipse almost always
		// falls in the good region.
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
	
	public List getPossibleValues(BBSketchItem prim) {
		List ret = new LinkedList();
		List inside = new LinkedList();
		inside.add(new Integer(0));
		inside.add(new Integer(1));
		inside.add(new Integer(2));
		ret.add(inside);
		return ret;
	}
	
	/**
	 * The mean squared distance of the stroke's points from the ellipse (along the ray from its
	 * center), divided by the stroke length, in the good, mid or bad region.
	 */
	public List getComponentValues(BBGeometricPrimitive primitive, StrokeData stroke) {
		List vals = new LinkedList();
		Ellipse e = (Ellipse)primitive.getGeometry();
		double a = e.width / 2, b = e.height / 2;
		double error = 0;
		Vertex[] v = stroke.getVertices();
		for (int i = 0; i < v.length; i++) {
			double dx = v[i].x - e.getCenterX(), dy = v[i].y - e.getCenterY();
			double theta = Math.atan2(dy, dx);
			// r is the polar radius of an axis-aligned ellipse at angle theta, ab/sqrt((b
			// cos)^2+(a sin)^2). With a=2, b=1, theta=0 this gives d=1, r=2.
			double d = Math.sqrt(Math.pow(b * Math.cos(theta), 2) + Math.pow(a * Math.sin(theta), 2));
			// d is 0 only when both a cos and b sin vanish; r is set to 0 instead of dividing by
			// zero.
			double r = d == 0 ? 0 : a * b / d;
			double off = Math.sqrt(dx * dx + dy * dy) - r;
			error += off * off;
		}
		// The max keeps a stroke with no vertices from dividing by zero.
		error /= Math.max(1, v.length);
		stroke.derive_accumulated_length();
		// A zero-length stroke makes error infinite or NaN. Either fails both comparisons below
		// and lands in region 2.
		double length = stroke.accumulated_length[stroke.vertices.length - 1];
		error = error / length;
		// Example: mean squared offset 4 over length 10 gives 0.4, which is below 0.5, so value 0.
		if (error < ((Double)m_regionThresholds.get(0)).doubleValue()) {
			vals.add(new Integer(0));
		}
		else if (error < ((Double)m_regionThresholds.get(1)).doubleValue()) {
			vals.add(new Integer(1));
		}
		else {
			vals.add(new Integer(2));
		}
		LOG.debug("ellipse error " + error + " -> " + vals);
		return vals;
	}
}
