/*
 * Turns Diva training data into per-type action histories and builds a codebook history from
 * hand-labeled shapes. convert parses the training model and, for each shape type, gathers every
 * positive example's points, strokes and labeled shape into one history, then writes it beside the
 * input with the type in its suffix. makeTemplates loads histories, copies one hand-labeled shape
 * and all its nested components from each into a single history, and writes codebook.xml. main
 * passes each argument as a file path to makeTemplates.
 */
package edu.mit.sketch.messy;

import diva.sketch.recognition.MSTrainingModel;
import diva.sketch.recognition.MSTrainingParser;
import diva.sketch.recognition.TimedStroke;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.MultimodalAction;
import edu.mit.sketch.language.shapes.Stroke;
import edu.mit.sketch.language.util.io.FileHelper;
import edu.mit.sketch.toolkit.MultimodalActionHistory;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DivaReader {

	public static void convert(File input) throws FileNotFoundException, Exception {
    	MSTrainingParser m = new MSTrainingParser();	
        MSTrainingModel model = (MSTrainingModel)m.parse(new FileReader(input));

        for (Iterator types = model.types(); types.hasNext();) {
        	MultimodalActionHistory h = new MultimodalActionHistory();
        	// Sorting is held off while many actions are appended and turned back on before the
        	// write, so the history is sorted once rather than after each add.
        	h.setIsSortHistoryDelayed(true);
            String type = (String) types.next();
            // for each positive example
            for (Iterator examples = model.positiveExamples(type); examples.hasNext();) {
            	TimedStroke[] strokes = (TimedStroke[])examples.next();
            	DrawnShape shape = new DrawnShape(type, 0.0);
            	// for each stroke
            	for (TimedStroke stroke : strokes) {
            		int n = stroke.getVertexCount();
            		Stroke xmlStroke = new Stroke(0.0);
            		for (int i = 0; i < n; i++) {
            			double x = stroke.getX(i);
            			double y = stroke.getY(i);
            			long t = stroke.getTimestamp(i);
            			// Each point goes into both the history and its stroke, and the stroke and
            			// shape are added after their parts, so every component is in the history
            			// before whatever contains it.
            			TPoint point = new TPoint("", x, y, t);
            			h.add(point);
            			xmlStroke.addComponent(point);
            		}
            		h.add(xmlStroke);
            		shape.addComponent(xmlStroke);
            	}
            	shape.setProperty("source", "hand-labeled");
            	h.add(shape);
            }
            h.setIsSortHistoryDelayed(false);
            h.write(FileHelper.specifySuffix(input, "-" + type + ".xml", false));
        }
        
	}

	/*
	 * make a codebook from the hand-labeled shapes and their components
	 */
	public static void makeTemplates(ArrayList<File> files) {
		// load histories
		try {
			List<MultimodalActionHistory> hists = 
				ContextUtils.loadHistories(files);
			MultimodalActionHistory h = new MultimodalActionHistory();
			// find hand-labeled parts
			for (MultimodalActionHistory history : hists) {
				for (MultimodalAction a : history.getActions()) {
					if (a instanceof DrawnShape) {
						DrawnShape drawnShape = (DrawnShape)a;
						// Matches the "source" tag that convert puts on each example shape.
						if ("hand-labeled".equals(drawnShape.getProperty("source"))) {
							ArrayList<DrawnShape> shapes = 
								new ArrayList<DrawnShape>();
							shapes.add(drawnShape);
							// Breadth-first walk: each shape is added before its components are
							// queued, so parents precede parts in the codebook.
							while (!shapes.isEmpty()) {
								DrawnShape s = shapes.remove(0);
								h.add(s);
								shapes.addAll(s.getComponents());
							}
							// Stops at the first hand-labeled shape, so each history contributes
							// one shape tree.
							break;
						}
					}
				}
			}
			h.write(new File("codebook.xml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void main(String [] args) {
		ArrayList<File> files = new ArrayList<File>();
		for (String arg : args) {
			files.add(new File(arg));
		}
		makeTemplates(files);
	}
}
// EOF
