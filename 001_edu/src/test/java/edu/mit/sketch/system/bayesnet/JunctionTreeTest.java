/*
 * Checks the Bayesian network code: exact inference through a junction tree built from a
 * three-node net, and the default rows and copying of a conditional distribution.
 */
package edu.mit.sketch.system.bayesnet;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

class JunctionTreeTest
{
    static ArrayList row(double t, double f)
    {
        // A two-entry row in the order true, false, held in a mutable list.
        return new ArrayList(Arrays.asList(new Double(t), new Double(f)));
    }

    @Test
    void posteriorOfACauseGivenItsObservedEffect()
    {
        // A (prior 0.3) causes B: P(B|A) = 0.9, P(B|not A) = 0.2; C is a second effect of A.
        BayesNetId a = new BayesNetId(), b = new BayesNetId(), c = new BayesNetId();
        FlatBN flat = new FlatBN();
        DirectedNode na = new DirectedNode(false, a), nb = new DirectedNode(false, b), nc = new DirectedNode(false, c);
        flat.addNode(a, na);
        flat.addNode(b, nb);
        flat.addNode(c, nc);
        na.addParents(Collections.emptyList(), row(0.3, 0.7), new ArrayList(Arrays.asList(a)));
        ArrayList tb = new ArrayList(Arrays.asList(row(0.9, 0.1), row(0.2, 0.8)));
        // The first row is for A true and the second for A false; the last list names the parent,
        // then the node itself.
        nb.addParents(Arrays.asList(na), tb, new ArrayList(Arrays.asList(a, b)));
        ArrayList tc = new ArrayList(Arrays.asList(row(0.5, 0.5), row(0.5, 0.5)));
        nc.addParents(Arrays.asList(na), tc, new ArrayList(Arrays.asList(a, c)));

        // One elimination step per node.
        assertEquals(3, flat.getEliminationOrdering().size());

        JTree tree = new BayesianNetwork2().buildJunctionTree(flat);
        HashMap evidence = new HashMap();
        evidence.put(b, Fragment.TRUE_VALUE);
        tree.addEvidence(evidence);
        List posterior = tree.query(a);
        double pTrue = ((Double) posterior.get(0)).doubleValue();
        double pFalse = ((Double) posterior.get(1)).doubleValue();
        // By Bayes' rule, P(A|B) = 0.3 × 0.9 / (0.3 × 0.9 + 0.7 × 0.2) = 0.27 / 0.41 ≈ 0.659, and
        // the uniform C table adds nothing; taking the ratio makes the check hold whether or not
        // query normalises.
        assertEquals(0.27 / 0.41, pTrue / (pTrue + pFalse), 1e-9);
    }

    @Test
    void missingParentRowMeansTheParentDoesNotCauseTheChild()
    {
        CPDistribution cpd = new CPDistribution();
        cpd.addDiscreteDistribution(Fragment.TRUE_VALUE, Arrays.asList(new Double(0.8), new Double(0.2)));
        // Only the true row was given, so asking for the false row yields 0 for true and 1 for
        // false.
        assertEquals(Arrays.asList(new Double(0.0), new Double(1.0)), cpd.getProbability(Fragment.FALSE_VALUE));
        CPDistribution copy = new CPDistribution(cpd);
        // The original must keep its 0.8 after the copy's row is changed, so the copy may not
        // share row lists with it.
        copy.getProbability(Fragment.TRUE_VALUE).set(0, new Double(0.5));
        assertEquals(new Double(0.8), cpd.getProbability(Fragment.TRUE_VALUE).get(0));
    }
}
