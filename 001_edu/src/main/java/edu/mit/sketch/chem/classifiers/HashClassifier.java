/*
 * Detects hash marks: groups of at least three consecutive strokes described by stroke count,
 * spacing, size, ink density, parallelism and average stroke length, labeled "hash" or "none".
 * Scores are scaled by 0.90 and by 1.10 for each extra stroke.
 */
package edu.mit.sketch.chem.classifiers;

import edu.mit.sketch.chem.ChemClassifier;
import edu.mit.sketch.chem.FileUtil;
import edu.mit.sketch.chem.StrokeGroup;
import edu.mit.sketch.chem.Util;

import java.io.BufferedWriter;
import java.io.IOException;

public class HashClassifier extends ComponentClassifier {

    public HashClassifier(ChemClassifier c) {
        super(c);

        //Defines for which label to output training data
        targetLabels.add("hash");

        //Defines how to weights recognition probabilities generated for each label
        sizebiases.add(1.10);
        weights.add(0.90);

        skipSubgroups = true;

        classifierType = "Hash";

        minrecwindow = 2;


    }


    public String printFeatureHeader() {

        return "@ATTRIBUTE strokenum NUMERIC\n" +
                "@ATTRIBUTE avgdist   NUMERIC\n" +
                "@ATTRIBUTE maxdist   NUMERIC\n" +
                "@ATTRIBUTE diag      NUMERIC\n" +
                "@ATTRIBUTE density   NUMERIC\n" +
                "@ATTRIBUTE parallel  NUMERIC\n" +
                "@ATTRIBUTE avglen    NUMERIC\n";

    }


    public int printData(StrokeGroup sg,
                         String target,
                         BufferedWriter fp) throws IOException {


        double mindists[] = sg.minDistances();

        double avgdist = Util.average(mindists);
        double maxdist = Util.max(mindists);
        double diag = Util.diagnolLength(sg.boundingBox);

        double area = sg.boundingBox.area();

        // Above a 10-unit diagonal the convex hull replaces the bounding box area; the square root
        // turns area into a length so density is ink length per unit length.
        if (diag > 10) {
            area = sg.getConvexHullArea();
        }

        area = Math.sqrt(area);

        double density = sg.strokeLength() / area;
        double parallel = sg.getParallel();
        double avglen = sg.strokeLength() / (double) sg.strokes.size();


        // Column order must match printFeatureHeader, with the class label first.
        String data = FileUtil.labelHeader(target) + ", " +
                sg.strokes.size() + ", " +
                chemClassifier.standardize(avgdist, 1.0) + ", " +
                chemClassifier.standardize(maxdist, 1.0) + ", " +
                chemClassifier.standardize(diag, 1.0) + ", " +
                density + ", " +
                parallel + ", " +
                chemClassifier.standardize(avglen, 1.0) + "\n";


        if (fp != null) {
            fp.write(data);
        }

        // A copy is saved for every row, written or not, so savedgroups lines up with the test
        // rows while the caller keeps reusing sg.
        savedgroups.add(new StrokeGroup(sg));
        return 1;
    }

}
