/*
 * Reads the first stroke from an XML file, drops points whose timestamp repeats the next point's,
 * and derives a squared speed and a curvature for each segment. Curvature maxima above the mean go
 * into Fd and speed minima below 90% of the mean go into Fs; these are scored into the candidate
 * lists CCM and SCM. The constructor runs these steps in a fixed order over shared list fields,
 * and calculateCorners must follow it, since it needs allErrors and consumes CCM and SCM. Starting
 * from the end points, corners grow one at a time, each round keeping whichever best candidate
 * gives the lower fit error. ALRecognizer then labels the pieces between the corners it stored.
 */
package edu.jalvadex.bde.cornerfinder;

import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CornerFinder {
	
	/**
	 * Each entry holds a stroke point, its score and its index in the cleaned stroke;
	 * calculateInitialFit removes points found in both Fd and Fs.
	 */
	private ArrayList<PointValue> Fd = new ArrayList<PointValue>();
	private ArrayList<PointValue> Fs = new ArrayList<PointValue>();
	private ArrayList<PointValue> SCM = new ArrayList<PointValue>();
	private ArrayList<PointValue> CCM = new ArrayList<PointValue>();
	private ArrayList<Double> speeds = new ArrayList<Double>();  //speeds in d^2 per time^2 of each segment
	/**
	 * One value per segment: curvature[i] is the absolute turn at point i, where segment i-1 meets
	 * segment i, divided by the length of segment i.
	 */
	private ArrayList<Double> curvature = new ArrayList<Double>();
	private ArrayList<PointValue> initialFit = new ArrayList<PointValue>();
	private ArrayList<PointValue> all = new ArrayList<PointValue>();
	private ArrayList<PointValue> corners = new ArrayList<PointValue>();
	private double errorThreshold;
	/**
	 * Error of the fit through every candidate; it is the lower end of the stopping threshold in
	 * calculateCorners.
	 */
	private double allErrors;
	private File filename;
	private TStroke stroke;
	
	/**
	 * The order matters: speeds and curvature feed Fd and Fs, calculateInitialFit prunes those
	 * before CCM and SCM are built from them, and createAllError needs all three lists complete.
	 */
	public CornerFinder(File strokeFile){
		filename = strokeFile;		
		List<TStroke> strokesRead = TStroke.getTStrokesFromXML(filename);
		System.out.println("NumberPoints Before Cleanup " + strokesRead.get(0).numPoints());
		stroke = cleanUp(strokesRead.get(0));
		System.out.println("NumPoints After Cleanup " + stroke.numPoints());
		calculateSpeed();
		calculateDirectionGraph();
		calculateFd();
		//print out Maxima
		System.out.println("Fd Data");
		for(int i = 0; i < Fd.size(); i++){
			Fd.get(i).print();
		}
		calculateFs();
		//print out speedmaxima
		System.out.println("Fs Data");
		for(int i = 0; i < Fs.size(); i++){
			Fs.get(i).print();
		}
		calculateInitialFit();
		System.out.println("Initial Fit");
		for (int i = 0; i < initialFit.size(); i++){
			initialFit.get(i).print();
		}
		computeCCM(3);
		System.out.println("CCM");
		for(int i = 0; i < CCM.size(); i++){
			CCM.get(i).print();
		}
		computeSCM();
		System.out.println("SCM");
		for (int i = 0; i < SCM.size(); i++){
			SCM.get(i).print();
		}
		createAllError();
	}
	
	/**
	 * With times 5,5,5,6, index 0 is kept and 1 skipped, then 2 is compared with 3 and kept, so
	 * indices 0, 2 and 3 remain.
	 */
	public TStroke cleanUp(TStroke stroke2){
		int i = 0;
		TStroke cleanStroke = new TStroke();
		//TODO Check this second part
		while( i < stroke2.numPoints()){
			//points sharing a timestamp with the next one are kept once
			if( i < stroke2.numPoints() - 1 && stroke2.getPoint(i).getTime() == stroke2.getPoint(i+1).getTime() ){
				cleanStroke.addPoint(stroke2.getPoint(i));
				i = i+2;
			}
			else{
				cleanStroke.addPoint(stroke2.getPoint(i));
				i = i+1;
			}
		}		
		return cleanStroke;
	}
	
	public void calculateSpeed(){
		for(int i = 0; i < stroke.numPoints()-1; i++){
			TPoint firstPoint = stroke.getPoint(i);
			TPoint secondPoint = stroke.getPoint(i+1);
			// Squared distance over squared time, so no square root is taken; only the ordering of
			// values and comparisons with the mean use it.
			double speedSegment = (Math.pow((secondPoint.getX() - firstPoint.getX()),2) + 
								  Math.pow((secondPoint.getY() - firstPoint.getY()),2))/
								  (Math.pow((secondPoint.getTime() - firstPoint.getTime()),2));
			speeds.add(speedSegment);
		}
	}
	
	public void calculateDirectionGraph(){
		double lastDirection = 0;
		for(int i = 0; i < stroke.numPoints()-1; i++){
			TPoint firstPoint = stroke.getPoint(i);
			TPoint secondPoint = stroke.getPoint(i+1);
			double distance = calcDistance(firstPoint, secondPoint);
			// A point repeated at a later time (distance 0) keeps the last direction, so it adds no turn.
			double segmentDirection = (distance == 0) ? lastDirection : Math.atan2(secondPoint.getY() - firstPoint.getY(), secondPoint.getX() - firstPoint.getX());
			// Curvature is the change of direction from the previous segment per unit length,
			// wrapped into minus pi to pi.
			double direction = (i == 0) ? 0 : segmentDirection - lastDirection;
			lastDirection = segmentDirection;
			// atan2 differences fall in minus 2 pi to 2 pi. For example, a previous direction of
			// 170 degrees and a current one of -170 degrees differ by -340 degrees, which wraps to
			// 20 degrees.
			if(direction > Math.PI)
					direction = direction - 2*Math.PI;
			else if(direction < -Math.PI)
				direction = direction + 2*Math.PI;
			// A zero-length segment gets curvature 0 rather than a division by zero.
			double curvatureValue = (distance == 0) ? 0 : Math.abs(direction)/distance;
			curvature.add(curvatureValue);
		}
	}
	
	//TODO Need to decide how to deal with corners at the beginning or the end of the stroke.
	
	public void calculateFd(){
		double curvatureThreshold = 0;
		for(int i = 0; i < curvature.size(); i++){
			curvatureThreshold = curvatureThreshold + curvature.get(i);
		}
		// The threshold is the mean curvature, so only peaks above average can become candidates.
		curvatureThreshold = curvatureThreshold/curvature.size();
		
		// Both neighbours must be strictly lower, so two equal peaks side by side give no maximum,
		// and the first and last values are never candidates.
		for(int i =1; i < curvature.size()-1; i++){
			if( (curvature.get(i-1) < curvature.get(i)) && (curvature.get(i+1) < curvature.get(i)) &&
					curvature.get(i) > curvatureThreshold){
				//Maxima Found
				PointValue holder = new PointValue(stroke.getPoint(i), curvature.get(i), i);
				Fd.add(holder);
			}
		}
	}
	
	public void calculateFs(){
		double meanSpeed = 0;
		for(int i = 0; i < speeds.size(); i++){
			meanSpeed = meanSpeed + speeds.get(i);
		}
		// Minima must fall below 90% of the mean speed. Speed i belongs to the segment from point
		// i to i+1 and is labelled with point i.
		meanSpeed = (meanSpeed/speeds.size()) * 0.9;
		for(int i = 1; i < speeds.size()-1; i++){
			if(speeds.get(i-1) > speeds.get(i) && speeds.get(i) < speeds.get(i+1) && speeds.get(i) < meanSpeed){
				//Minima Found
				PointValue holder = new PointValue(stroke.getPoint(i), speeds.get(i), i);
				Fs.add(holder);
			}
		}
	}
	
	public void calculateInitialFit(){
		//Resolve any points appearing in both Fs and Fd
		//Corners Should not appear in both
		for( int i = 0; i < Fd.size(); i++){
			for(int j = 0; j < Fs.size(); j++){
				// This compares references, not equals, so only the same TPoint object counts as
				// shared.
				if(Fd.get(i).getPoint() == Fs.get(j).getPoint()){
					System.out.println("Point Appears in both Fs and Fd");
					initialFit.add(Fd.get(i));
					Fd.remove(i);
					Fd.trimToSize();
					Fs.remove(j);
					Fs.trimToSize();
					// After removing Fd's element i, stepping i back makes the loop examine the
					// element that moved into that slot.
					i--;
					break;
				}
			}
		}
		// The stroke's two end points are always part of the starting fit.
		initialFit.add(new PointValue(stroke.getFirstPoint(), 0));
		initialFit.add(new PointValue(stroke.getLastPoint(), stroke.numPoints() - 1));
		
	}
	
	public void computeSCM(){
		if( Fs.size() > 0){
			double speedMax = Fs.get(0).getValue();
			for(int i = 1; i < Fs.size(); i++){
				if(Fs.get(i).getValue() > speedMax){
					speedMax = Fs.get(i).getValue();
				}
			}
			
			for(int i = 0; i < Fs.size(); i++){
				// The score is 1 minus speed over the largest minimum. For minima 2 and 8 the
				// scores are 0.75 and 0, so the slowest point ranks highest.
				PointValue holder = new PointValue(Fs.get(i).getPoint(), 1 - Fs.get(i).getValue()/speedMax, Fs.get(i).getPosInStroke());
				SCM.add(holder);
			}
		}
	}
	
	public void computeCCM(int neighborhood){
		for(int i = 0; i < Fd.size(); i++){
			int pointInStroke = Fd.get(i).getPosInStroke();
			// Points within the neighbourhood of either end have no full window and get no CCM
			// entry.
			if((curvature.size() > pointInStroke + neighborhood) && (pointInStroke-neighborhood > 0)){ 
				// For neighbourhood 3 at point 10, this is curvature[7] minus curvature[13] over
				// the path length from point 7 to point 13; the sign is kept.
				double value = (curvature.get(pointInStroke-neighborhood) - curvature.get(pointInStroke+neighborhood))/
						calcStrokeDistance(pointInStroke-neighborhood, pointInStroke+neighborhood);
				PointValue holder = new PointValue(Fd.get(i).getPoint(), value, pointInStroke);
				CCM.add(holder);
			}
		}
	}
	
	/**
	 * Joins consecutive fit points with lines, adds up each stroke point's shortest
	 * getPerpendicularLine length over all those lines, and divides by the path length of the
	 * field stroke. The fit needs at least two points, in stroke order.
	 */
	public double computeError(ArrayList<PointValue> fit, TStroke mainStroke){
		double error = 0;
		ArrayList<TLine> segments = new ArrayList<TLine>();
		for(int i = 0; i < fit.size()-1; i++){
			TLine line = new TLine(fit.get(i).getPoint(), fit.get(i+1).getPoint());
			segments.add(line);
		}
		for(int i = 0; i < mainStroke.numPoints(); i++){
			double shortestDistance = segments.get(0).getPerpendicularLine(mainStroke.getPoint(i)).getLength();
			for(int j = 0; j < segments.size(); j++){
				TLine perp = segments.get(j).getPerpendicularLine(mainStroke.getPoint(i));
				if(shortestDistance > perp.getLength()){
					shortestDistance = perp.getLength();
				}
			}
			error = error + shortestDistance;
		}
		double strokeDist = calcStrokeDistance(0, stroke.numPoints() - 1);
		return error/strokeDist;
	}
	
	public void createAllError(){
		all.addAll(Fd);
		all.addAll(Fs);
		all.addAll(initialFit);
		// The merged set is ordered with PointValue's own compareTo, as computeError expects its
		// fit points in order.
		Collections.sort(all);
		System.out.println("Printing Out All Set");
		for(int i = 0; i < all.size(); i++){
			all.get(i).print();
		}
		allErrors = computeError(all, stroke);
		System.out.println("All Error " + allErrors);
	}
	
	public ArrayList<PointValue> calculateCorners(){
		ArrayList<PointValue> corners = new ArrayList<PointValue>();
		corners.addAll(initialFit);
		Collections.sort(corners);
		double cornerError = computeError(corners, stroke);
		System.out.println("Corner Size" +corners.size() + " Corner Error " + cornerError);
		// The threshold lies 10% of the way from the all-candidates error to the current error.
		// For example, an end-points error of 5 and an all error of 1 give 1.4.
		errorThreshold = (0.1)*(cornerError - allErrors) + allErrors;
		System.out.println("Error Threshold "+ errorThreshold);
		// A candidate taken is removed from CCM or SCM; the loop ends when none is left.
		while(cornerError > errorThreshold && (CCM.size() > 0 || SCM.size() > 0)){
			//Hi_Direction
			PointValue maxCurvature = CCM.isEmpty() ? SCM.get(0) : CCM.get(0);
			for(int i = 0; i < CCM.size(); i++){
				if(CCM.get(i).getValue() > maxCurvature.getValue()){
					maxCurvature = CCM.get(i);
				}
			}
			ArrayList<PointValue> HiDirection = new ArrayList<PointValue>();
			HiDirection.addAll(corners);
			HiDirection.add(maxCurvature);
			Collections.sort(HiDirection);
			
			//Hi_Speed
			PointValue maxSpeed = SCM.isEmpty() ? maxCurvature : SCM.get(0);
			for(int i = 0; i < SCM.size(); i++){
				if(SCM.get(i).getValue() > maxSpeed.getValue()){
					maxSpeed = SCM.get(i);
				}
			}
			ArrayList<PointValue> HiSpeed = new ArrayList<PointValue>();
			HiSpeed.addAll(corners);
			HiSpeed.add(maxSpeed);
			Collections.sort(HiSpeed);
			
			double speedError = computeError(HiSpeed, stroke);
			double directionError = computeError(HiDirection, stroke);
			System.out.println("Direction Error " + directionError);
			System.out.println("Speed Error " + speedError);
			// Ties go to the speed candidate. The chosen point is removed from both lists by
			// remove(Object), which depends on PointValue's equals.
			if(directionError < speedError){
				corners.clear();
				corners.addAll(HiDirection);
				CCM.remove(maxCurvature);
				SCM.remove(maxCurvature);
			}
			else{
				corners.clear();
				corners.addAll(HiSpeed);
				SCM.remove(maxSpeed);
				CCM.remove(maxSpeed);
			}
			cornerError = computeError(corners, stroke);
			System.out.println("Corner Error " + cornerError);
		}
		// Stored for ALRecognizer; until this runs, corners is empty and ALRecognizer prints
		// nothing.
		this.corners = corners;
		return corners;
	}
	
	public void ALRecognizer(){
		for(int i = 0; i < corners.size()-1; i++){
			double eucDistance = calcDistance(corners.get(i).getPoint(), corners.get(i+1).getPoint());
			double strokeDistance = calcStrokeDistance(corners.get(i).getPosInStroke(), corners.get(i+1).getPosInStroke());
			System.out.println("Euclidian Distance " + eucDistance);
			System.out.println("Stroke Distance " + strokeDistance);
			System.out.println("Arc Recognizer ");
			// A chord shorter than 0.9 times the path length is labelled an arc; a segment whose
			// chord is nearly its length is a line.
			if(eucDistance/strokeDistance < 0.9){
				System.out.print("Arc");
			}
			else{
				System.out.print("Line");
			}
			System.out.println("");
		}
	}
	
	public double calcDistance(TPoint p1, TPoint p2){
		double distance = 0;
		distance = Math.sqrt(Math.pow((p2.getX() - p1.getX()),2) + Math.pow((p2.getY() - p1.getY()),2));
		return distance;
	}
	
	/**
	 * Sums the straight distances between consecutive points from firstPoint to lastPoint
	 * inclusive, returning 0 when firstPoint is not less than lastPoint.
	 */
	public double calcStrokeDistance(int firstPoint, int lastPoint){
		System.out.println("Calculating Stroke Distance Between Point " + firstPoint + " " + lastPoint);
		double totalDistance = 0;
		for(int i = firstPoint; i <= lastPoint - 1; i++){
			System.out.println(i);
			System.out.println(stroke.getPoint(i).toString());
			System.out.println(i+1);
			System.out.println(stroke.getPoint(i+1).toString());
			System.out.println("");
			totalDistance = totalDistance + calcDistance(stroke.getPoint(i), stroke.getPoint(i+1));
		}
		return totalDistance;
	}

}
