package edu.jalvadex.bde.rubineclassifier;

import java.io.File;
import java.util.ArrayList;

/*Represents a single instance of a gesture
 * 
 */

public class Gesture {
	/*String containing the type of gesture "circle,"  "line," "square,"  "zigzag"
	 * 
	 * */
	private String type;
	
	
	//contains info for all strokes during this gesture
	private ArrayList<StrokeInfo> strokes= new ArrayList<StrokeInfo>();
	
	//for each index there is an average value for a particular feature
	private ArrayList<Double> gestureFeatureAvg = new ArrayList<Double>();
	
	/*
	 * Creates a gesture of the given type without any strokes
	 */
	public Gesture(String gtype){
		
		this.type = gtype;
		// With no strokes, the average step returns at once and the averages stay empty.
		calculateFeatureAverages();
	}
	
	/**Constructor reads in the file name and gets the gesture type from the user inputed directory
	 * as well as making the FeatureSet based on the TStrokes in the file
	 * @param fileDir
	 */
	public Gesture(File fileDir){
		
		//set type equal to filename, each directory holds strokes that fit under a particular category
		this.type = fileDir.getName();
		
		//pull out each item in the direcotyr
		//each item is a TStroke
		File[] strokeFiles = fileDir.listFiles();
		
		//create an array of file objects to fill each strokeInfo object with features
		for( int i = 0; i < strokeFiles.length; i++){
			
			strokes.add(new StrokeInfo(strokeFiles[i]));
		}
		
		//sum and average feature values across strokeInfo objects
		calculateFeatureAverages();
			
	}
	
	/**Sum and Average the value for that feature for all
	 * training files associated with same gesture
	 * 
	 */
	public void calculateFeatureAverages (){
		
		//nothing to average without strokes
		if (strokes.isEmpty()){
			return;
		}
		
		//copy the first stroke's values then begin adding
		this.gestureFeatureAvg = new ArrayList<Double>(strokes.get(0).getFeatureValues());
		
		//loop over the remaining TStrokes, adding their values to the gestureFeatureAvg
		for( int i = 1; i < strokes.size(); i++  ){
			
			ArrayList<Double> featureValues = strokes.get(i).getFeatureValues();
			
			// Assumes every stroke has at least as many features as the first.
			for(int j = 0; j < featureValues.size(); j++){
				
				this.gestureFeatureAvg.set(j, gestureFeatureAvg.get(j)+ featureValues.get(j));
			}
		}
		
		//loop through featuresets and compute average
		for( int k = 0; k < gestureFeatureAvg.size(); k++){
			
			// Divides the sums by the stroke count, e.g. sums 6 over 3 strokes give 2.
			this.gestureFeatureAvg.set(k,(gestureFeatureAvg.get(k) / strokes.size()));
			
		}
		
	}
	
	//returns the feature values at index 'FeatureNumber' from the StrokeInfo index 
	//StrokeNumber
	public double getFeatureValue(int StrokeNumber, int FeatureNumber)
	{
		return strokes.get(StrokeNumber).getFeatureValue(FeatureNumber);
		
	}
	
	
	
	
	//returns feature value at index 'i' from the list of average feature values
	public double getAverageFeatureValue (int i)
	{
		return gestureFeatureAvg.get(i).doubleValue();
	}

	
	
	//returns number of strokes in the object
	public int getNumberStrokes (){
		return strokes.size();
	}
	
	//returns ArrayList of the Average FeatureValues
	public ArrayList<Double> getFeatureAverages(){
		return gestureFeatureAvg;
	}
	
	//returns the value of feature 'featureNum' in the gestureFeatureAvg ArrayList
	public double getFeatureAverage(int featureNum){
		return gestureFeatureAvg.get(featureNum);
	}
	
	////Return Member Data
	public String getType(){
		return this.type;
	}
	
	
	///////////    METHOD FOR DEBUGGING    ///////////////////////
	public void print(){
		
		System.out.print(this.type + "\t");
		
		for (int i = 0; i < gestureFeatureAvg.size(); i++){
			System.out.print(gestureFeatureAvg.get(i) + "\t");
		}
		
		System.out.print("\n");
		
	}
}
