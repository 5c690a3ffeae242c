/*
 * Scores whether two sketch items sit next to each other, returning 0 for next-to and 2 otherwise;
 * calculate never produces 1. The pair fails when the centres of their bounding boxes are more
 * than 75 apart, or when a squiggle on the shared blackboard that overlaps neither item has its
 * centre inside the polygonal bounds of the two geometries combined. generateCPD supplies a fixed
 * table with one three-entry row for the constraint's true state and one for its false state.
 */
package edu.mit.sketch.system.constraints;

import edu.mit.sketch.geom.CompositeGeometricObject;
import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.geom.Polygon;
import edu.mit.sketch.system.BBItemType;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.Blackboard;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.PrimitiveTypes;
import edu.mit.sketch.system.bayesnet.CPDistribution;
import edu.mit.sketch.system.bayesnet.Fragment;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class NextToCalculator extends TwoItemCalculator {
	
	private Blackboard m_bb;
	private String m_type;
	
	private static final Logger LOG = Logging.getSubLogger(Logging.TEMPLATE, "nextTo");
	
	public NextToCalculator(Blackboard bb) {
		m_bb = bb;
	}
	
	public BBItemType getConstraintType() {
		return PrimitiveTypes.NEXT_TO;
	}

	
	public Integer calculate(BBSketchItem item1, BBSketchItem item2) {
		GeometricObject geom1 = item1.getGeometry();
		GeometricObject geom2 = item2.getGeometry();

		Rectangle bounds1 = geom1.getBounds();
		Rectangle bounds2 = geom2.getBounds();

		// The combined polygon is the region in which a squiggle's centre makes calculate reject
		// the pair.
		CompositeGeometricObject cgo = new CompositeGeometricObject();
		cgo.addPart(geom1);
		cgo.addPart(geom2);
		Polygon bounds = cgo.getPolygonalBounds();

		/* if the center of the two items are over 75 pixels apart, then false */
		double c1_x = bounds1.getX() + (bounds1.getWidth()/2);
		double c1_y = bounds1.getY() + (bounds1.getHeight()/2);

		double c2_x = bounds2.getX() + (bounds2.getWidth()/2);
		double c2_y = bounds2.getY() + (bounds2.getHeight()/2);
		
		// Example: centres at (0,0) and (60,80) are 100 apart, above 75, so the result is 2
		// without scanning the blackboard.
		if(Point.distance(c1_x, c1_y, c2_x, c2_y) > 75.0) {
			return new Integer(2);
		}
		
		/* iterate through each item, if it is a squiggle whose center
		 * lies within the bounds of both items, then false
		 */
		Iterator it = m_bb.getAllItems().iterator();
		while(it.hasNext()) {
			BBSketchItem itm = (BBSketchItem)it.next();
			if(!itm.isa(PrimitiveTypes.SQUIGGLE))
				continue;
			/* skip squiggles that overlap either item */
			if(m_bb.overlaps(item1, itm))
				continue;
			if(m_bb.overlaps(item2, itm))
				continue;

			/* compute center of squiggle */
			Rectangle rect = itm.getGeometry().getBounds();
			// Integer division drops the odd half pixel of the width and height, so the centre is
			// rounded to whole pixels.
			int centerx = rect.x + (rect.width/2);
			int centery = rect.y + (rect.height/2);
			
			if(bounds.containsGeometricObject(new edu.mit.sketch.geom.Point(centerx, centery))) {
				return new Integer(2);
			}
		}
		
		return new Integer(0);
	}

	/**
	 * Not cacheable because the answer depends on which squiggles the blackboard currently holds,
	 * not only on the two items.
	 */
	public boolean isCacheable() {
		return false;
	}

	@Override
	public boolean isTransitive() {
		return true;
	}
	/**
	 * The true row puts all weight on its first entry and the false row all weight on its last;
	 * neither gives any weight to the middle entry.
	 */
	public CPDistribution generateCPD(Constraint constraint) {
		CPDistribution pdist = new CPDistribution();
		
		List true_vals = new LinkedList();
		List false_vals = new LinkedList();
		
		true_vals.add(new Double(1.0));
		true_vals.add(new Double(0.0));
		true_vals.add(new Double(0.0));
		false_vals.add(new Double(0.0));
		false_vals.add(new Double(0.0));
		false_vals.add(new Double(1.0));
		
		pdist.addDiscreteDistribution(Fragment.TRUE_VALUE, true_vals);
		pdist.addDiscreteDistribution(Fragment.FALSE_VALUE, false_vals);
		
		return pdist;
	}


}
