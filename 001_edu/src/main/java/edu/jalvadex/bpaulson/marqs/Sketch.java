/*
 * Holds a drawing as a list of strokes and turns it into a four-number feature vector for
 * classification. calculateFeatures first finds the farthest pair of points across all strokes and
 * builds a rotated copy of the sketch around that line's midpoint. It then measures the
 * bounding-box ratio and ink density on a rendered image of that copy, plus curvature per unit
 * length and corner count from the unrotated strokes. The min/max fields are shared scratch
 * values: calculateMinMax, calculateRotatedMinMax and getImage all overwrite them, so their
 * meaning depends on which ran last. Sketches also render to images, write PNG files, trim by time
 * and convert to and from XML.
 */
package edu.jalvadex.bpaulson.marqs;

import edu.jalvadex.bpaulson.linclassifier.Classifiable;
import edu.jalvadex.bpaulson.newrecognizer.StrokeFeatures;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * As an ArrayList of Stroke, list order is drawing order, which getSubSketch relies on when it
 * trims by time.
 */
public class Sketch extends ArrayList<Stroke> implements Cloneable,Classifiable,Serializable {
	private static final long serialVersionUID = -1040364452686849806L;
	
	/**
	 * Number of cells per side of the density grid, so 4 gives 16 cells.
	 */
	public static final int QUADRANT_SIZE = 4;
	
	private String name;
	private int albumNum;
	private String classifierUsed;
	
	/**
	 * Filled only by calculateFeatures, in the fixed order boundBoxRatio, totalDensity,
	 * avgCurvature, numCorners; compareFeatures and numFeatures see an empty list until it runs.
	 */
	private ArrayList<Double> features;
	private double[][] density;
	private double boundBoxRatio,minX,maxX,minY,maxY,length,totalDensity,avgCurvature,numCorners,bestFitLineAngle;
	private double searchRank = 0;
	
	/**
	 * Farthest pair of points found by the best-fit-line methods; null until one of them runs.
	 */
	private MyLine2D bestFit;
	
	/**
	 * Rotated copy built by calculateRotatedSketch; while it is null, getRotatedImage returns
	 * null.
	 */
	private Sketch rotatedSketch;

	public Sketch() {
		features = new ArrayList<Double>();
		density = new double[QUADRANT_SIZE][QUADRANT_SIZE];
		for (int i=0;i<QUADRANT_SIZE;i++) {
			for (int j=0;j<QUADRANT_SIZE;j++) {
				density[i][j] = 0;
			}
		}
		boundBoxRatio = 0;
	}
	
	public double getSearchRank() {
		return searchRank;
	}
	
	public void setSearchRank(double rank) {
		searchRank = rank;
	}
	
	public void calculateFeatures() {
		// Clearing first keeps a repeated call from appending a second set of four values.
		features.clear();
		calculateBestFitLineAngle();
		// Needs bestFit from the line above; e.g. endpoints (0,0) and (10,10) give angle pi/4, so
		// this passes -pi/4 with centre (5,5).
		calculateRotatedSketch(bestFitLineAngle * -1,(int)((bestFit.x1+bestFit.x2)/2),(int)((bestFit.y1+bestFit.y2)/2));
		// Length must be set before calculateAvgCurvature divides by it.
		calculateLength();
		// Sets minX..maxY from rotatedSketch, which calculateDensity then uses to size its cells.
		boundingBoxRatio();
		calculateDensity();
		calculateTotalDensity();
		calculateAvgCurvature();
		calculateCorners();
		features.add(boundBoxRatio);
		features.add(totalDensity);
		features.add(avgCurvature);
		features.add(numCorners);
	}
	
	/**
	 * This sums relative errors, each divided by this sketch's own value. A zero feature here
	 * adds the plain difference instead. The argument must be a Sketch with at least as many features.
	 */
	public double compareFeatures(Classifiable c) {
		double err = 0;
		Sketch s = (Sketch)c;
		// For example, own value 2 and other value 3 adds 0.5; own value 0 and other value 3 adds
		// 3.
		for (int i=0;i<features.size();i++) {
			if (features.get(i) != 0)
				err += Math.abs(s.getFeatures().get(i) - features.get(i)) / features.get(i);
			else
				err += Math.abs(s.getFeatures().get(i) - features.get(i));
		}
		return err;
	}
	
	public ArrayList<Double> getFeatures() {
		return features;
	}
	
	/**
	 * Keeps whole strokes while each one's duration is below the remaining t, subtracting it, then
	 * adds the crossing stroke cut by getSubStroke and stops. E.g. durations 100 and 200 with
	 * t=150: the first is kept, t becomes 50, the second is cut at 50. A stroke whose time equals
	 * the remaining t also goes through getSubStroke. Kept strokes are the same objects, not
	 * copies.
	 */
	public Sketch getSubSketch(int t) {
		boolean stop = false;
		Sketch newSketch = new Sketch();
		for (int i=0;i<size()&&!stop;i++) {
			if (get(i).getTotalTime() < t) {
				newSketch.add(get(i));
				t -= get(i).getTotalTime();
			}
			else {
				stop = true;
				Stroke s = get(i).getSubStroke(t);
				newSketch.add(s);
			}
			
		}
		return newSketch;
	}
	
	public int totalTime() {
		int total = 0;
		for (int i=0;i<size();i++) {
			total += get(i).getTotalTime();
		}
		return total;
	}
	
	/**
	 * Width over height of the rotated extents; e.g. rotated extents 0..40 by 0..10 give 4.0.
	 * Needs rotatedSketch to be set.
	 */
	public double boundingBoxRatio() {
		calculateRotatedMinMax();
		boundBoxRatio = (maxX-minX) / (maxY-minY);
		return boundBoxRatio;
	}
		
	/**
	 * Runs StrokeFeatures on each stroke's raw points and sums the corner counts; held as a double
	 * to fit the feature list.
	 */
	public double calculateCorners() {
		numCorners = 0;
		for (int i=0;i<size();i++) {
			Stroke s = get(i);
			StrokeFeatures sf = new StrokeFeatures(s.getXValues(),s.getYValues(),s.getTimeValues());
			numCorners += sf.getFinalCorners().size();
		}
		return numCorners;
	}
	
	/**
	 * Counts pixels exactly equal to opaque black in each of the 16 cells of the rotated image and
	 * stores each count over the cell area. Cell sizes come from the min/max fields, so
	 * boundingBoxRatio must run first; e.g. extents 100 by 60 give 25 by 15 pixel cells.
	 * Truncation leaves leftover right or bottom pixels out.
	 */
	public double[][] calculateDensity() {
		BufferedImage image = getRotatedImage();
		int pixelXSize = (int) ((maxX-minX)/QUADRANT_SIZE);
		int pixelYSize = (int) ((maxY-minY)/QUADRANT_SIZE);
		
		for (int i=0;i<QUADRANT_SIZE;i++) {
			for (int j=0;j<QUADRANT_SIZE;j++) {
				double d,num;
				d = num = 0;
				for (int m=i*pixelXSize;m<(i+1)*pixelXSize;m++) {
					for (int n=j*pixelYSize;n<(j+1)*pixelYSize;n++) {
						if (image.getRGB(m, n) == Color.BLACK.getRGB())
							num++;
					}
				}
				d = num / (pixelXSize*pixelYSize);
				density[i][j] = d;
			}
		}
		
		return density;
	}
	
	/**
	 * Fraction of all pixels in the rotated image that are exactly opaque black; e.g. 50 black
	 * pixels on a 20 by 10 image gives 0.25.
	 */
	public double calculateTotalDensity() {
		BufferedImage image = getRotatedImage();
		double num = 0;
		for (int i=0;i<image.getWidth();i++) {
			for (int j=0;j<image.getHeight();j++) {
				if (image.getRGB(i, j) == Color.BLACK.getRGB())
					num++;
			}
		}
		totalDensity = num / (image.getWidth()*image.getHeight());
		return totalDensity;
	}
	
	public int numFeatures() {
		return features.size();
	}

	/**
	 * Sums each stroke's total curvature, skipping NaN values, and divides by the ink length from
	 * calculateLength.
	 */
	public double calculateAvgCurvature() {
		double sum = 0.0;
		for (int i=0;i<size();i++) {
			double c = get(i).getTotalCurvature();
			if (!Double.isNaN(c))
				sum += c;
		}
		avgCurvature = sum / length;
		return avgCurvature;
	}
	
	public void calculateMinMax() {
		minX = minY = Double.MAX_VALUE;
		// With no strokes the minima stay at MAX_VALUE.
		maxX = maxY = -Double.MAX_VALUE;
		for (int i=0;i<size();i++) {
			double xmin,xmax,ymin,ymax;
			xmin = get(i).minX();
			xmax = get(i).maxX();
			ymin = get(i).minY();
			ymax = get(i).maxY();
			if (xmin < minX)
				minX = xmin;
			if (xmax > maxX)
				maxX = xmax;
			if (ymin < minY)
				minY = ymin;
			if (ymax > maxY)
				maxY = ymax;
		}
	}
	
	/**
	 * Same scan as calculateMinMax but over rotatedSketch, writing into this sketch's own fields.
	 */
	public void calculateRotatedMinMax() {
		minX = minY = Double.MAX_VALUE;
		maxX = maxY = -Double.MAX_VALUE;
		for (int i=0;i<rotatedSketch.size();i++) {
			double xmin,xmax,ymin,ymax;
			xmin = rotatedSketch.get(i).minX();
			xmax = rotatedSketch.get(i).maxX();
			ymin = rotatedSketch.get(i).minY();
			ymax = rotatedSketch.get(i).maxY();
			if (xmin < minX)
				minX = xmin;
			if (xmax > maxX)
				maxX = xmax;
			if (ymin < minY)
				minY = ymin;
			if (ymax > maxY)
				maxY = ymax;
		}
	}

	public double calculateLength() {
		length = 0;
		for (int i=0;i<size();i++) {
			length += get(i).strokeLength();
		}
		return length;
	}
	
	/**
	 * Compares every point with every point, both orders included, so work grows with the square
	 * of the point count. The strict comparison keeps the first farthest pair on ties, and atan2
	 * gives the angle from the first point to the second in -pi..pi.
	 */
	public double calculateBestFitLineAngle() {
		double maxDis = Double.MIN_VALUE;
		for (int i=0;i<size();i++) {
			for (int j=0;j<get(i).size();j++) {
				for (int k=0;k<size();k++) {
					for (int l=0;l<get(k).size();l++) {
						if (get(i).get(j).distance(get(k).get(l)) > maxDis) {
							maxDis = get(i).get(j).distance(get(k).get(l));
							bestFit = new MyLine2D(get(i).get(j).x,get(i).get(j).y,get(k).get(l).x,get(k).get(l).y);
						}
					}
				}
			}
		}
		bestFitLineAngle = Math.atan2(bestFit.getY2()-bestFit.getY1(),bestFit.getX2()-bestFit.getX1());
		return bestFitLineAngle;
	}
	
	/**
	 * Same search over rotatedSketch; it overwrites bestFit and bestFitLineAngle, the fields
	 * calculateFeatures reads.
	 */
	public double calculateRotatedBestFitLineAngle() {
		double maxDis = Double.MIN_VALUE;
		for (int i=0;i<rotatedSketch.size();i++) {
			for (int j=0;j<rotatedSketch.get(i).size();j++) {
				for (int k=0;k<rotatedSketch.size();k++) {
					for (int l=0;l<rotatedSketch.get(k).size();l++) {
						if (rotatedSketch.get(i).get(j).distance(rotatedSketch.get(k).get(l)) > maxDis) {
							maxDis = rotatedSketch.get(i).get(j).distance(rotatedSketch.get(k).get(l));
							bestFit = new MyLine2D(rotatedSketch.get(i).get(j).x,rotatedSketch.get(i).get(j).y,rotatedSketch.get(k).get(l).x,rotatedSketch.get(k).get(l).y);
						}
					}
				}
			}
		}
		bestFitLineAngle = Math.atan2(bestFit.getY2()-bestFit.getY1(),bestFit.getX2()-bestFit.getX1());
		return bestFitLineAngle;
	}
	
	public double minX() {
		return minX;
	}
	
	public double minY() {
		return minY;
	}
	
	public double maxX() {
		return maxX;
	}
	
	public double maxY() {
		return maxY;
	}
	
	public BufferedImage getImage() {
		calculateMinMax();
		// Recomputes unrotated extents first; the canvas is 2 pixels larger than the extents in
		// each direction, e.g. extents 10..50 by 20..40 give 42 by 22.
		BufferedImage image = new BufferedImage((int)(maxX-minX+2),(int)(maxY-minY+2),BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = image.createGraphics();
		g2.setColor(Color.BLACK);
		g2.setStroke(new BasicStroke(2));
		for (int i=0;i<size();i++) {
			get(i).paint(g2,(int)minX-1,(int)minY-1);;
		}
		int num = 0;
		for (int i=0;i<image.getWidth();i++) {
			for (int j=0;j<image.getHeight();j++) {
				if (image.getRGB(i, j) == Color.BLACK.getRGB())
					num++;
			}
		}
		g2.dispose();
		return image;
	}
	
	public BufferedImage getRotatedImage() {
		// This uses rotatedSketch's own getImage, so it sets rotatedSketch's min/max fields, not
		// this sketch's.
		if (rotatedSketch != null)
			return rotatedSketch.getImage();
		else
			return null;
	}
	
	/**
	 * Draws strokes at their own coordinates on an x by y canvas, then scales; e.g. 600 by 450 at
	 * 0.25 gives 150 by 112 after truncation.
	 */
	public Image getScaledImage(int x,int y,double scale) {
		BufferedImage image = new BufferedImage(x,y,BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = image.createGraphics();
		g2.setColor(Color.BLACK);
		g2.setStroke(new BasicStroke(2));
		for (int i=0;i<size();i++) {
			get(i).paint(g2);
		}
		g2.dispose();
		return image.getScaledInstance((int)(x*scale),(int)(y*scale),Image.SCALE_SMOOTH);
	}
	
	/**
	 * Tries 1.png, 2.png and so on in the relative sketches folder until a name is free. It writes
	 * the unrotated image, and getImage resets the min/max fields to unrotated extents. Write
	 * errors are only printed.
	 */
	public void writeToFile() {
		int num = 1;
		String filename = "sketches/"+num+".png";
		File f = new File(filename);
		while (f.exists()) {
			num++;
			filename = "sketches/"+num+".png";
			f = new File(filename);
		}
		try {
			BufferedImage image = getImage();
			ImageIO.write(image, "png", f);
		} catch (IOException e) {
			System.err.println("Error writing image to file: "+filename);
		}
	}
	
	public void paint(Graphics2D g) {
		for (int i=0;i<size();i++) {
			get(i).paint(g);
		}
	}
	
	private void calculateRotatedSketch(double angle, int x, int y) {
		rotatedSketch = new Sketch();
		for (int i=0;i<size();i++) {
			rotatedSketch.add(get(i).rotatedStroke(angle, x, y));
		}
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String n) {
		name = n;
	}

	public int getAlbumNum() {
		return albumNum;
	}
	
	public void setAlbumNum(int n) {
		albumNum = n;
	}
	
	public String getClassifierUsed() {
		return classifierUsed;
	}
	
	public void setClassifierUsed(String c) {
		classifierUsed = c;
	}

	/**
	 * Writes one Stroke child per stroke, in list order.
	 */
	public Element getXMLElement(Document d) {
		Element s = d.createElement("Sketch");
		for (Stroke str : this) {
			s.appendChild(str.getXMLElement(d));
		}
		return s;
	}
	
	/**
	 * Get Sketch from XML Element
	 * @param e
	 * @return Sketch object
	 */
	public static Sketch getSketchFromXML(Element e) {
		Sketch s = new Sketch();
		// getElementsByTagName matches Stroke elements at any depth below e, in document order.
		NodeList strs = e.getElementsByTagName("Stroke");
		for (int i=0;i<strs.getLength();i++) {
			Stroke s1 = Stroke.getStrokeFromXML((Element)strs.item(i));
			s.add(s1);
		}
		return s;
	}
	
}
