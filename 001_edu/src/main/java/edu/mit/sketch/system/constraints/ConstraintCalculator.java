package edu.mit.sketch.system.constraints;

import edu.mit.sketch.system.BBItem;
import edu.mit.sketch.system.BBItemType;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.bayesnet.CPDistribution;

import java.util.List;

/**
 * This abstract class specifies the methods that must be implemented
 * for a constraint to operate in the Bayesian network-based
 * inferencer as well as in the ObjectInferencer.  The methods are for
 * generating CPD's and for calculating the evidence values of a
 * constraint, as well as for identifying when two instances can be
 * considered as a specific constraint.
 */
public interface ConstraintCalculator {

    /**
     * Get the templateType that is of the type for the constraints calculated by this calculator.
     */
    public BBItemType getConstraintType();

    /**
     * Calculates the constraint evidence value for the constraint @param c and the affected object @param s
     */
    public Integer calculateValue (Constraint c, BBSketchItem s);

    /**
     * Calculates the constraint evidence value for the constraint @param c using the values in the lists of slots and items to determine specific, appropriate values.
     */
    public Integer calculateValue (Constraint c, List slots, List items);
    
    /**
     * Builds the conditional distribution of the evidence values returned by calculateValue, keyed
     * by whether the constraint holds.
     */
    public abstract CPDistribution generateCPD (Constraint c);
      
    /**
     * Single-item form; a true result lets ConstraintEvaluator call createItemConstraint(item).
     */
    public abstract boolean isValid(BBItem item);
      
    //returns true if item1 and item2 are candidates of an instance (of this constraint calculator's subclass) 
    //the order matters
    public abstract boolean isValid(BBItem item1, BBItem item2);
      
    //creates the instance of the subclass constraint that this class calculates 
    // between item1 & item2
    public abstract ItemConstraint createItemConstraint(BBItem item1, 
                                                        BBItem item2);
    
    //creates the instance of the subclass constraint that this class calculates, 
    // for item
    public abstract ItemConstraint createItemConstraint(BBItem item);

    //flag for commutativity of constraint
    public boolean isTransitive();
}
