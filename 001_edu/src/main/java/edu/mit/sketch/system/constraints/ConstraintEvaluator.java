/*
 * Dispatches constraint work to the calculator registered for each constraint type: every method
 * looks up the calculator by type and delegates to it. The constructor registers a fixed set of
 * calculators. One shared instance is kept in ce, and it must be created through
 * getDefaultCE(Blackboard) before getDefaultCE() is used. Pair discovery asks each calculator
 * whether two items qualify and collects the resulting ItemConstraints.
 */
package edu.mit.sketch.system.constraints;

import edu.mit.sketch.system.BBItem;
import edu.mit.sketch.system.BBItemType;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.Blackboard;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.bayesnet.CPDistribution;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class handles the interface between instances of constraints,
 * and instances of calculators that perform perceptual operations on
 * the data defined in templates that satisfy the constraint.
 * 
 */
public class ConstraintEvaluator {

    private static final Logger LOG = Logging.EXPRESSIONS;
    /**
     * Set on the first getDefaultCE(Blackboard) call and reused afterwards, so Blackboard
     * arguments on later calls are ignored.
     */
    public static ConstraintEvaluator ce = null;

    /*
      This hashmap maps constraint types (BBItemType) to the calculator
      instances that are used to calculate constraints of that type.
    */
    private HashMap m_calculators;

    /**
     * Of the calculators registered here, only NextToCalculator receives the blackboard.
     */
    public ConstraintEvaluator(Blackboard bb) {
	m_calculators = new HashMap();
	addEC(new IntersectCalculator());
	addEC(new ParallelCalculator());
	addEC(new PerpendicularCalculator());
	addEC(new EqualsCalculator());
	addEC(new TouchesCalculator());
	addEC(new LessThanCalculator());
	addEC(new LeftCalculator());
	addEC(new SmallerCalculator());
	addEC(new AlignedCalculator());
	addEC(new NextToCalculator(bb));
	addEC(new CoincidentCalculator());
	addEC(new ContainsCalculator());
	addEC(new EqualLengthCalculator());
	addEC(new AcuteMeetCalculator());
    }

    /**
     * Calculators are keyed by getConstraintType, so registering a second calculator of the same
     * type replaces the first.
     */
    public void addEC(ConstraintCalculator cc) {
	BBItemType type = cc.getConstraintType();
	m_calculators.put(type, cc);
    }

    public static ConstraintEvaluator getDefaultCE(Blackboard bb) {
	if (ce == null) {
	    ce = new ConstraintEvaluator(bb);
	}
	return ce;
    }

    /**
     * Throws Error when no getDefaultCE(Blackboard) call has created the instance yet.
     */
    public static ConstraintEvaluator getDefaultCE() {
	if (ce == null) {
	    LOG.error("Cannot initialize constraint evaluator without blackboard");
	    throw new Error();
	}
	return ce;
    }

    public Integer calculateValue(Constraint c, BBSketchItem item) {
	// The constraint's type must have a registered calculator; otherwise get returns null and the
	// call throws NullPointerException.
	ConstraintCalculator ec = (ConstraintCalculator)m_calculators.get(c.getType());
 	Integer value = ec.calculateValue(c, item);
	return value;
    }
    
    public Integer calculateValue(Constraint c, List slots, List objects) {
	ConstraintCalculator ec = (ConstraintCalculator)m_calculators.get(c.getType());
	Integer value = ec.calculateValue(c, slots, objects);
	return value;
    }

    /**
     * Get the generated CPD for the given constraint.
     */
    public CPDistribution getCPD (Constraint c) {
	ConstraintCalculator cc = (ConstraintCalculator)m_calculators.get(c.getType());
	return cc.generateCPD(c);
    }

    public HashSet getValidConstraints(BBItem item) {
	// The HashSet keeps one copy of equal constraints, and a calculator whose isValid(item) is
	// false adds nothing.
	HashSet ret = new HashSet();
	Iterator it =  null;
	it = m_calculators.values().iterator();
	while (it.hasNext()) {
	    ConstraintCalculator cc = (ConstraintCalculator)it.next();
	    if (cc.isValid(item)) {
		ret.add(cc.createItemConstraint(item));
	    }
	}
	return ret;
    }

    public HashSet getValidConstraints(BBItem item1, BBItem item2) {
	HashSet ret = new HashSet();
	Iterator it = null;
	it = m_calculators.values().iterator();
	while (it.hasNext()) {
	    ConstraintCalculator cc = (ConstraintCalculator)it.next();
	    if (cc.isValid(item1, item2)) {
		ret.add(cc.createItemConstraint(item1, item2));
	    }
	    // Calculators that report false from isTransitive are also tested with the items swapped,
	    // so one pair can yield constraints in both directions.
	    if (!cc.isTransitive() && cc.isValid(item2, item1)) {
		ret.add(cc.createItemConstraint(item2, item1));
	    }
	}
	return ret;
    }

    public boolean verifyConstraint(ItemConstraint ic) {
	ConstraintCalculator cc = (ConstraintCalculator)m_calculators.get(ic.getType());
	BBItem item1 = ic.getItem1();
	BBItem item2 = ic.getItem2();
	// Re-checks in the stored item order, so a constraint created from swapped items is verified
	// swapped.
	return cc.isValid(item1, item2);
    }

    public boolean isTransitive(Constraint c) {
	ConstraintCalculator cc = (ConstraintCalculator)m_calculators.get(c.getType());
	return cc.isTransitive();
    }

}
