/*
 * Computes seven geometric features of a stroke group and writes them as one comma-separated row,
 * led by the target's header label, in the same order as printFeatureHeader. Length-like features
 * pass through chemClassifier.standardize, while the two ratios are written raw.
 */
package edu.mit.sketch.chem.classifiers;

import edu.mit.sketch.chem.ChemClassifier;
import edu.mit.sketch.chem.FileUtil;
import edu.mit.sketch.chem.StrokeGroup;
import edu.mit.sketch.chem.Util;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Classifies strokes as wedges
 * Data follows the form: label, avgdist, maxdist, diag, area, length, density, over
 */
public class WedgeClassifier extends ComponentClassifier {
    
    public WedgeClassifier(ChemClassifier c)
    {
        super(c);
        targetLabels.add("wedge");
        sizebiases.add(1.1);
        weights.add(1.0);
        skipSubgroups = true;
        maxrecwindow = 4;
        classifierType = "Wedge";

    }
    
    @Override
    public String printFeatureHeader()
    {
      return "@ATTRIBUTE avgdist NUMERIC" + "\n" +
            "@ATTRIBUTE maxdist NUMERIC" + "\n" +
            "@ATTRIBUTE diag    NUMERIC" + "\n" +
            "@ATTRIBUTE area    NUMERIC" + "\n" +
            "@ATTRIBUTE length  NUMERIC" + "\n" +
            "@ATTRIBUTE density NUMERIC" + "\n" +
            "@ATTRIBUTE over    NUMERIC" + "\n";
    
    }

    @Override
    public int printData(StrokeGroup sg, String target, BufferedWriter fp) throws IOException {
        String data;
        double diag, avgmindist, maxmindist, area, density, over;
        // Average and maximum of the group's bounding-box distances.
        double[] mindists = sg.bbDistances();
        avgmindist = Util.average(mindists);
        maxmindist = Util.max(mindists);
                
        diag = Util.diagnolLength(sg.boundingBox);
        area = sg.boundingBox.area();
        // Groups with a diagonal over 10 use convex-hull area instead of bounding-box area; the
        // square root then turns either area into a length.
        if(diag > 10)
            area = sg.getConvexHullArea();
        area = Math.sqrt(area);
        
        density = sg.strokeLength() / area;
        // Stroke length per unit of diagonal: 120 of ink over a diagonal of 50 gives 2.4.
        over = sg.strokeLength() / diag;
        
        
        data = FileUtil.labelHeader(target) + ", "
                + chemClassifier.standardize(avgmindist,1) + ", " 
                + chemClassifier.standardize(maxmindist,1) + ", " 
                + chemClassifier.standardize(diag,1) + ", " 
                + chemClassifier.standardize(area,1) + ", " 
                + chemClassifier.standardize(sg.strokeLength(),1) + ", " 
                + density + ", "
                + over;
        data +=  "\n";
        // With a null writer nothing is written, but the copy is still saved and 1 is returned.
        if(fp != null)
            fp.write(data);
        savedgroups.add(new StrokeGroup(sg));
        return 1;
    }
}
