package edu.jalvadex.bde.rubineclassifier;

import java.io.File;

import javax.swing.JFileChooser;

/*Testing class for gestureInfo
 * 
 */

public class GestureInfoTester {
	
	
	//computes features for a chosen gesture directory and prints them to screen
	
	public static void main(String[] args) {
		
		//J file chooser for importing files of stroke files
    	JFileChooser c = new JFileChooser();
		//Only show Directories
    	c.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		//Title for JFileChooser
		c.setDialogTitle("Select Stroke Directory");
		//Shows file dialog box
		c.showOpenDialog(null);
		//selected file destination
		File fileDir = c.getSelectedFile();
		
		//create gesture
		Gesture myGestures = new Gesture(fileDir);
		
		// Prints the gesture type followed by tab-separated average features on one line.
		myGestures.print();
		
	}
	
	

}
