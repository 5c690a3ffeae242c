package edu.mit.sketch.chem.classifiers;

import edu.mit.sketch.chem.ChemClassifier;
import edu.mit.sketch.chem.FileUtil;
import edu.mit.sketch.chem.StrokeGroup;
import edu.mit.sketch.chem.Util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Classifies strokes as text using a special trained recognizer, <code>ChemRecognizer</code>.
 * Also provides featues of top recognitions and ambiguity of recognizer.
 * Data follows the form: label, rec, conf, reclen, alt, count, width, height, density, avgdist, aspect
 * (followed by diag, area, length, parallel, avglen when <code>full</code> is set)
 */

public class TextClassifier extends ComponentClassifier {
    /**
     * Static, so all TextClassifiers share one recognizer, built by the first constructor.
     */
    public static ChemRecognizer recognizer = null;  //only want to load this once
    public boolean full = true;
   /**
    * creates <code>TextClassifier</code>
    * @param c owning ChemClassifier
    * @param full whether to also target wedges and hashes and add the extra features
    */
public TextClassifier(ChemClassifier c, boolean full) {
        super(c);
        this.full = full;
        if (recognizer == null) {
            recognizer = new ChemRecognizer(1601);
         }
         targetLabels.add("text");
         // Each weight lines up by index with the target label added before it.
         weights.add( 2.0);
         if(full)
         {
            targetLabels.add("wedge");
            weights.add( 2.0);
            targetLabels.add("hash");
            weights.add( 2.0);
         }
         skipSubgroups = true;
         classifierType = "Text";
    }
 
    @Override
    public String printFeatureHeader()
    {
         // Attributes must stay in the same order as the values printData writes after the label.
         String attrib = "@ATTRIBUTE rec       {" + recognizer.recognitionLabels + "}" + "\n" 
                    + "@ATTRIBUTE rank      NUMERIC" + "\n" //confidence of this recognition
                    + "@ATTRIBUTE reclen    {0, 1, 2, 3, 4}" + "\n" //length of this recognition
                    + "@ATTRIBUTE alt       {" + recognizer.recognitionLabels + "}" + "\n" //top alternate recog
                    + "@ATTRIBUTE strokenum NUMERIC" + "\n" //number of strokes
                    + "@ATTRIBUTE width     NUMERIC" + "\n" //bbox width
                    + "@ATTRIBUTE height    NUMERIC" + "\n" //bbox height
                    + "@ATTRIBUTE density   NUMERIC" + "\n" //spatial density (strokelen / bbox diag)
                    + "@ATTRIBUTE avgdist   NUMERIC" + "\n" //average min distances from bb to other bbs
                    + "@ATTRIBUTE aspect    NUMERIC" + "\n";    //bbox width / height
         if(full)
             attrib += "@ATTRIBUTE diag      NUMERIC" + "\n"            
                        + "@ATTRIBUTE area      NUMERIC" + "\n"
                        + "@ATTRIBUTE length    NUMERIC" + "\n"
                        + "@ATTRIBUTE parallel  NUMERIC" + "\n"
                        + "@ATTRIBUTE avglen    NUMERIC" + "\n"; 
         return attrib;  
     }


   /**
    * Tests data for text recognition for trained <code>ChemRecognizer</code>
    * @param sg StrokeGroup to be recognized as text
    * @param target label of the stroke group
    * @param fp file to which to save stroke group, line, classification features, and label        
    * @throws java.io.IOException
    * @return number of recognitions of the stroke group
    */
   
    @Override
    public int printData(StrokeGroup sg, String target, BufferedWriter fp) throws IOException {
        String data, rec, alt;
        double conf, error, height, width, avgdist, density, diag, area, parallel, chratio, chdensity, avglen;
        int reclen;
        double[] dists;
        conf = 0;
        reclen = 0;
        rec = "/";
        alt = "/";
        height = sg.boundingBox.getHeight();
        width = sg.boundingBox.getWidth();
        dists = sg.minDistances();
        avgdist = Util.average(dists);
        diag = Util.diagnolLength(sg.boundingBox);
        density = sg.strokeLength() / diag;
        parallel = sg.getParallel();
        area = sg.boundingBox.area();
        // The bounding-box area is replaced by the convex-hull area once the diagonal exceeds 10.
        // The square root turns it into a length, so it scales like width and height.
        if(diag > 10)
           area = sg.getConvexHullArea();
        area = Math.sqrt(area);
        chdensity = sg.strokeLength() / area;
        chratio = diag / area;
        // Divides by the stroke count, so an empty group gives a non-finite value.
        avglen = sg.strokeLength() / sg.strokes.size();
        
        error = 1;
        if(sg.strokes.size() == 1)
           error = Math.min(Util.lineError(sg.strokes.get(0)) * .1,1);

        ArrayList<String> alts = null;
        // This allows 1.5 bond lengths of height, where TemplateClassifier allows 1. Nearly
        // straight single strokes are skipped, as there.
        if(width < chemClassifier.bondLength*2 && height < chemClassifier.bondLength*1.5 && error > .02)
            alts = recognizer.recognizeGroup(sg);
        
        // The placeholder "/" with confidence 0.1 makes sure at least one row is written.
        if(sg.recognitions.size() == 0)
        {
            sg.recognitions.add("/");
            sg.confidences.add(.1);
        }
        String newtarget = "none";
        // One row is written per recognition. The bound is re-read each pass, so any change
        // refineRecognitions makes to the list affects later passes.
        for (int i = 0; i < sg.recognitions.size(); i++) {
            rec = sg.recognitions.get(i);
            conf = sg.confidences.get(i);
            reclen = sg.recognitions.get(i).length();
            // For text targets, only the recognition equal to the target's label is written,
            // labelled "text". The others are skipped, along with refineRecognitions. Rows for
            // other targets take their header label when full is set and it is a target label,
            // and are labelled "none" otherwise.
            if(target.startsWith("text"))
            {
                if(FileUtil.labelRecog(target).equals(rec))
                    newtarget = "text";
                else
                {
                    newtarget = "none";
                    continue;
                }
            }
            else if(full && targetLabels.contains(FileUtil.labelHeader(target)))
                newtarget = FileUtil.labelHeader(target);
            // alt is the second recognition for the top row, and the top recognition for every
            // other row.
            if(i == 0 && sg.recognitions.size() > 1)
                alt = sg.recognitions.get(1);
            else
                alt = sg.recognitions.get(0);
            alt = recognizer.recognitionToLabel(alt);
            data = newtarget + ", " + rec + ", " + conf + ", " + (reclen) + ", " + alt;
            data += ", " + sg.strokes.size() + ", " + chemClassifier.standardize(width,1) +  ", " + chemClassifier.standardize(height,1)
                    + ", " + density + ", " + chemClassifier.standardize(avgdist, 1) + ", " + (width/height);  //features
            if(full)
                data += ", " + chemClassifier.standardize(diag,1) + ", " + chemClassifier.standardize(area,1)
                        + ", " + chemClassifier.standardize(sg.strokeLength(),1) + ", " + parallel + ", " + (avglen / diag);  //features
            data += "\n";
            // Set before the copy, so each saved group records which recognition its row used.
            sg.recog = i;
            if(fp != null)
                fp.write(data);
            savedgroups.add(new StrokeGroup(sg));
            
            recognizer.refineRecognitions(sg);
        }
        return sg.recognitions.size();
    }
 

    
}
