package edu.jalvadex.bde.cornerfinder;

import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds corner candidates from curvature maxima (Fd) and slow-speed minima (Fs), then adds
 * candidates until the polyline fit error falls to the threshold set from all candidates.
 */
public class CornerFinderEight {
	private ArrayList<PointValue> Fd = new ArrayList<PointValue>();
	private ArrayList<PointValue> Fs = new ArrayList<PointValue>();
	private ArrayList<PointValue> SCM = new ArrayList<PointValue>();
	private ArrayList<PointValue> CCM = new ArrayList<PointValue>();
	private ArrayList<Double> speeds = new ArrayList<Double>();
	private ArrayList<Double> curvature = new ArrayList<Double>();
	
	private ArrayList<PointValue>  initialFit  = new ArrayList<PointValue>();
	private ArrayList<PointValue> all = new ArrayList<PointValue>();
	private ArrayList<TLine> segments = new ArrayList<TLine>();
	
	private double errorThreshold = 0;
	
	private File filename;
	private TStroke stroke;
	
	public CornerFinderEight(File strokeFile) {
		
		/***
		 * Read in File
		 */
		filename = strokeFile;											//Read in File
		List<TStroke> strokesRead = TStroke.getTStrokesFromXML(filename);
		System.out.println("NumberPoints Before Cleanup " + strokesRead.get(0).numPoints());
		// Only the first stroke in the file is used. After cleanUp every stored index refers to
		// the cleaned stroke, not the file's point order.
		stroke = cleanUp(strokesRead.get(0));
		System.out.println("NumPoints After Cleanup " + stroke.numPoints());

		
		/***
		 * Only need to perform once
		 */
		calculateSpeed();												//\\ Get Initial Values
		calculateDirectionGraph();										//||
		calculateFd();													//\\ Get Initial Fits
		calculateFs();													//||
		calculateInitialFit();											//||
		computeCCM(3);													//\\ Create Confidence Measures
		computeSCM();													//||
		createAllError();												//\\ Compute threshold for error
			
	}
	/**
	 * This function removes duplicate points from the strokes
	 * 
	 * @param stroke2
	 * @return cleaned up stroke
	 */
	public TStroke cleanUp(TStroke stroke2){
		// When points have equal timestamps only the first is kept, so a run of equal times
		// leaves a single point.
		int i = 0; 																//Initial Value for the loop
		TStroke cleanStroke = new TStroke();							//Empty object for the clean stroke
		
		while(i < stroke2.numPoints()){										//Loop to process whole stroke
			if(i < stroke2.numPoints()-1 && stroke2.getPoint(i).getTime() == stroke2.getPoint(i+1).getTime()){	//if a duplicate add only one
				cleanStroke.addPoint(stroke2.getPoint(i));							//Add the first point of the duplicate
				int first = i;
				i = i + 2;															//Change I to place second point
				while(i < stroke2.numPoints() && stroke2.getPoint(i).getTime() == stroke2.getPoint(first).getTime()){
					i++;															//Skip further points with the same time
				}
			}
			else{																//If not 
				cleanStroke.addPoint(stroke2.getPoint(i));							//Add the point
				i++;																//Increment i
			}
		}
		
		return cleanStroke;														//Return the new stroke
	}
	
	/**
	 * This function calculates the Speed feature.
	 * This function does not return a value. It fills the arraylist speeds.
	 * This function is called from the constructor.
	 */
	public void calculateSpeed(){
		
		for(int i = 0; i < stroke.numPoints()-1; i++){									//Loop 
			TPoint firstPoint = stroke.getPoint(i);										//Get the first point
			TPoint secondPoint = stroke.getPoint(i+1);									//Get the second point
			// This is squared distance over squared time, so it is the square of the speed. Two
			// points with equal timestamps divide by zero and give Infinity or NaN.
			double speedSegment = (Math.pow(secondPoint.getX()-firstPoint.getX(),2) +  
					Math.pow(secondPoint.getY()-firstPoint.getY(),2 ) ) / Math.pow(secondPoint.getTime()-firstPoint.getTime(), 2);		//Calculate the speed
			speeds.add(speedSegment);													//Add to arraylist
		}
	}
	
	/**
	 * This function calculates the direction graph needed to calculate the curvature graph.
	 * It calculates the direction for every adjacent point pair, takes its change from the
	 * previous pair, divides the size of that change by their distance
	 * and adds the result to the arrayList curvature.
	 * This funtion is called from the constructor.
	 * 
	 */
	public void calculateDirectionGraph(){
		double lastDirection = Double.NaN;												//No direction before the pen moves
		for(int i = 0; i < stroke.numPoints()-1; i++){									//Loop through whole stroke
			TPoint firstPoint = stroke.getPoint(i);										//Get first point
			TPoint secondPoint = stroke.getPoint(i+1);									//Get second point
			double distance = calcDistance(firstPoint,secondPoint);
			// A point repeated at a later time (distance 0) keeps the last direction, so it adds
			// no turn and its curvature is 0.
			double segmentDirection = (distance == 0) ? lastDirection :
					Math.atan2(secondPoint.getY() - firstPoint.getY(),					//Get direction (arctan)
					secondPoint.getX() - firstPoint.getX());							//of the step, in all four quadrants
			double direction = Double.isNaN(lastDirection) ? 0 : segmentDirection - lastDirection;	//Change of direction
			lastDirection = segmentDirection;
			
			/************************possible problem
			 * I do not know why I need to to this 
			 * **********************************/
			if( direction > Math.PI){													//Keep value less then 3.14
				direction = direction - (2 * Math.PI);									//decrease theta to be less then 3.14
			}
			else if(direction < -Math.PI){												//if theta is less then -3.14
				direction = direction + (2 * Math.PI);									//increase theta to be more then -3.14
			}
			/***************************************************************************/
			
			double curvatureValue = (distance == 0) ? 0 : Math.abs(direction) / distance;	//Change of direction per unit length
			curvature.add(curvatureValue);												//Add to arraylist
		}
	}
	
	/**
	 * This function calculates the Candidate points Fd using the direction feature
	 */
	public void calculateFd(){
		double curvatureThreshold = 0;
		
		for(int i = 0; i < curvature.size(); i++){										//Loop 
			curvatureThreshold = curvatureThreshold + curvature.get(i);					//Get sum
		}
		// An empty curvature list gives 0/0, which is NaN, so no point passes the threshold test.
		curvatureThreshold = curvatureThreshold/curvature.size();						//Divide by the number of directions
		
		for(int i = 1; i < curvature.size()-1; i++){									//Loop between first point and second to last
			if(curvature.get(i-1) < curvature.get(i) && 									//Check Maxima
					curvature.get(i+1) < curvature.get(i) && curvature.get(i) > curvatureThreshold){
				// The curvature index i is used as the stroke index, so each entry is tied to the
				// first point of its pair.
				PointValue holder = new PointValue(stroke.getPoint(i), curvature.get(i), i);
				Fd.add(holder);															//Add Point to candiates
			}
		}
	}
	
	/**
	 * This function calculates the Candidate points using the speed feature
	 */
	public void calculateFs(){
		double meanSpeed = 0;
		for(int i = 0; i < speeds.size(); i++){
			meanSpeed = meanSpeed + speeds.get(i);
		}
		meanSpeed = meanSpeed / speeds.size(); 
 		// Only local speed minima below 90% of the mean count. For example, speeds 4, 2, 6 have a
 		// mean of 4, so the cutoff is 3.6 and the middle value 2 qualifies.
 		meanSpeed = meanSpeed * 0.9;
		
		for(int i = 1; i < speeds.size()-1; i++){
			if(speeds.get(i-1) > speeds.get(i) && speeds.get(i) < speeds.get(i+1) &&
					speeds.get(i) < meanSpeed){
				PointValue holder = new PointValue(stroke.getPoint(i), speeds.get(i), i);
				Fs.add(holder);
			}
		}
	}
	
	/**
	 * This function calculates initial white box
	 */
	public void calculateInitialFit(){
		
		int j = 0; 
		
		// After a point is moved to the fit, i steps back to the entry shifted into its slot.
		for(int i = 0; i < Fd.size(); i++){
			for(j = 0; j < Fs.size(); j++){
				// This compares references, not coordinates.
				if(Fd.get(i).getPoint() == Fs.get(j).getPoint()){								//Check to see if in both speed and direction feature
					initialFit.add(Fd.get(i));													//Add the point
					Fd.remove(i);																//Remove Fd
					Fd.trimToSize();
					Fs.remove(j);																//Remove Fs
					Fs.trimToSize();
					i--;
					break;
				}
			}
		}
		
		// These endpoint entries keep value 0.
		initialFit.add(new PointValue(stroke.getFirstPoint(),0));
		initialFit.add(new PointValue(stroke.getLastPoint(),stroke.numPoints()-1));
	}
	/**
	 * This function creates the conforming measure for the speed feature.
	 * It returns nothing. It fills the array list SCM.
	 */
	public void computeSCM(){
		double speedMax;
		
		/***
		 * Catch if no points
		 */
		if(Fs.size() > 0){
			speedMax = Fs.get(0).getValue();
		}else{
			return;
		}
		
		/***
		 * Get Max Speed
		 */
		for(int i = 1; i < Fs.size(); i++ ){
			if(Fs.get(i).getValue() > speedMax){
				speedMax = Fs.get(i).getValue();
			}
		}
		
		/***
		 * Normalize Values
		 */
		for(int i = 0; i < Fs.size(); i++){
			// Confidence is 1 minus value/max, so the largest speed gets 0. For example, with
			// speeds 2 and 4 and a max of 4, the confidences are 0.5 and 0.
			PointValue holder = new PointValue(Fs.get(i).getPoint(), 1 - (Fs.get(i).getValue()/speedMax), Fs.get(i).getPosInStroke());
			SCM.add(holder);
		}
	}
	
	/**
	 * This function calculates the confidence measure for a three point curvature
	 * option.
	 * This function does not return a value.It fills the array list CCM.
	 * @param neighborhood, number of points on each side forming the neighborhood
	 */
	public void computeCCM(int neighborhood){
		
		/***
		 * Loop through all the points
		 */
		for(int i = 0; i < Fd.size(); i++){
			int pointInStroke = Fd.get(i).getPosInStroke();
			/***
			 * Check if you have enough points on your neighborhood
			 */
			if(curvature.size() > (pointInStroke + neighborhood) && (pointInStroke - neighborhood) > 0){
				double value =  (curvature.get(pointInStroke - neighborhood) - 
						curvature.get(pointInStroke + neighborhood) ) / 
								calcStrokeDistance(pointInStroke - neighborhood, pointInStroke + neighborhood);
				PointValue holder = new PointValue(Fd.get(i).getPoint(), value, pointInStroke);
				CCM.add(holder);
			}
		}
	}
	
	/**
	 * This function calculates the error between the initial fit and the stroke.
	 * The lines of the initial fit are appended to the segments field.
	 * @return Computed Error
	 */
	public double computeError(){
		// Each call appends to the segments field, so the lines from earlier calls stay and are
		// searched too.
		double error = 0;
		/***
		 * Create Lines
		 */
		for(int i = 0; i < initialFit.size()-1; i++){
			TLine line = new TLine(initialFit.get(i).getPoint(), initialFit.get(i+1).getPoint());
			segments.add(line);
		}
		
		/***
		 * Loop through points
		 */
		for(int i = 0; i < stroke.numPoints(); i++){
			/***
			 * Find perpendicular of current point to first line
			 */
			double shortestDistance = segments.get(0).getPerpendicularLine(stroke.getPoint(i)).getLength();
			
			/***
			 * Find the perpendicular line with the shortest distance
			 */
			for(int j = 0; j < segments.size(); j++){
				TLine perp = segments.get(j).getPerpendicularLine(stroke.getPoint(i)); 
				if(shortestDistance > perp.getLength()){
					shortestDistance = perp.getLength();
				}
			}
			
			/***
			 * Add lowest distance to the error
			 */
			error = error + shortestDistance;
		}
		
		/***
		 * Normalize
		 */
		error = error / calcStrokeDistance(0, stroke.numPoints());
		
		return error;
	}
	
	/**
	 * This function calculates the errpr between the new points and the stroke.
	 * @param fit, fit points
	 * @param mainStroke, stroke to compare against
	 * @return Computed Error
	 */
	public double computeError(ArrayList<PointValue> fit, TStroke mainStroke){
		double error = 0;
		ArrayList<TLine> segments = new ArrayList<TLine>();
		/***
		 * Create Lines
		 */
		for(int i = 0; i < fit.size()-1; i++){
			TLine line = new TLine(fit.get(i).getPoint(), fit.get(i+1).getPoint());
			segments.add(line);
		}
		
		/***
		 * Loop through points
		 */
		for(int i = 0; i < mainStroke.numPoints(); i++){
			/***
			 * Find perpendicular of current point to first line
			 */
			double shortestDistance = segments.get(0).getPerpendicularLine(mainStroke.getPoint(i)).getLength();
			
			
			/***
			 * Find the perpendicular line with the shortest distance
			 */
			for(int j = 0; j < segments.size(); j++){
				TLine perp = segments.get(j).getPerpendicularLine(mainStroke.getPoint(i)); 
				if(shortestDistance > perp.getLength()){
					shortestDistance = perp.getLength();
				}
			}
			
			/***
			 * Add lowest distance to the error
			 */
			error = error + shortestDistance;
		}
		
		/***
		 * Normalize
		 */
		error = error / calcStrokeDistance(0, stroke.numPoints());
		
		return error;
	}
	
	/**
	 * This function computes the error of the initial guess and stores it as the error threshold
	 */
	public void createAllError(){
		all.addAll(Fd);
		all.addAll(Fs);
		all.addAll(initialFit);
		
		/*
		 * Orders the points in the array in order
		 */
		Collections.sort(all);
		
		errorThreshold = computeError(all, stroke);  					//align with all of the initial fit
	}
	
	/**
	 * This function finishes the process of fitting and returns the fit points
	 * @return fit, corner points
	 */
	public ArrayList<PointValue> calculateCorners(){
		
		ArrayList<PointValue> corners = new ArrayList<PointValue>();
		corners.addAll(initialFit);
		Collections.sort(corners);
		double cornerError = computeError(corners, stroke);
		// The loop ends when the error reaches the threshold or no candidate is left; a picked
		// candidate is removed from CCM or SCM.
		while(cornerError > errorThreshold && (CCM.size() > 0 || SCM.size() > 0)){
			
			/********************
			 * Find point with highest curvature
			 */
			PointValue maxCurvature = CCM.isEmpty() ? SCM.get(0) : CCM.get(0);
			for(int i = 0; i < CCM.size(); i++){
				if(CCM.get(i).getValue() > maxCurvature.getValue()){
					maxCurvature = CCM.get(i);
				}
			}
			
			
			/********************
			 * Highest Direction
			 *******************/
			ArrayList<PointValue> HiDirection = new ArrayList<PointValue>();
			int valueAdded = 0;
			for(int i = 0; i < corners.size(); i++){
				if(corners.get(i).getPosInStroke() < maxCurvature.getPosInStroke()){
					HiDirection.add(corners.get(i));
				}else if(corners.get(i).getPosInStroke() >= maxCurvature.getPosInStroke() && valueAdded == 0){
					HiDirection.add(maxCurvature);
					valueAdded = 1;
					HiDirection.add(corners.get(i));
				}else{
					HiDirection.add(corners.get(i));
				}
			}
			
			/********************
			 * Highest Speed
			 *******************/
			PointValue maxSpeed = SCM.isEmpty() ? maxCurvature : SCM.get(0);
			for(int i = 0; i < SCM.size(); i++){
				if(SCM.get(i).getValue() > maxSpeed.getValue()){
					maxSpeed = SCM.get(i);
				}
			}
			
			ArrayList<PointValue> HiSpeed = new ArrayList<PointValue>();
			int valueAddedSpeed = 0;
			for(int i = 0; i < corners.size(); i++){
				if(corners.get(i).getPosInStroke() < maxSpeed.getPosInStroke()){
					HiSpeed.add(corners.get(i));
				}else if(corners.get(i).getPosInStroke() >= maxSpeed.getPosInStroke() && valueAddedSpeed == 0){
					HiSpeed.add(maxSpeed);
					valueAddedSpeed = 1;
					HiSpeed.add(corners.get(i));
				}else{
					HiSpeed.add(corners.get(i));
				}
			}
			
			double speedError = computeError(HiSpeed, stroke);
			double directionError = computeError(HiDirection, stroke);
			
			if(directionError < speedError){
				corners.clear();
				corners.addAll(HiDirection);
				CCM.remove(maxCurvature);
				SCM.remove(maxCurvature);
			}else{
				corners.clear();
				corners.addAll(HiSpeed);
				SCM.remove(maxSpeed);
				CCM.remove(maxSpeed);
			}
			cornerError = computeError(corners, stroke);
		}
		
		return corners;
	}
	/*******************************************
	 * Helper Functions
	 ********************************************/
	
	
	/**
	 * Function used to calc the distance between two points.
	 * @param p1
	 * @param p2
	 * @return distance between p1 and p2
	 */
	public static double calcDistance(TPoint p1, TPoint p2){
		double distance = 0; 
		
		distance = Math.sqrt(Math.pow((p2.getX() - p1.getX()), 2) + Math.pow((p2.getY() - p1.getY()), 2));
		
		return distance;
	}
	
	/**
	 * This function calcs the distance of any area of the stroke
	 * @param firstPoint, start of the segment
	 * @param lastPoint, end of the segment
	 * @return the distance
	 */
	public double calcStrokeDistance(int firstPoint, int lastPoint){
		double totalDistance = 0;
		
		// The last index is exclusive and the final step is not included. For example, (0, 3) adds
		// only the step from 0 to 1 and the step from 1 to 2.
		for(int i = firstPoint; i < lastPoint-1; i++){
			totalDistance = totalDistance + calcDistance(stroke.getPoint(i), stroke.getPoint(i+1));
		}
		
		return totalDistance;
	}

}
