package edu.jalvadex.bde.rubineclassifier;

import edu.mit.sketch.language.shapes.RRectangle;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.util.ArrayList;

//Basically this class will take the information from a stroke and format it into a vector representation of the stroke
//A feature set can actually be any length (you just have to create new features to increase the size)

public class FeatureSet {
	
	
	/**
	 * Must match the number of values added in calculateFeatures, which is 18.
	 */
	private static int featureSetSize = 18;
	
	//This stores the vector representing the Features of a stroke
	private ArrayList<Double> featureValues = new ArrayList<Double>();
			
	
	//constructor computes the features of the given stroke
	public FeatureSet(TStroke stroke)
	{
		calculateFeatures(stroke);
		
	}
	
	public static int getNumFeatures(){
		return featureSetSize;
	}
	
	
	public double getFeatureValue(int n)
	{
		return featureValues.get(n);
	}
	
	//This method serves as a call to all the feature calculations
	public void calculateFeatures (TStroke stroke)
	{
		
		// Order fixes each feature's index in the vector; every stored or averaged vector depends
		// on it, so reordering or inserting here shifts all indices.
		featureValues.add(calcFeature1(stroke));
		featureValues.add(calcFeature2(stroke));
		featureValues.add(calcFeature4(stroke));
		featureValues.add(calcFeature5(stroke));
		featureValues.add(calcFeature6(stroke));
		featureValues.add(calcFeature7(stroke));
		featureValues.add(calcFeature9(stroke));
		featureValues.add(calcFeature10(stroke));
		featureValues.add(calcFeature11(stroke));
		featureValues.add(calcFeature12L(stroke));
		featureValues.add(calcFeature13L(stroke));
		featureValues.add(calcFeature15L(stroke));
		featureValues.add(calcFeature16L(stroke));
		featureValues.add(calcFeature17L(stroke));
		featureValues.add(calcFeature21L(stroke));
		featureValues.add(calcFeature22L(stroke));
		featureValues.add(calcFeatureBDE1(stroke));
		featureValues.add(calcFeatureBDE2(stroke));
	}
	
	
	public ArrayList<Double> getFeatureArray(){
		return featureValues;
	}
	
	
	public int getFeatureSetSize(){
		return featureSetSize;
	}
	
	public void printFeatureValues (){
		
		for ( int i = 0; i < featureValues.size(); i++){
			System.out.print(featureValues.get(i) + "\t");
		}
		
	}
	
	/////////////  FEATURE CALCULATIONS   ////////////////
	
	//[1] cos = (x2 - x1) / d        x2,x1 are 1st two x coord pts in path
	public static double calcFeature1(TStroke stroke)
	{	
		double featureValue;
		
		// Starts at index 2 (the last point of a shorter stroke), skipping index 1, and advances
		// past points equal in position to point 0; if every later point coincides with the first
		// (a dot), there is no direction and the value is taken as 0.
		int i = Math.min(2, stroke.numPoints() - 1);
		TPoint point0 = stroke.getPoint(0);
		TPoint point2 = stroke.getPoint(i);
		while(calcDistance(point0, point2) == 0 && i < stroke.numPoints() - 1){
			i++;
			point2 = stroke.getPoint(i);
		}
		featureValue = calcDistance(point0, point2) == 0 ? 0 : (point2.getX() - point0.getX()) / calcDistance(point0,point2);
		
		return featureValue;    
		
	}

	//[2] sin = (y2 - y1) / d  y2,y1 are 1st two y coord pts in path
	public static double calcFeature2(TStroke stroke)
	{	
		double featureValue;
	
		// Same scan as calcFeature1, so features 1 and 2 use the same second point and form a unit
		// vector (both 0 for a dot).
		int i = Math.min(2, stroke.numPoints() - 1);
		TPoint point0 = stroke.getPoint(0);
		TPoint point2 = stroke.getPoint(i);
		while(calcDistance(point0, point2) == 0 && i < stroke.numPoints() - 1){
			i++;
			point2 = stroke.getPoint(i);
		}
		featureValue = calcDistance(point0, point2) == 0 ? 0 : (point2.getY() - point0.getY()) / calcDistance(point0,point2);
		
		return featureValue;    
		
	}
	
	//[3] d  d is diag length of BB of path
	public static double calcFeature3(TStroke stroke)
	{	
		double featureValue;
		
		featureValue = Math.sqrt( Math.pow( (stroke.getMaxY()-stroke.getMinY()),2) +  Math.pow((stroke.getMaxX()-stroke.getMinX()),2));
		
		return featureValue;    
		
	}
	
	//[4]Alpha = arctan ((maxY - minY)/(maxX - minX))   angle of the BB diagonal
	public static double calcFeature4(TStroke stroke)
	{	
		double featureValue;
		
		// A zero-width box divides by zero, giving plus or minus infinity and atan of plus or
		// minus pi/2, or NaN if the height is also zero.
		featureValue = Math.atan((stroke.getMaxY() - stroke.getMinY()) / (stroke.getMaxX() - stroke.getMinX()));
		
		return featureValue;    
		
	}

	//[5]d_endpt= sqrt((x_end - x_start)^2 + (y_end - y_start)^2       x_end,y_end are endpt of path
	public static double calcFeature5(TStroke stroke)
	{	
		double featureValue;

		TPoint firstPoint = stroke.getFirstPoint();
		TPoint lastPoint = stroke.getLastPoint();
		
		featureValue = Math.sqrt( Math.pow((lastPoint.getX() - firstPoint.getX()),2) +  Math.pow((lastPoint.getY() - firstPoint.getY()),2));
		
		return featureValue;    
		
	}
	
	//[6] cos_endpt = (x_end - x_start) / d_endpt
	public static double calcFeature6(TStroke stroke)
	{	
	double featureValue;

	double f5 = calcFeature5(stroke);
	TPoint firstPoint = stroke.getFirstPoint();
	TPoint lastPoint = stroke.getLastPoint();
	
	// If the stroke ends where it started, f5 is 0 and the result is taken as 0.
	featureValue = f5 == 0 ? 0 : (lastPoint.getX() - firstPoint.getX()) / f5;
	
	return featureValue;    
	
	}
	
	//[7]sin_endpt = (y_end - y_start) / d_endpt
	public static double calcFeature7(TStroke stroke)
	{	
	double featureValue;

	double f5 = calcFeature5(stroke);
	TPoint firstPoint = stroke.getFirstPoint();
	TPoint lastPoint = stroke.getLastPoint();
	
	featureValue = f5 == 0 ? 0 : (lastPoint.getY() - firstPoint.getY()) / f5;
	
	return featureValue;    
	
	}
	
	//[8] path_length = sigma(x=0,N-1) sqrt((x[x+1] - x[x])^2 + (y[x+1] - y[x])^2)
	public static double calcFeature8(TStroke stroke)
	{
		double sumDistance = 0.0;
		
		//run through stroke
		for ( int i = 0;  i < stroke.numPoints() - 1; i ++){

		
			//find x and y of two consec points
			TPoint firstPoint = stroke.getPoint(i);
  			TPoint secondPoint = stroke.getPoint(i+1);
  				  			
  			sumDistance += Math.sqrt( Math.pow( (secondPoint.getX() - firstPoint.getX()), 2) + Math.pow( (secondPoint.getY() - firstPoint.getY()), 2));	
		}
	return sumDistance;
	}
	
	/*Helper function for feature 9,10,11  It removes consecutive similar points from the stroke
	 * thereby making it a pure list without duplicates
	 */
	public static TStroke removeIdenticalPoints(TStroke stroke)
	{
		TStroke cleanStroke = new TStroke();
		int i = 1;

		while (i <= stroke.numPoints()){
		
			// Compares references, not coordinates, so only the same TPoint object counts as
			// identical.
			if (i < stroke.numPoints() && stroke.getPoint(i-1)==stroke.getPoint(i)){
				cleanStroke.addPoint(stroke.getPoint(i-1));
				// Skipping two steps drops point i.
				i += 2;
			}else{
				cleanStroke.addPoint(stroke.getPoint(i-1));
				i++;
			}
				
		}
		
		return cleanStroke;
	}
	
	
	//[9] total_angle = sigma [1st,N-2] arctan ((x[i+1] - x[i]*(y[i] - y[i-1]) - (x[i] - x[i-1]) * (y[i+1] - y[i]))/
	//											(x[i+1] - x[i]) * (x[i] - x[i-1]) - (y[i+1] - y[i]) * (x[i] - x[i-1]))  
	public static double calcFeature9(TStroke stroke)
	{
		double sumRotation = 0.0;
		
		//change so it skips identical points
		//run through stroke
		for ( int i = 0;  i < stroke.numPoints() - 2; i++){
			
			//find x and y of three consec points
			TPoint firstPoint = stroke.getPoint(i);
  			// Starts equal to firstPoint, so the loop below always advances j at least once; the
  			// scans stop at the last point, where a repeated point adds no angle.
  			int j = i;
  			TPoint secondPoint = stroke.getPoint(j);
  			//covers case where the second point is a duplicate
  			while ( j < stroke.numPoints() - 1 && calcDistance(firstPoint, secondPoint) == 0)
  			{
	  			j++;
	  			secondPoint = stroke.getPoint(j);
	  			
  			}
			 
  			TPoint thirdPoint = stroke.getPoint(j);
  			//covers case where the third point is a duplicate
  			while ( j < stroke.numPoints() - 1 && calcDistance(thirdPoint, secondPoint) == 0)
  			{
	  			j++;
	  			thirdPoint = stroke.getPoint(j);
  			}
	
  			
  			
  			//numerator
  			double numer = (thirdPoint.getX() - secondPoint.getX()) * (secondPoint.getY() - firstPoint.getY()) - 
  					(secondPoint.getX() - firstPoint.getX()) * (thirdPoint.getY() - secondPoint.getY());
  			
  			//denominator
  			double denom = (thirdPoint.getX() - secondPoint.getX()) * (secondPoint.getX() - firstPoint.getX() )+ 
  					(thirdPoint.getY() - secondPoint.getY() ) *(secondPoint.getY()- firstPoint.getY());
  			
  			//add to sum
  			if (denom == 0){
  				// When denom is 0, the angle is taken as plus or minus pi/2 by the sign of numer;
  				// both 0 adds nothing.
  				if (numer < 0){
  					sumRotation += -Math.PI / 2.0;
  				}else if (numer > 0){
  					sumRotation += Math.PI / 2.0;
  				}
  			}else{
  			sumRotation += (Math.atan(numer / denom));
  			}
  			
    				
		}
		
	return sumRotation;		
		
	}
	
	
	
	//[10]total_abs_angle = sigma [1st,N-2] |arctan ((x[i+1] - x[i]*(y[i] - y[i-1]) - (x[i] - x[i-1]) * (y[i+1] - y[i]))/
	//											(x[i+1] - x[i]) * (x[i] - x[i-1]) - (y[i+1] - y[i]) * (x[i] - x[i-1]))| 
	
	/*I AM UNSURE IF THIS IS CORRECT BECAUSE THE SQUARE SEEMS TO COME OUT AS 90 DEGREES.  I NEED ANOTHER 
	 * 		PERSON TO HELP DISCUSS THIS.
	 * 
	 */
	public static double calcFeature10(TStroke stroke)
	{
		double sumDistance = 0.0;
		
		//run through stroke without identical consecutive points
		stroke=removeIdenticalPoints(stroke);
		
		for ( int i = 0;  i < stroke.numPoints() - 2; i++){
			
			//find x and y of three consec points
			TPoint firstPoint = stroke.getPoint(i);
  			int j = i;
  			TPoint secondPoint = stroke.getPoint(j);
  			//covers case where the second point is a duplicate
  			while ( j < stroke.numPoints() - 1 && calcDistance(firstPoint, secondPoint) == 0)
  			{
	  			j++;
	  			secondPoint = stroke.getPoint(j);
  			}
			 
  			TPoint thirdPoint = stroke.getPoint(j);
  			//covers case where the third point is a duplicate
  			while ( j < stroke.numPoints() - 1 && calcDistance(thirdPoint, secondPoint) == 0)
  			{
	  			j++;
	  			thirdPoint = stroke.getPoint(j);
  			}
  			
  			//numerator
  			double numer = (thirdPoint.getX() - secondPoint.getX()) * (secondPoint.getY() - firstPoint.getY()) - 
  					(secondPoint.getX() - firstPoint.getX()) * (thirdPoint.getY() - secondPoint.getY());
  			
  			//denominator
  			double denom = (thirdPoint.getX() - secondPoint.getX()) *( secondPoint.getX() - firstPoint.getX()) + 
  					(thirdPoint.getY() - secondPoint.getY() ) * (secondPoint.getY()- firstPoint.getY());
  			
  			
  			if (denom == 0){
  				if (numer < 0){
  					
  					sumDistance += Math.PI / 2.0;
  				}else if (numer > 0){
  					
  					sumDistance += Math.PI / 2.0;
  				}
  			}else{
  			sumDistance += Math.abs(Math.atan(numer / denom));
  			}
    				
		}
		
	return sumDistance;						
						
	}
	
	//[11]total_squared_angle = sigma [1stN-2] arctan ((x[i+1] - x[i]*(y[i] - y[i-1]) - (x[i] - x[i-1]) * (y[i+1] - y[i]))/
	//													(x[i+1] - x[i]) * (x[i] - x[i-1]) - (y[i+1] - y[i]) * (x[i] - x[i-1])))^2
	public static double calcFeature11(TStroke stroke)
	{
		double sumDistance = 0.0;
		
		//run through stroke without identical consecutive points
		stroke=removeIdenticalPoints(stroke);
		
		for ( int i = 0;  i < stroke.numPoints() - 2; i++){
			
			//find x and y of three consec points
			TPoint firstPoint = stroke.getPoint(i);
  			int j = i;
  			TPoint secondPoint = stroke.getPoint(j);
  			//covers case where the second point is a duplicate
  			while ( j < stroke.numPoints() - 1 && calcDistance(firstPoint, secondPoint) == 0)
  			{
	  			j++;
	  			secondPoint = stroke.getPoint(j);
  			}
			 
  			TPoint thirdPoint = stroke.getPoint(j);
  			//covers case where the third point is a duplicate
  			while ( j < stroke.numPoints() - 1 && calcDistance(thirdPoint, secondPoint) == 0)
  			{
	  			j++;
	  			thirdPoint = stroke.getPoint(j);
  			}
  			
  			
  			
  			//numerator
  			double numer = (thirdPoint.getX() - secondPoint.getX()) * (secondPoint.getY() - firstPoint.getY()) - 
  					(secondPoint.getX() - firstPoint.getX()) * (thirdPoint.getY() - secondPoint.getY());
  			
  			//denominator
  			double denom = (thirdPoint.getX() - secondPoint.getX()) * (secondPoint.getX() - firstPoint.getX() )+ 
  					(thirdPoint.getY() - secondPoint.getY() ) *(secondPoint.getY()- firstPoint.getY());
  			
  			//add to sum
  			if (denom == 0){
  				if (numer < 0){
  					sumDistance += Math.pow(-Math.PI / 2.0, 2);
  				}else if (numer > 0){
  					sumDistance += Math.pow(Math.PI / 2.0, 2);
  				}
  			}else{
  			sumDistance += Math.pow(Math.atan(numer / denom),2);
  			}
    				
		}	
	
	return sumDistance;	
		
	}
	

	//maximum speed (squared) % (x[i] - x[i-1])^2 + (y[i] - y[i-1])^2 / (t[i] - t[i-1])^2 note: t[i] - t[i-1] will not equal 0 
	public static double calcFeature12(TStroke stroke)
	 {
		double maxSpeed = 0.0;
		
		//run through stroke
		for ( int i = 0;  i < stroke.numPoints() - 2; i ++){

		
			//find x and y of two consec points
			TPoint firstPoint = stroke.getPoint(i);
  			TPoint secondPoint = stroke.getPoint(i);
			
  			//covers case where the second point is a duplicate
  			while ( firstPoint.getTime() == secondPoint.getTime())
  			{
	  			i++;
	  			secondPoint = stroke.getPoint(i);
  			}
  				  			
  			// This is squared speed: e.g. a 3,4 move over 2 time units gives 25/4 = 6.25.
  			double speedCalc = ( Math.pow( (secondPoint.getX() - firstPoint.getX()), 2) + Math.pow( (secondPoint.getY() - firstPoint.getY()), 2) )/ 
  					Math.pow((secondPoint.getTime() - firstPoint.getTime()),2);	
  			
  			if (speedCalc > maxSpeed){
  				maxSpeed = speedCalc;
  			}
		
  			
		}
	return maxSpeed;
	}
	
	//total duration of the stroke. t[N-1] - t[0]
	public static double calcFeature13(TStroke stroke)
	{
		double featureValue = 0.0;
		
		TPoint firstPoint = stroke.getFirstPoint();
		TPoint lastPoint = stroke.getLastPoint();
		
		featureValue = lastPoint.getTime() - firstPoint.getTime();
		
		return featureValue;
	}
	
	
	//L16. If α is the best-fit angle of the stroke (feature 4) find |45◦ − α|.
	public static double calcFeature12L(TStroke stroke)
	{	
		// Feature 4 is in radians, so 45 degrees is converted before subtracting.
		double aspect = Math.abs( Math.toRadians(45) - calcFeature4(stroke));
		return aspect;
	}

	//Curviness:  How many times direction changes?  
	//first find angles from dy to dx
	//find all the angles -19 degrees < theta < 19 degrees and sum that
	public static double calcFeature13L(TStroke stroke)
	{
		double curviness = 0.0;
		
		for ( int i = 0;  i < stroke.numPoints() - 2; i ++){

			//find x and y of two consec points
			TPoint firstPoint = stroke.getPoint(i);
  			TPoint secondPoint = stroke.getPoint(i);
			
  			//covers case where the second point is a duplicate
  			int j = i;
  			while ( j < stroke.numPoints() - 1 && calcDistance( firstPoint, secondPoint ) == 0){
  				j++;
	  			secondPoint = stroke.getPoint(j);
  			}
  			
  			// This is a cosine (dx over distance), not an angle, yet it is compared with 19
  			// degrees in radians, about 0.33.
  			double angle = ((firstPoint.getX() - secondPoint.getX()) / calcDistance(firstPoint,secondPoint) );

  			
  			if (Math.abs(angle) < Math.toRadians(19)){
  				curviness = curviness + angle; 
  			}
    					
		}	  	
		return curviness;
	}
	
	//Jitter (total turning/pathlength):  How much of the stroke turning?  
	
	public static double calcFeature14L(TStroke stroke)
	{
		double value = 0.0;
		
		value = calcFeature9(stroke) / calcFeature8(stroke);
		
		return value;
	}	
	
	//Endpoint Density:  How linear is the stroke?  
	//path_length / endpt_dist
	public static double calcFeature15L(TStroke stroke)
	{
		double densityMetric = 0.0;
		
		// A closed stroke has endpoint distance 0, so this is taken as 0.
		densityMetric = calcFeature5(stroke) == 0 ? 0 : calcFeature8(stroke) / calcFeature5(stroke);
		
		return densityMetric;
	}
	
	//path_length / BBdiagdist
	public static double calcFeature16L(TStroke stroke)
	{
		double densityMetric = 0.0;
		
		densityMetric = calcFeature8(stroke) / calcFeature3(stroke);
		
		return densityMetric;
	}

	//Openness: endpt_dist / BBdiagdist
	public static double calcFeature17L(TStroke stroke)
	{
		double openness = 0.0;
		
		openness = calcFeature5(stroke) / calcFeature3(stroke);
		
		return openness;
	}
	
	public static double calcFeature18L(TStroke stroke)
	{
		RRectangle rectangle = stroke.getBoundingBox();
		
		return rectangle.getArea();

	}
	
	//log of the bounding box area
	public static double calcFeature19L(TStroke stroke)
	{	
		// A zero-area box gives negative infinity.
		double value = Math.log(calcFeature18L(stroke));
		
		return value;
	}
	
	//total_angle / total_abs_angle
	public static double calcFeature20L(TStroke stroke)
	{
		double value = calcFeature9(stroke) / calcFeature10(stroke);
		
		return value;
	}
	
	//see if log total length has any distinguishing characteristics
	public static double calcFeature21L(TStroke stroke)
	{
		double logTotalLength = Math.log(calcFeature8(stroke));
		
		return logTotalLength;
	}
	
	//see if log aspect has any distinguishing characteristics
	//need to handle case when it returns negative infinity
	public static double calcFeature22L(TStroke stroke)
	{
		// When feature 12L is exactly 0, log gives negative infinity, which is mapped to 0 below.
		double logAspect = Math.log(calcFeature12L(stroke));
		//Find if the value is infinite
		if (Double.isInfinite(logAspect))
			 return 0;	
		else
			return logAspect;	
		
	}
	
	//ratio of points with y above the center's y to the remaining points
	public static double calcFeatureBDE1(TStroke stroke)
	{
		TPoint center= stroke.getCenter();
		double topPoints = 0;
		double bottomPoints = 0;
		
		for (int i=0; i < stroke.numPoints(); i++){
			TPoint strokePoint = stroke.getPoint(i);
			
			if (strokePoint.getY() > center.getY()){
				topPoints += 1;
				
			}else {
				bottomPoints += 1;
			}
		}
		
		
		// If no point is at or below the center y, this divides by zero and gives infinity.
		return topPoints / bottomPoints;
		

	}
	
	//ratio of points with x below the center's x to the remaining points
	public static double calcFeatureBDE2(TStroke stroke)
	{
		TPoint center= stroke.getCenter();
		double rightPoints = 0;
		double leftPoints = 0;
		
		for (int i=0; i < stroke.numPoints(); i++){
			TPoint strokePoint = stroke.getPoint(i);
			
			if (strokePoint.getX() < center.getX()){
				// Points with x less than the center are counted as "right"; the names are as
				// written.
				rightPoints += 1;
				
			}else {
				leftPoints += 1;
			}
		}
		
		
		return rightPoints / leftPoints;
		

	}
	
	//scans x and y points and computes their pythagorean result
	public static double calcDistance (TPoint p1, TPoint p2){
		
		double distance = 0.0; 
		
		// Euclidean distance, e.g. (0,0) to (3,4) is 5.
		distance = Math.sqrt( Math.pow((p2.getX() - p1.getX()),2) +  Math.pow((p2.getY() - p1.getY()),2));
		
		return distance;
	}
	

	
}
