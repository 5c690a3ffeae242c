/*
 * Maintains the registry that turns type names into Bayes-net pieces: model fragments keyed by
 * type, which callers receive as copies, and per-shape PrimitiveGenerator objects that supply
 * component names, CPDs, values and possible values for a sketch item. The constructor registers
 * generators for line, squiggle, ellipse and polyline, and a primitive, virtual, discrete
 * two-valued model for those shapes and for each listed relation type. Constraint CPDs come from a
 * ConstraintEvaluator that must be supplied through initialize before getConstraintCPD is used.
 * The four item lookups all dispatch on the item's type string and return null, after logging,
 * when no generator matches.
 */
package edu.mit.sketch.system.bayesnet;

import edu.mit.sketch.system.BBGeometricPrimitive;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.PrimitiveTypes;
import edu.mit.sketch.system.constraints.Constraint;
import edu.mit.sketch.system.constraints.ConstraintEvaluator;
import edu.mit.sketch.toolkit.StrokeData;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class FragmentGenerator {
    private static Logger LOG = Logging.BN;

    // fields
    private ConstraintEvaluator m_constraintEvaluator;
    /**
     * Type string to PrimitiveGenerator; only the four shape types get an entry, so relation types
     * such as PARALLEL have no generator here and the item lookups return null for them.
     */
    private HashMap m_primitiveGenerators;
    /**
     * Type string to model Fragment; getFragment hands out copies, so these models stay as
     * registered.
     */
    private HashMap m_generators = new HashMap();
    private HashMap m_topLevelPriors;
    private HashMap m_addedGenerators;

    public FragmentGenerator() {
        m_primitiveGenerators = new HashMap();

        // create primiive strings
        String line_type = PrimitiveTypes.LINE.toString();
        String squiggle_type = PrimitiveTypes.SQUIGGLE.toString();
        String ellipse_type = PrimitiveTypes.ELLIPSE.toString();
        String poly_type = PrimitiveTypes.POLYLINE.toString();
        String perpendicular_type = PrimitiveTypes.PERPENDICULAR.toString();
        String parallel_type = PrimitiveTypes.PARALLEL.toString();
        String intersect_type = PrimitiveTypes.INTERSECTS.toString();
        String equals_type = PrimitiveTypes.EQUALS.toString();
        String coincident_type = PrimitiveTypes.COINCIDENT.toString();
        String touches_type = PrimitiveTypes.TOUCHES.toString();
        String lessthan_type = PrimitiveTypes.LESS_THAN.toString();
        String left_type = PrimitiveTypes.LEFT.toString();
        String contains_type = PrimitiveTypes.CONTAINS.toString();
        String nextTo_type = PrimitiveTypes.NEXT_TO.toString();

        String smaller_type = PrimitiveTypes.SMALLER.toString();
        String meets_type = PrimitiveTypes.MEETS.toString();

        String acute_type = PrimitiveTypes.ACUTE.toString();
        String aligned_type = PrimitiveTypes.ALIGNED.toString();
        String acuteMeet_type = PrimitiveTypes.ACUTE_MEET.toString();
        String equalLength_type = PrimitiveTypes.LENGTH_EQ.toString();

        // create primitive generators
        m_primitiveGenerators.put(line_type, new LineGenerator());
        m_primitiveGenerators.put(squiggle_type, new SquiggleGenerator());
        m_primitiveGenerators.put(ellipse_type, new EllipseGenerator());
        m_primitiveGenerators.put(poly_type, new PolylineGenerator());

        // initialize generators for the primitives
        List twoVals = new LinkedList();
        twoVals.add(Fragment.TRUE_VALUE);
        twoVals.add(Fragment.FALSE_VALUE);

        // Arguments after the type are primitive true, virtual true and continuous false; each
        // model starts with no components and value -1.
        addFragmentModel(new Fragment(line_type, true, true, false, twoVals));
        addFragmentModel(new Fragment(ellipse_type, true, true, false, twoVals));
        addFragmentModel(new Fragment(poly_type, true, true, false, twoVals));
        addFragmentModel(new Fragment(squiggle_type, true, true, false, twoVals));

        addFragmentModel(new Fragment(intersect_type, true, true, false,
                                      twoVals));
        addFragmentModel(new Fragment(aligned_type, true, true, false, twoVals));
        addFragmentModel(new Fragment(perpendicular_type, true, true, false,
                                      twoVals));
        addFragmentModel(new Fragment(parallel_type, true, true, false, twoVals));
        addFragmentModel(new Fragment(equals_type, true, true, false, twoVals));
        addFragmentModel(new Fragment(coincident_type, true, true, false,
                                      twoVals));
        addFragmentModel(new Fragment(touches_type, true, true, false, twoVals));
        addFragmentModel(new Fragment(lessthan_type, true, true, false, twoVals));
        addFragmentModel(new Fragment(left_type, true, true, false, twoVals));
        addFragmentModel(new Fragment(contains_type, true, true, false, twoVals));
        addFragmentModel(new Fragment(nextTo_type, true, true, false, twoVals));

        addFragmentModel(new Fragment(meets_type, true, true, false, twoVals));
        addFragmentModel(new Fragment(smaller_type, true, true, false,
                                      twoVals));

        addFragmentModel(new Fragment(acute_type, true, true, false, twoVals));
        addFragmentModel(new Fragment(acuteMeet_type, true, true, false,
                                      twoVals));
        addFragmentModel(new Fragment(equalLength_type, true, true, false,
                                      twoVals));
    }

    /**
     * Stores the constraint evaluator that supplies constraint CPDs
     *
     * @param ce
     *            The constraint evaluator.
     */
    public void initialize(ConstraintEvaluator ce) {
        m_constraintEvaluator = ce;
    }

    /**
     * A later model with the same type replaces the earlier one, since the map is keyed by
     * getType().
     */
    public void addFragmentModel(Fragment f) {
        m_generators.put(f.getType(), f);
    }

    /**
     * Precondition: initialize must have run; until then the evaluator field is null and this call
     * throws NullPointerException.
     */
    public CPDistribution getConstraintCPD(Constraint c) {
        return m_constraintEvaluator.getCPD(c);
    }

    /**
     * Returns a recursive copy, without parents, of the registered model, so callers can bind
     * components and set values without changing it; an unknown type logs an error and yields
     * null.
     */
    public Fragment getFragment(String type) {
        Fragment f = (Fragment)m_generators.get(type);

        if (f == null) {
            LOG.error("Fragment generator doesn't have a fragment for type: "
                      + type);
            return null;
        }

        return f.copy();
    }

    /**
     * Returns the map's live values view, not a copy, so later addFragmentModel calls show up in
     * it and removing through it changes the registry.
     */
    public Collection getAllFragmentModels() {
        return m_generators.values();
    }

    /**
     * Looks up by prim.getType().toString(), so the item's type must print the same string used as
     * a key in the constructor; on a miss it logs and returns null, which callers must check.
     */
    public List getComponentNames(BBSketchItem prim) {
        PrimitiveGenerator gen = (PrimitiveGenerator)m_primitiveGenerators
                .get(prim.getType().toString());

        if (gen == null) {
            LOG.error(
                      "Fragment generator doesn't have information on type "
                              + prim.getType());
            return null;
        }

        return gen.getComponentNames(prim);
    }

    public List getComponentCPDs(BBSketchItem prim) {
        PrimitiveGenerator gen = (PrimitiveGenerator)m_primitiveGenerators
                .get(prim.getType().toString());

        if (gen == null) {
            LOG.error(
                      "Fragment generator doesn't have information on type "
                              + prim.getType());
            return null;
        }

        return gen.getComponentCPDs(prim);
    }

    /**
     * Same dispatch as getComponentNames, but takes a geometric primitive and its stroke data,
     * both passed straight to the generator.
     */
    public List getComponentValues(BBGeometricPrimitive prim, StrokeData stroke) {
        PrimitiveGenerator gen = (PrimitiveGenerator)m_primitiveGenerators
                .get(prim.getType().toString());

        if (gen == null) {
            LOG.error(
                      "Fragment generator doesn't have information on type "
                              + prim.getType());
            return null;
        }

        return gen.getComponentValues(prim, stroke);
    }

    public List getPossibleValues(BBSketchItem prim) {
        PrimitiveGenerator gen = (PrimitiveGenerator)m_primitiveGenerators
                .get(prim.getType().toString());

        if (gen == null) {
            LOG.error(
                      "Fragment generator doesn't have information on type "
                              + prim.getType());
            return null;
        }

        return gen.getPossibleValues(prim);
    }

}
