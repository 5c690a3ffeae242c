package edu.jalvadex.bde.rubineclassifier;

import java.io.File;

import javax.swing.JFileChooser;

/*
 * Testing class interface to use StrokeInfo Class
 */

public class StrokeInfoTester {

	/**
	 * Prints each file name followed by the feature values of its first stroke, one line per file.
	 */
	public static void main(String[] args){
		//JFile chooser
		JFileChooser c = new JFileChooser();
		
		//Display directories only
		c.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		c.setDialogTitle("Select Stroke Directory");
		c.showOpenDialog(null);
		File fileDir = c.getSelectedFile();
		
		// Every entry of the chosen directory is parsed as a stroke file, so files of any other
		// kind in it will fail.
		File[] strokeFiles = fileDir.listFiles();
		
		//Start creating all of the stroke feature value objects and 
        //printing feature values to console.
		for (int i = 0; i < strokeFiles.length; i++ ){
            //printing stroke file name
            System.out.print(strokeFiles[i].getName()+"\t");
            
            //begin calculating each strokes feature set
			StrokeInfo strokeTest = new StrokeInfo(strokeFiles[i]);
			
                        //printing each strokes feature set values
			strokeTest.printStrokeFeatureValues();
			
                        //adding line feed in printed console data
			System.out.print("\n");
		}
	}
}
