package edu.jalvadex.bde.rubineclassifier;

import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StrokeInfo {
	/**
	 * Stays null when built from a TStroke, so getFileName throws a NullPointerException for such
	 * objects.
	 */
	private File filename;				//Filename of stroke being read in - only set when constructed from a file
	private FeatureSet features;		//Feature set for given stroke
	private TStroke strokeValue;
	
	//Construct Object with TStroke type (uses TStroke class.) 
	public StrokeInfo(TStroke stroke){
		this.strokeValue = stroke;
		
		//Giving features a value - needs stroke to pass to FeatureSet class
		this.features = new FeatureSet(strokeValue);
	}
	
	//Construct object with file containing the stroke value
	public StrokeInfo(File strokeFile){
		this.filename = strokeFile;
		
		//List of all TStrokes contained in the file
		List<TStroke> strokesRead = TStroke.getTStrokesFromXML(filename);
		
		// Runs exactly once, so a file with no strokes throws, and any strokes after the first are
		// ignored.
		for(int i = 0; i < 1; i++){
			//Only the first stroke of each stroke file is used
			strokeValue = strokesRead.get(i);
			
			//Getting and setting value of features - needs stroke to pass to featureSet
			this.features = new FeatureSet(strokeValue);
		}
	}
	
	//Returns all feature values of the stroke
	public ArrayList<Double> getFeatureValues(){
		return features.getFeatureArray();
	}
	
	//Prints the feature values of the stroke
	public void printStrokeFeatureValues(){
		features.printFeatureValues();
	}
	
        //Return value of a specific feature
        public double getFeatureValue(int value){
            return features.getFeatureValue(value);
        }
        
	//Returns the file name
        //Used by the classification method to know which gesture the stroke belongs to
	public String getFileName(){
		// Returns the full path; the classifier takes the part after the last "/".
		return filename.toString();
	}
	
}
