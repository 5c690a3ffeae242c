/*
 * Turns a pen stroke into a 13-number feature vector and compares two such vectors for a linear
 * classifier. Each feature is a geometric or timing measure taken straight from the inherited
 * point list: starting and ending direction, bounding-box size and angle, path length, turning
 * sums, peak speed and duration. calculateFeatures must run before compareFeatures, getFeatures or
 * numFeatures give anything useful, because the vector starts empty and is filled only there. The
 * rotation and speed features first thin the point list through the two private duplicate filters,
 * so no segment they use has zero length or zero time.
 */
package edu.jalvadex.hammond.sketch.shapes;

import edu.jalvadex.bpaulson.linclassifier.Classifiable;

import java.util.ArrayList;
import java.util.List;

public class TRubineStroke extends TStroke implements Classifiable
{
	private static final long serialVersionUID = -1150475462942459190L;
	
	/**
	 * Empty until calculateFeatures runs; index i holds feature number i+1, so index 0 is the
	 * starting cosine.
	 */
	private ArrayList<Double> features = new ArrayList<Double>(); // contains all of the features for this particular TRubineStroke
	
	public TRubineStroke()
	{
		super();
	}
	
	/**
	 * Copies the points of ts in order through addPoint; the feature vector stays empty until
	 * calculateFeatures is called.
	 */
	public TRubineStroke(TStroke ts)
	{
		super();
		
		for (TPoint p: ts.getPoints()){
			this.addPoint(p);
		}
	}
	
	// scans all points (using information in points to calculate features of line)
	// and runs Rubine features
	public void calculateFeatures(){
		// A fresh list is built instead of clearing the old one, so a list handed out earlier by
		// getFeatures keeps its old values.
		features = new ArrayList<Double>(); // clears ArrayList
		
		for (int i = 1; i <= 13; i++) { 
			features.add(getRubineFeatureNumber(i));
		}
	}
	
	// Sum of differences in corresponding Rubine features between the two TRubineStrokes
	public double compareFeatures(Classifiable c){
		double err = 0;
		
		// The argument must be a TRubineStroke whose vector is at least as long as this one's,
		// since the loop runs over this stroke's length. Example: [1, 2] against [0, 4] gives
		// |0-1| + |4-2| = 3, and 0 means identical vectors.
		TRubineStroke s = (TRubineStroke) c;
		
		for (int i = 0; i < features.size(); i++)
		{
			err += Math.abs(s.getFeatures().get(i) - features.get(i));
		}
		
		return err;
	}
	
	// Function to get the raw feature vector
	public List<Double> getFeatures()
	{
		// Returns the field itself, not a copy.
		return features;
	}
	
	public int numFeatures(){
		return features.size();
	}
	
	/**
	 * Maps feature numbers 1 to 13 onto the getters below; any other number matches no case and
	 * yields 0.
	 */
	public double getRubineFeatureNumber(int feature){
		double result = 0;
		
		switch (feature){
		case 1:
			result = getStartingCosAngle();
			break;
		case 2:
			result = getStartingSinAngle();
			break;
		case 3:
			result = getBoundingBoxDiagonalLength();
			break;
		case 4:
			result = getBoundingBoxDiagonalAngle();
			break;
		case 5:
			result = getStartEndDistance();
			break;
		case 6:
			result = getCosEndingAngle();
			break;
		case 7:
			result = getSinEndingAngle();
			break;
		case 8:
			result = getStrokeLength();
			break;
		case 9:
			result = getTotalRotation();
			break;
		case 10:
			result = getAbsoluteRotation();
			break;
		case 11:
			result = getRotationSquared();
			break;
		case 12:
			result = getMaximumSpeed();
			break;
		case 13:
			result = getTotalTime();	
			break;
		}
		
		return result;
	}
	
	/**
	 * Direction of the first movement, taken from point 0 towards point 2 rather than point 1,
	 * stepping further along while the candidate still sits on point 0. Fewer than two points, or
	 * every later point lying on the start, gives 1.0, which pairs with 0 from
	 * getStartingSinAngle. Example: start (0,0) and point 2 at (3,4) give 3/5 = 0.6.
	 */
	public double getStartingCosAngle(){
		boolean check = false;
		
		if (getPoints().size() < 2) {
			return 1.0;
		}
		
		double x0 = getPoint(0).getX();
		double y0 = getPoint(0).getY();
		double x2;
		double y2;
		
		if (getPoints().size() != 2){
			int i = 2;
			
			x2 = getPoint(i).getX();
			y2 = getPoint(i).getY();
			
			while (!check){
				
				if (x0 != x2 || y0 != y2){
					check = true;
				}
				else if (i + 1 >= getPoints().size()) {
					return 1.0;
				}
				else {
					i++;
					x2 = getPoint(i).getX();
					y2 = getPoint(i).getY();
				}
				
			}
		}
		else{
			// With exactly two points there is no point 2, so point 1 is used.
			x2 = getPoint(1).getX();
			y2 = getPoint(1).getY();
		}
	

		
		return (x2 - x0) / (Math.sqrt(Math.pow(y2 - y0, 2) + Math.pow(x2 - x0, 2)));
	}
	
	/**
	 * Same search as getStartingCosAngle, returning the y share instead; for start (0,0) and point
	 * (3,4) this is 4/5 = 0.8, and its fallbacks return 0.
	 */
	public double getStartingSinAngle(){		
		boolean check = false;
		
		if (getPoints().size() < 2) { 
			return 0; 
		}
		
		double x0 = getPoint(0).getX();
		double y0 = getPoint(0).getY();
		double x2;
		double y2;
		
		if (getPoints().size() != 2){
			int i = 2;
			
			x2 = getPoint(i).getX();
			y2 = getPoint(i).getY();
			
			while (!check){
				
				if (x0 != x2 || y0 != y2){
					check = true;
				}
				else if (i + 1 >= getPoints().size()) {
					return 0;
				}
				else {
					i++;
					x2 = getPoint(i).getX();
					y2 = getPoint(i).getY();
				}
				
			}
		}
		else{
			x2 = getPoint(1).getX();
			y2 = getPoint(1).getY();
		}
		
		return (y2 - y0) / (Math.sqrt(Math.pow(y2 - y0, 2) + Math.pow(x2 - x0, 2)));
	
	}
	
	public double getBoundingBoxDiagonalLength(){
		// Uses the extremes from maxX, minX, maxY and minY, which are 0 for an empty stroke, so an
		// empty stroke has diagonal 0.
		return Math.sqrt(Math.pow(this.maxY() - this.minY(), 2) + Math.pow((this.maxX() - this.minX()), 2));
	}
	
	public double getBoundingBoxDiagonalAngle(){
		// A box of zero size returns 0; zero width with nonzero height divides to infinity and
		// atan gives pi/2. The ratio is never negative, so the result lies from 0 to pi/2; width 4
		// and height 4 give pi/4.
		if (this.maxX() - this.minX() == 0 && this.maxY() - this.minY() == 0) { return 0; }
		return Math.atan((this.maxY() - this.minY()) / (this.maxX() - this.minX()));
	}
	
	public double getStartEndDistance(){
		
		if (getPoints().size() == 0) { return 0; }
		
		double x0 = getPoint(0).getX();
		double y0 = getPoint(0).getY();
		double xn = getPoint(getPoints().size() - 1).getX();
		double yn = getPoint(getPoints().size() - 1).getY();
		
		return (Math.sqrt(Math.pow(xn - x0, 2) + Math.pow(yn - y0, 2)));
	}
	
	public double getCosEndingAngle(){
		
		if (getPoints().size() == 0) { return 1.0; }
		
		double x0 = getPoint(0).getX();
		double xn = getPoint(getPoints().size() - 1).getX();
		
		// A stroke ending where it began has no ending direction and returns 0 here, unlike the
		// 1.0 returned for an empty stroke. Example: start (0,0) and end (6,8) give distance 10
		// and cosine 0.6.
		if (this.getStartEndDistance() == 0) { return 0; }
		
		return (xn - x0) / getStartEndDistance();
		
	}
	
	public double getSinEndingAngle(){
		
		if (getPoints().size() == 0) { return 0.0; }
		
		double y0 = getPoint(0).getY();
		double yn = getPoint(getPoints().size() - 1).getY();
		
		// For the same start and end the sine is 8/10 = 0.8.
		if (this.getStartEndDistance() == 0) { return 0.0; }
		
		return (yn - y0) / getStartEndDistance();
		
	}
	
	public double getStrokeLength(){
		double sum = 0;
		double deltaX;
		double deltaY;
		
		// Sums straight segment lengths between neighbours; with zero or one point the loop never
		// runs and the length is 0.
		for (int i = 0; i < getPoints().size() - 1; i++){
			deltaX = getPoint(i + 1).getX() - getPoint(i).getX();
			deltaY = getPoint(i + 1).getY() - getPoint(i).getY();
			
			sum += Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));
		}
		
		return sum;
	}
	
	public double getTotalRotation(){
		
		double sum = 0;
		double deltaX;
		double deltaY;
		double deltaX1;
		double deltaY1;
		// Consecutive repeated points are dropped first so neither difference vector below is
		// zero.
		ArrayList<TPoint> p = removeCoordinateDuplicates();
		
		for (int i = 1; i < p.size() - 1; i++){
			deltaX = p.get(i + 1).getX() - p.get(i).getX();
			deltaY = p.get(i + 1).getY() - p.get(i).getY();
			deltaX1 = p.get(i).getX() - p.get(i - 1).getX();
			deltaY1 = p.get(i).getY() - p.get(i - 1).getY();
			
			// Each turn angle is atan(cross/dot) of the incoming and outgoing segments, so it lies
			// in [-pi/2, pi/2]. A zero dot product would divide by zero, so a right-angle turn is
			// set to plus or minus pi/2 by the sign of the cross term. Example: incoming (1,0) and
			// outgoing (0,1) give cross 0*0 - 1*1 = -1, adding -pi/2.
			if ((deltaX * deltaX1 + deltaY * deltaY1) == 0){
				if ((deltaX * deltaY1 - deltaX1 * deltaY) < 0){
					sum += - Math.PI / 2;
				}
				else if ((deltaX * deltaY1 - deltaX1 * deltaY) > 0){
					sum += Math.PI  / 2;
				}
			}
			else{
				sum += Math.atan((deltaX * deltaY1 - deltaX1 * deltaY) / (deltaX * deltaX1 + deltaY * deltaY1));
			}
			
		}
		
		return sum;
		
	}

	/**
	 * Same turn angles as getTotalRotation, summed as magnitudes so left and right turns do not
	 * cancel.
	 */
	public double getAbsoluteRotation(){
		
		double sum = 0;
		double deltaX;
		double deltaY;
		double deltaX1;
		double deltaY1;
		ArrayList<TPoint> p = removeCoordinateDuplicates();
		
		for (int i = 1; i < p.size() - 1; i++){
			deltaX = p.get(i + 1).getX() - p.get(i).getX();
			deltaY = p.get(i + 1).getY() - p.get(i).getY();
			deltaX1 = p.get(i).getX() - p.get(i - 1).getX();
			deltaY1 = p.get(i).getY() - p.get(i - 1).getY();
			
			if ((deltaX * deltaX1 + deltaY * deltaY1) == 0){
				if ((deltaX * deltaY1 - deltaX1 * deltaY) < 0){
					sum += Math.abs( - Math.PI / 2);
				}
				else if ((deltaX * deltaY1 - deltaX1 * deltaY) > 0){
					sum += Math.abs(Math.PI / 2);
				}
			}
			else{
				sum += Math.abs(Math.atan((deltaX * deltaY1 - deltaX1 * deltaY) / (deltaX * deltaX1 + deltaY * deltaY1)));
			}
			
		}
		
		return sum;
		
	}
	
	/**
	 * Same turn angles again, each squared, so sharp turns weigh more than many slight ones; two
	 * right-angle turns give 2*(pi/2)^2, about 4.93.
	 */
	public double getRotationSquared(){
		
		double sum = 0;
		double deltaX;
		double deltaY;
		double deltaX1;
		double deltaY1;
		ArrayList<TPoint> p = removeCoordinateDuplicates();
		
		for (int i = 1; i < p.size() - 1; i++){
			deltaX = p.get(i + 1).getX() - p.get(i).getX();
			deltaY = p.get(i + 1).getY() - p.get(i).getY();
			deltaX1 = p.get(i).getX() - p.get(i - 1).getX();
			deltaY1 = p.get(i).getY() - p.get(i - 1).getY();
			
			if ((deltaX * deltaX1 + deltaY * deltaY1) == 0){
				if ((deltaX * deltaY1 - deltaX1 * deltaY) < 0){
					sum += Math.pow( - Math.PI / 2, 2);
				}
				else if ((deltaX * deltaY1 - deltaX1 * deltaY) > 0){
					sum += Math.pow(Math.PI / 2, 2);
				}
			}
			else{
				sum += Math.pow(Math.atan((deltaX * deltaY1 - deltaX1 * deltaY) / (deltaX * deltaX1 + deltaY * deltaY1)), 2);
			}
			
		}
		
		return sum;
		
	}
	
	/**
	 * Returns the largest squared speed, distance squared over time squared, with no square root
	 * taken. Points sharing a timestamp are dropped first so deltaT is never zero. Example: a step
	 * of (3,4) in 2 time units gives 25/4 = 6.25. With fewer than two points the result stays 0.
	 */
	public double getMaximumSpeed(){
		
		double max = 0;
		double deltaX;
		double deltaY;
		long deltaT;
		ArrayList<TPoint> p = removeTimeDuplicates();
		
		for (int i = 0; i < p.size() - 1; i++){
			deltaX = p.get(i + 1).getX() - p.get(i).getX();
			deltaY = p.get(i + 1).getY() - p.get(i).getY();
			deltaT = p.get(i + 1).getTime() - p.get(i).getTime();
			
			if (((Math.pow(deltaX, 2) + Math.pow(deltaY, 2)) / (Math.pow(deltaT, 2))) > max){
				max = (Math.pow(deltaX, 2) + Math.pow(deltaY, 2)) / (Math.pow(deltaT, 2));
			}
			
		}
		
		return max;
	}
	
	public double getTotalTime(){
		
		if (getPoints().size() == 0) { return 0; }
		
		// Last timestamp minus first, taken from the unfiltered points.
		return getPoint(getPoints().size() - 1).getTime() - getPoint(0).getTime();
		
	}
	
	public double maxX(){
		
		// An empty stroke reports 0 for each extreme, which keeps the bounding-box features at 0.
		if (getPoints().size() == 0) { return 0; }
		
		double max = getPoint(0).getX();
	
		for (int i = 1; i < getPoints().size(); i++){
			
			if (getPoint(i).getX() > max){
				max = getPoint(i).getX();
			}
			
		}
		
		return max;
	}
	
	public double maxY(){
		
		if (getPoints().size() == 0) { return 0; }
		
		double max = getPoint(0).getY();
		
		for (int i = 1; i < getPoints().size(); i++){
			
			if (getPoint(i).getY() > max){
				max = getPoint(i).getY();
			}
			
		}
		
		return max;
	}
	
	public double minX(){
		
		if (getPoints().size() == 0) { return 0; }
		
		double min = getPoint(0).getX();
		
		for (int i = 1; i < getPoints().size(); i++){
			
			if (getPoint(i).getX() < min){
				min = getPoint(i).getX();
			}
			
		}
		
		return min;
	}
	
	public double minY(){
		
		if (getPoints().size() == 0) { return 0; }
		
		double min = getPoint(0).getY();
		
		for (int i = 1; i < getPoints().size(); i++){
			
			if (getPoint(i).getY() < min){
				min = getPoint(i).getY();
			}
			
		}
		
		return min;
	}
	
	/**
	 * Keeps, in order, the first point seen for each timestamp, checking each point against every
	 * point kept so far; a later point repeating any earlier time is dropped even when not
	 * adjacent, so the work grows with the square of the point count.
	 */
	private ArrayList<TPoint> removeTimeDuplicates(){
		ArrayList<TPoint> p = new ArrayList<TPoint>();
		boolean duplicateFound;
		
		for (int i = 0; i < getPoints().size(); i++){
			duplicateFound = false;
			
			for (int j = 0; j < p.size() && !duplicateFound; j++){
				
				if (getPoint(i).getTime() == p.get(j).getTime()){
					duplicateFound = true;
				}
				
			}
			
			if (!duplicateFound){
				p.add(getPoint(i));
			}
			
		}
		
		return p;
	}
	
	/**
	 * Drops a point only when it equals the point just before it in the original list, so A, A, B,
	 * A becomes A, B, A; point 0 is always kept.
	 */
	private ArrayList<TPoint> removeCoordinateDuplicates(){
		ArrayList<TPoint> p = new ArrayList<TPoint>();
		double x1;
		double y1;
		double x2;
		double y2;
		
		p.add(getPoint(0));
		
		for (int i = 0; i < getPoints().size() - 1; i++){
			x1 = getPoint(i).getX();
			y1 = getPoint(i).getY();
			x2 = getPoint(i + 1).getX();
			y2 = getPoint(i + 1).getY();
			
			if (x1 != x2 || y1 != y2){
				p.add(getPoint(i + 1));
			}
			
		}
		
		return p;
	}
	
	
	

}
