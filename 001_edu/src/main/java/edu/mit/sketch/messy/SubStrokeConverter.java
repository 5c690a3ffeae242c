/*
 * Rewrites saved action histories so that each stroke named "SubStroke" that is not yet marked as
 * a sub-stroke gets linked to the stroke containing its first point. For each path argument, main
 * loads the history, gathers its Stroke actions, attaches each such stroke to the parent found by
 * findParent, and writes the result to a file of the same name inside converted/.
 */
package edu.mit.sketch.messy;

import edu.mit.sketch.language.shapes.MultimodalAction;
import edu.mit.sketch.language.shapes.Stroke;
import edu.mit.sketch.toolkit.MultimodalActionHistory;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Convert MultimodalActionHistories so that their SubStroke actions are 
 * instances of the new relational class.
 * For each file on the command line, it creates a new, converted 
 * file under converted/ 
 */
public class SubStrokeConverter {

    /**
     * True only for strokes that are not flagged as sub-strokes but still carry the name
     * "SubStroke".
     */
    private static boolean isOldSubStroke (Stroke s) {
        if (s.isSubStroke()) {
            return false;
        } else {
            return s.getName().equals("SubStroke");
        }
    }

    /**
     * Scans for a stroke that is not itself an unconverted sub-stroke and whose components include
     * the child's first point, and returns null when none matches. The assertion fires only with
     * assertions enabled; otherwise the last match wins.
     */
    private static Stroke findParent(Stroke child, List <Stroke> strokes) {
        TPoint p = child.getPoint(0);

        Stroke parent = null;
        for (Stroke s : strokes) {
            if (isOldSubStroke(s)) continue;
            if (s.containsComponent(p)) {
                assert (parent == null) : "more than one possible parent!";
                parent = s;
            }
        }
        return parent;
    }

    public static void main(String[] args) {
        for (String arg : args) {
            System.out.println("Converting: " + arg);
            File f = new File(arg);
            MultimodalActionHistory h = new MultimodalActionHistory();
            try {
                h.loadFile(f);
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            ArrayList <Stroke> strokes = new ArrayList <Stroke> ();
            for (MultimodalAction action : h.getActions()) {
                if (action.isOfType("Stroke")) {
                    strokes.add((Stroke) action);
                }
            }
            for (Stroke stroke : strokes) {
                if (isOldSubStroke(stroke)) {
                    Stroke parent = findParent (stroke, strokes);
                    stroke.setSubStrokeOf(parent);
                }
            }
            
            File outDir = new File ("converted/");
            try {
                h.write(new File (outDir, f.getName()));
            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("MultimodalActionHistory xml file output IO error");
            }
        }
    }
}
