/*
 * Trains the package's own SMO with an RBF kernel on three small labelled clusters. It checks
 * ClassificationResult with and without the re-evaluation of its top two labels, including a case
 * where the recorded class differs from the prediction. A second test expects an Error when
 * re-evaluation is asked of a plain Weka classifier.
 */
package edu.mit.sketch.messy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import weka.classifiers.rules.ZeroR;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

class ClassificationResultTest {

    /** Three clusters of points around (0,0), (5,0) and (0,5), labelled a, b, c. */
    static Instances clusters() {
        FastVector labels = new FastVector();
        labels.addElement("a");
        labels.addElement("b");
        labels.addElement("c");
        FastVector atts = new FastVector();
        atts.addElement(new Attribute("x"));
        atts.addElement(new Attribute("y"));
        atts.addElement(new Attribute("class", labels));
        Instances data = new Instances("clusters", atts, 0);
        data.setClassIndex(2);
        // Six points per class lie on a circle of radius 0.3 around the class centre, at angles 0
        // to 5 radians, 18 instances in all; the class value c indexes the labels a, b, c.
        double[][] centres = { { 0, 0 }, { 5, 0 }, { 0, 5 } };
        for (int c = 0; c < 3; c++) {
            for (int i = 0; i < 6; i++) {
                Instance inst = new Instance(1.0, new double[] {
                    centres[c][0] + 0.3 * Math.cos(i), centres[c][1] + 0.3 * Math.sin(i), c });
                inst.setDataset(data);
                data.add(inst);
            }
        }
        return data;
    }

    static Instance at(Instances data, double x, double y, int cls) {
        Instance inst = new Instance(1.0, new double[] { x, y, cls });
        // Attaching the dataset gives the instance its attribute and label definitions, which are
        // needed to turn its class value into a label.
        inst.setDataset(data);
        return inst;
    }

    @Test
    void rbfSmoClassifiesAndTheTopTwoReevaluationKeepsTheClearWinner() throws Exception {
        Instances data = clusters();
        SMO smo = new SMO();
        smo.setUseRBF(true);
        smo.setGamma(0.5);
        smo.setC(10);
        smo.buildClassifier(data);

        Instance nearB = at(data, 4.8, 0.2, 1);
        // The third argument switches the top-two re-evaluation off here and on in the next line;
        // near b, both results must agree on b and on the runner-up.
        ClassificationResult plain = new ClassificationResult(smo, nearB, false);
        ClassificationResult rechecked = new ClassificationResult(smo, nearB, true);
        assertEquals("b", plain.getResultLabel());
        assertTrue(plain.isCorrect());
        // the pairwise machine of the top two agrees that b beats the runner-up
        assertEquals("b", rechecked.getResultLabel());
        assertEquals(plain.getLabelsSortedByScore()[1], rechecked.getLabelsSortedByScore()[1]);
        assertArrayEquals(new String[] { "a", "b", "c" }, rechecked.getLabels());
        // Swapping the two class indexes flips the sign of the pairwise score.
        assertTrue(smo.pairwiseCompare(0, 1, nearB) > 0);
        assertTrue(smo.pairwiseCompare(1, 0, nearB) < 0);

        // The point lies in the c cluster but is labelled 0, so the prediction c differs from the
        // actual label a and isCorrect is false.
        Instance nearC = at(data, 0.1, 4.7, 0);
        ClassificationResult wrong = new ClassificationResult(smo, nearC, true);
        assertEquals("c", wrong.getResultLabel());
        assertEquals("a", wrong.getActualLabel());
        assertTrue(!wrong.isCorrect());
    }

    @Test
    void reevaluationNeedsTheCustomisedSmo() throws Exception {
        Instances data = clusters();
        ZeroR zero = new ZeroR();
        zero.buildClassifier(data);
        assertThrows(Error.class, () -> new ClassificationResult(zero, at(data, 0, 0, 0), true));
    }
}
