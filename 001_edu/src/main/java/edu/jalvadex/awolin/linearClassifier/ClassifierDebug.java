/*
 * Command-line harness that trains a linear classifier with the Rubine feature set on a directory
 * of per-class stroke folders, writes its weights, and reports accuracy on a test directory. The
 * first and second arguments override the default directories. It also holds a helper that draws a
 * file's first stroke in a window and one that rescales a stroke's points to a standard size.
 */
package edu.jalvadex.awolin.linearClassifier;

import edu.mit.sketch.language.shapes.RRectangle;
import edu.jalvadex.hammond.io.FileHelper;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.io.File;
import java.util.List;

public class ClassifierDebug {

	/**
	 * Training must come before getAccuracy, which classifies with the weights just computed; the
	 * per-file results go to accuracy.txt in the working directory.
	 */
	public static void main(String[] args) {
		
		
		File trainingPath, testPath, outputPath;
		
		outputPath = new File("C:\\Users\\Sample User\\workspace\\SR2007\\src\\suser\\DebugOutput\\LinearClassifier");
		
		trainingPath = new File(args.length > 0 ? args[0] : "C:\\Users\\Sample User\\workspace\\SR2007\\src\\suser\\TWATrainingSet");
		testPath = new File(args.length > 1 ? args[1] : "C:\\Users\\Sample User\\workspace\\SR2007\\src\\suser\\TWATestSet");
		
		LinearClassifier lc = new LinearClassifier(new Features(Features.FeatureSet.Rubine));
		
		System.out.println("Training");
		lc.train(trainingPath);
		lc.saveWeights();
		
		System.out.println("Writing Accuracy File");
		System.out.println("Accuracy = "+lc.getAccuracy(testPath,"accuracy.txt"));
		System.out.println("Finished!");
	}
	
	/**
	 * Opens a 1000x700 window and paints the first stroke read from the file. The frame is made
	 * visible first so the panel is displayable and getGraphics has a context to return.
	 */
	private static void paintStroke(String file){
		Panel p = new Panel();
		Frame frame     = new Frame();
		Graphics g ;
		
		frame.add(p);
	         frame.setSize(1000,700);
	         frame.setVisible(true);
		
		List<TStroke> strokesRead = TStroke.getTStrokesFromXML(FileHelper.load(file));
		
		TStroke s;
		
		s = strokesRead.get(0);
		
		g = p.getGraphics();
	
		
		List<TPoint> pts = s.getPoints();
		
		int numPts = pts.size();
		
		int[] xPoints = new int[numPts]; int[] yPoints = new int[numPts];

		for(int i=0;i<numPts;i++){
			xPoints[i] = (int) pts.get(i).getX();
			yPoints[i] = (int) pts.get(i).getY();
		}
		
		
		
		s.paint(g);
		
		
	}
	

	/**
	 * Shifts and scales the stroke's own points in place and returns that same list. The longer
	 * side of the bounding box maps to 70 and the other side keeps the aspect ratio; the 10-unit
	 * margin is scaled along with the points. For example, a 140 by 70 box gives stdWidth 70 and
	 * stdHeight 35, and shifted x values from 10 to 150 become 5 to 75.
	 */
	public static List<TPoint> standardizeStroke(TStroke s) {
		
		double stdBoundingBox = 70;
		List<TPoint> origPts = s.getPoints();
		
		int numPts = origPts.size();
		RRectangle boundingBox = s.getBoundingBox();
		
		double topY = boundingBox.getMinY()-10;
		double leftX = boundingBox.getMinX()-10;
		double width = boundingBox.getWidth();
		double height = boundingBox.getHeight();
		
		double stdWidth,stdHeight;
		
		if(width>height){
			stdWidth = stdBoundingBox;
			stdHeight = (height)*(stdBoundingBox/width);
		} else {
			stdWidth = (width)*(stdBoundingBox/height);
			stdHeight = stdBoundingBox;
		}
		
		// Move all the points so that the bounding box, with a margin of 10, starts at 0,0
		for(int i=0;i<numPts;i++){
			TPoint pt = origPts.get(i);
			pt.setP(pt.getX()-leftX, pt.getY()-topY);
		}
		
		// Resize all points
		for(int i=0;i<numPts;i++){
			TPoint pt = origPts.get(i);
			double newX = (pt.getX()/width)*stdWidth;
			double newY = (pt.getY()/height)*stdHeight;
			
			pt.setP(newX, newY);
		}
		
		return origPts;
	}

}
