/*
 * Rates whether two lines meet at a chosen point of each. calculate returns an evidence value of 0
 * (close), 1 (near) or 2 (apart), or null when a needed property or component cannot be read. Both
 * calculateValue methods only resolve the two lines and two points from a constraint and pass them
 * to calculate, which holds the scoring rules. isValid(item1, item2) reuses calculate on endpoint
 * pairings to decide whether two items get a coincident ItemConstraint, and generateCPD supplies
 * fixed probabilities for the Bayesian network.
 */
package edu.mit.sketch.system.constraints;

import edu.mit.sketch.system.BBItem;
import edu.mit.sketch.system.BBItemType;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.InvalidComponentException;
import edu.mit.sketch.system.InvalidPropertyException;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.PrimitiveTypes;
import edu.mit.sketch.system.PropertyTypes;
import edu.mit.sketch.system.Slot;
import edu.mit.sketch.system.SlotReference;
import edu.mit.sketch.system.bayesnet.CPDistribution;
import edu.mit.sketch.system.bayesnet.Fragment;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This ConstraintCalculator determines whether or not two lines are
 * coincident at a pair of their points.  Lines without an
 * intersection are rated as not coincident; otherwise the distance
 * between the two given points is compared against thresholds that
 * shrink for short lines.  This is used to generate a likelihood
 * value that the constraint holds.
 */
public class CoincidentCalculator
    implements ConstraintCalculator {

    /**
     * Set only in the constructor; ConstraintEvaluator uses this type as the key under which it
     * finds this calculator.
     */
    private BBItemType m_type;
    private static final Logger LOG = Logging.getSubLogger(Logging.TEMPLATE, "Coincident");
    private final double m_threshold1 = 0.1234;
    private final double m_threshold2 = 0.4103;

    public CoincidentCalculator() {
        m_type = PrimitiveTypes.COINCIDENT;
    }

    /**
     * Calculates the value of a Constraint @param c For the given
     * arguments specified by the slots and objects.
     */
    public Integer calculateValue (Constraint c, List slots, List items) {
        ObjectConstraint oc = (ObjectConstraint)c;
        List args = oc.getSlotReferences();
        if (args.size() != 2) {
            LOG.error("There should only be two arguments in "
                      + "Coincident constraint");
        }
        // Each reference leads from a line slot, its first-level slot, to one of that line's
        // points.
        SlotReference sr1 = (SlotReference)args.get(0);
        SlotReference sr2 = (SlotReference)args.get(1);
        BBSketchItem point1 = null;
        BBSketchItem point2 = null;
        BBSketchItem line1 = null;
        BBSketchItem line2 = null;
        Slot line1sl = sr1.getFirstLevelSlot();
        // When the line slot is already bound, both the line and the point are read directly from
        // their slots.
        if (line1sl.isBound()) {
            Slot s = sr1.getSlot();
            point1 = (BBSketchItem)s.getBBItem();
            line1 = (BBSketchItem)line1sl.getBBItem();
        } else {
            // When it is unbound, slots and items are parallel lists, so the candidate line sits
            // at its slot's index, and the point is found by following the reference's path from
            // that line.
            int index = slots.indexOf(line1sl);
            line1 = (BBSketchItem)items.get(index);
            point1 = (BBSketchItem)sr1.tracePath(line1);
        }

        Slot line2sl = sr2.getFirstLevelSlot();
        if (line2sl.isBound()) {
            Slot s = sr2.getSlot();
            point2 = (BBSketchItem)s.getBBItem();
            line2 = (BBSketchItem)line2sl.getBBItem();
        } else {
            int index = slots.indexOf(line2sl);
            line2 = (BBSketchItem)items.get(index);
            point2 = (BBSketchItem)sr2.tracePath(line2);
        }

        return calculate(line1, line2, point1, point2);
    }

    public BBItemType getConstraintType() {
        return m_type;
    }

    /**
     * Calculates the value of a Constraint @param c For the given
     * object @param item
     */
    public Integer calculateValue (Constraint c, BBSketchItem item) {
        // Here the constraint supplies the items directly: its first-level items are the two
        // lines, and getItems(item) gives the two points in the same argument order.
        ObjectConstraint oc = (ObjectConstraint)c;
        List line_args = oc.getFirstLevelItems();
        List args = oc.getItems(item);

        BBSketchItem line1 = (BBSketchItem)line_args.get(0);
        BBSketchItem line2 = (BBSketchItem)line_args.get(1);
        BBSketchItem point1 = (BBSketchItem)args.get(0);
        BBSketchItem point2 = (BBSketchItem)args.get(1);
        return calculate(line1, line2, point1, point2);
    }


    /**
     * Both lines need a length and an intersection component, and point1 needs a distance to
     * point2; any failed lookup makes the result null.
     */
    public Integer calculate(BBSketchItem line1, BBSketchItem line2,
                             BBSketchItem point1, BBSketchItem point2) {

        double len1 = 0, len2 = 0;
        BBSketchItem intersect;
        try {
            len1 = line1.getProperty(PropertyTypes.LENGTH);
            len2 = line2.getProperty(PropertyTypes.LENGTH);
            intersect = null;
        } catch (InvalidPropertyException e) {
            return null;
        }

        try {
            intersect = line1.getExternalComponent("intersection", line2);
        } catch (InvalidComponentException e) {
            return null;
        }

        // An intersection without geometry means the lines do not cross, which rates as 2 whatever
        // the points are.
        if (intersect.getGeometry() == null) {
            return new Integer(2);
        }

        double dist = 0;
        try {

            dist =
                point1.getProperty(PropertyTypes.DISTANCE,
                                   Collections.singletonList(point2));
        } catch (InvalidPropertyException e) {
            return null;
        }

        // The fixed thresholds 20 and 30 hold when the two lengths total at least 100. Shorter
        // pairs scale to 10% and 20% of the total: lengths 40 and 20 give 6 and 12, so a distance
        // of 5 scores 0, 10 scores 1 and 15 scores 2.
        double thresh1 = 20;
        double thresh2 = 30;
        if (len1 + len2 < 100) {
            thresh1 = (len1 + len2) * 0.1;
            thresh2 = (len1 + len2) * 0.2;
        }

        if (dist < thresh1) {
            return new Integer(0);
        } else if (dist < thresh2) {
            return new Integer(1);
        } else {
            return new Integer(2);
        }
    }

    /**
     * Generates a conditional probability distribution for the given
     * constraint.
     */
    public CPDistribution generateCPD(Constraint c) {
        // Gives two distributions keyed by whether the constraint holds, each with three entries,
        // one per evidence value, and each summing to 1.
        CPDistribution pdist = new CPDistribution();
        List true_vals = new LinkedList();
        List false_vals = new LinkedList();
        true_vals.add(new Double(0.9487));
        true_vals.add(new Double(0.0250));
        true_vals.add(new Double(0.0263));
        false_vals.add(new Double(0.1644));
        false_vals.add(new Double(0.2637));
        false_vals.add(new Double(0.5719));
        pdist.addDiscreteDistribution(Fragment.TRUE_VALUE, true_vals);
        pdist.addDiscreteDistribution(Fragment.FALSE_VALUE, false_vals);
        return pdist;
    }


    /**
     * The single-item form never applies, so getValidConstraints(item) never reaches
     * createItemConstraint(item), which returns null.
     */
    public boolean isValid(BBItem item) {
        return false;
    }

    //assumption--order doesn't matter..for now, at least
    public boolean isValid(BBItem item1, BBItem item2) {
        if((item1 == null) || (item2 == null)) {
            return false;
        }
        if(!((item1 instanceof BBSketchItem) && (item2 instanceof BBSketchItem))) {
            return false;
        }
        BBSketchItem sitem1 = (BBSketchItem)item1;
        BBSketchItem sitem2 = (BBSketchItem)item2;
        BBSketchItem p1_1 = null;
        BBSketchItem p2_1 = null;
        BBSketchItem p1_2 = null;
        BBSketchItem p2_2 = null;
        // Both items need endpoint subcomponents p1 and p2; an item lacking either is not a
        // candidate.
        try {
            p1_1 = sitem1.getSubcomponent("p1");
            p2_1 = sitem1.getSubcomponent("p2");
            p1_2 = sitem2.getSubcomponent("p1");
            p2_2 = sitem2.getSubcomponent("p2");
        } catch (InvalidComponentException e) {
            return false;
        }
        // Tries the four endpoint pairings in turn and accepts on the first that scores 0, so
        // meeting at any pair of ends counts. A null on the first pairing ends the check with
        // false.
        Integer result = calculate(sitem1, sitem2, p1_1, p1_2);
        if(result == null) {
            return false;
        }
        if(result.intValue() == 0) {
            return true;
        }
        result = calculate(sitem1, sitem2, p2_1, p1_2);
        if(result.intValue() == 0) {
            return true;
        }
        result = calculate(sitem1, sitem2, p1_1, p2_2);
        if(result.intValue() == 0) {
            return true;
        }
        result = calculate(sitem1, sitem2, p2_1, p2_2);
        if(result.intValue() == 0) {
            return true;
        }
        return false;
    }

    public ItemConstraint createItemConstraint(BBItem item1, BBItem item2) {
        return new ItemConstraint(item1, item2, true, true, getConstraintType());
    }

    public ItemConstraint createItemConstraint(BBItem item1) {
        return null;
    }

    /**
     * Because this is true, ConstraintEvaluator tests only the (item1, item2) order and never the
     * reversed pair.
     */
    public boolean isTransitive() {
        return true;
    }
}
