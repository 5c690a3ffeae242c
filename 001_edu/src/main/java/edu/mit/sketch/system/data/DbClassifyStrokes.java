/*
 * Runs SimpleClassifier over every stored stroke and writes the results back, and can export the
 * strokes listed by a classification query to a file. classifyEverything walks all sketches
 * ordered by id, classifies each stroke, and sends one batch of insert rows per sketch.
 * writeErrorsToDRS reads stroke ids from the findClassificationsFor query and writes those strokes
 * with StrokeWriter. Each method opens its own Database.
 */
package edu.mit.sketch.system.data;

import edu.mit.sketch.system.Logging;
import edu.mit.sketch.toolkit.SimpleClassifier;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeWriter;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class DbClassifyStrokes{
    private static final Logger LOG = Logging.DATA;

    public static void writeErrorsToDRS() {
        try {
            Database db = new Database();
            String sqlString = db.getSQL("findClassificationsFor");
            PreparedStatement ps = db.getConnection().prepareStatement(sqlString);
            // 10 is the same class id that classifyEverything stores when classifying a stroke
            // throws.
            ps.setInt(1,10);
    
            ArrayList strokes = new ArrayList();
            ResultSet errors = ps.executeQuery();
            while(errors.next()){
                int strokeId = errors.getInt("id");
                strokes.add(db.getStroke(strokeId));
            }
    
            // A relative path, so the file is created in the process's working directory.
            File f = new File("classification-errors.drs");
            StrokeWriter.writeStrokesToFile(f, 1.0, "classification errors", strokes);
        }
        catch(IOException e){
            LOG.error("Trouble writing errorful strokes to file", e);
        }
        catch(Exception e){
            // Failures are only logged, so a caller gets no sign that nothing was written.
            LOG.error("Error looking for classification errors", e);
        }
    }

    public static void classifyEverything() {
        try {
            Database db = new Database();
            String insertString = db.getSQL("insertClassification");
            PreparedStatement update = db.getConnection().prepareStatement(insertString);

            ResultSet sketches = db.getAllSketches("id");
            while(sketches.next()){
                HashMap results = new HashMap();
                int sketchID = sketches.getInt("id");
                LOG.debug("Sketch: "+sketchID);
                DbSketch sketch = db.getSketch(sketchID);
                ArrayList strokes = sketch.getStrokes();
                Iterator it = strokes.iterator();
                while(it.hasNext()){
                    StrokeData stroke = (StrokeData)it.next();
                    SimpleClassifier classifier = new SimpleClassifier(stroke);
                    int classId;
                    // A classifier failure affects only this stroke. The stroke is recorded with
                    // class id 10 and the run continues.
                    try{
                        classId = classifier.classify();
                    }
                    catch(Exception e){
                        LOG.error("Error in classifier for stroke: "+sketch.getStrokeId(stroke), e);
                        classId = 10;
                    }

                    results.put(stroke, new Integer(classId));
                }

                // HashMap order is unspecified, so the batch rows need not follow the sketch's
                // stroke order.
                Iterator resultIter = results.keySet().iterator();
                // Cleared for each sketch so that the executeBatch below sends only this sketch's
                // rows.
                update.clearBatch();
                while(resultIter.hasNext()){
                    StrokeData stroke = (StrokeData)resultIter.next();
                    update.setInt(1,sketch.getStrokeId(stroke));
                    update.setInt(2, ((Integer)results.get(stroke)).intValue());
                    update.setInt(3, 1);
                    update.setString(4, null);

                    update.addBatch();
                }
                LOG.debug("Updating db for sketch: "+sketchID);
                update.executeBatch();
                LOG.debug("Update complete");
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void main(String[] args){
        // Logging is started before classifying so that the debug messages for each sketch are
        // recorded.
        Logging.startLogging();
        classifyEverything();
    }
}
