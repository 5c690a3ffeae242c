/*
 * Describes a squiggle as a Bayesian fragment with a single component node, "present", which takes
 * one of two values, 0 or 1. Each list returned here has exactly one entry for that node, so
 * names, CPDs, possible values and evidence line up by position.
 */
package edu.mit.sketch.system.bayesnet;

import edu.mit.sketch.system.BBGeometricPrimitive;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.toolkit.StrokeData;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class SquiggleGenerator implements PrimitiveGenerator {
    private static Logger LOG = Logging.BN;
    public String getType() {
        return "Squiggle";
    }

    public List getComponentNames(BBSketchItem primitive) {
        List names = new LinkedList();
        names.add("present");

        return names;
    }

    public List getComponentCPDs(BBSketchItem primitive) {
        List cpds = new LinkedList();
        CPDistribution cpd = new CPDistribution();
        List true_vals = new LinkedList();
        List false_vals = new LinkedList();

        // The TRUE row puts all weight on value 0 and the FALSE row on value 1, matching
        // getComponentValues, where 0 means a primitive was passed.
        true_vals.add(new Double(1.0));
        true_vals.add(new Double(0.0));
        false_vals.add(new Double(0.0));
        false_vals.add(new Double(1.0));

        cpd.addDiscreteDistribution(Fragment.TRUE_VALUE, true_vals);
        cpd.addDiscreteDistribution(Fragment.FALSE_VALUE, false_vals);

        cpds.add(cpd);

        return cpds;
    }

    public List getPossibleValues(BBSketchItem primitive) {
        List ret = new LinkedList();
        List inside = new LinkedList();
        // One inner list per component, holding that node's discrete values in the same order as
        // the CPD columns.
        inside.add(new Integer(0));
        inside.add(new Integer(1));
        ret.add(inside);

        return ret;
    }

    public List getComponentValues(BBGeometricPrimitive primitive, StrokeData stroke) {
        List vals = new LinkedList();

        // The stroke is never read; only whether a primitive is null picks the value.
        if (primitive != null) {
            vals.add(new Integer(0));
        } else {
            vals.add(new Integer(1));
        }

        return vals;
    }
}
