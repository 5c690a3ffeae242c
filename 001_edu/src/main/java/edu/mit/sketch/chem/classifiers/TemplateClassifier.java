/*
 * Recognizes small groups as text by template matching. The constructor loads the grid template
 * set into the shared library in Template. printData runs Template.recognize on groups that pass a
 * size and straightness check, labels a group "text" when its top confidence exceeds .7, and saves
 * a copy; no features are written.
 */
package edu.mit.sketch.chem.classifiers;

import edu.mit.sketch.chem.ChemClassifier;
import edu.mit.sketch.chem.StrokeGroup;
import edu.mit.sketch.chem.Util;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Uses Template matching to recognize components in a <code>ChemSketch</code>. 
 */
public class TemplateClassifier extends ComponentClassifier {
    
    public TemplateClassifier(ChemClassifier c)
    {
        super(c);
        // The loader appends ".drs", so the file read is set.drs inside the templates folder,
        // built with backslash separators.
        String path = c.chempath + "\\templates\\";
        Template.loadTemplateSet(path + "set");
        targetLabels.add("text");
        skipSubgroups = false;
        maxrecwindow = 4;
        classifierType = "Text";
        weka = false;
    }
 
    @Override
    public String printFeatureHeader()
    {
        return "";
    }
    @Override
    public int printData(StrokeGroup sg, String target, BufferedWriter fp) throws IOException {
        String rec, alt;
        double conf, altconf, error, height, width;
        error = 1;
        conf = 0;
        altconf = 0;
        rec = "/";
        alt = "/";
        height = sg.boundingBox.getHeight();
        width = sg.boundingBox.getWidth();
        // Only single-stroke groups get a line error; groups of several strokes keep 1 and so
        // always pass the straightness check.
        if(sg.strokes.size() == 1)
        error = Math.min(Util.lineError(sg.strokes.get(0)) * .1,1);
        
        // Skips groups at least two bond lengths wide or one bond length high, and single strokes
        // that are nearly straight lines.
        if(width < chemClassifier.bondLength*2 && height < chemClassifier.bondLength && error > .02)
            Template.recognize(sg);
        if(sg.recognitions.size() > 0)
        {
            rec = sg.recognitions.get(0);
            conf = sg.confidences.get(0);
            if(sg.recognitions.size() > 1)
            {
                alt = sg.recognitions.get(1);
                altconf = sg.confidences.get(1);
            }
            if(chemClassifier.verbose)
                 System.out.println(target + ": " + sg.startID + "-" + sg.endID 
                        + ": " + rec + ", " + alt + " " + conf + " " + altconf + ": " + " " + sg.recognitions);
        }
        if(conf > .7)
        {
            sg.prob = conf;
            sg.label = "text";
        }
        // A copy is saved whether or not the group was labelled.
        savedgroups.add(new StrokeGroup(sg));
        return 1;
        
    }

    
}
