/*
 * Asks the user for a directory and treats each file in it as a stroke file. For each one it
 * builds a CornerFinder, prints the points returned by calculateCorners and their count, and then
 * calls ALRecognizer on the same object.
 */
package edu.jalvadex.bde.cornerfinder;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;

public class CornerFinderTester {

	public static void main(String[] args) {
		JFileChooser c = new JFileChooser();
		c.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		c.setDialogTitle("Select Stroke Directory");
		c.showOpenDialog(null);
		File fileDir = c.getSelectedFile();
	
		/***
		 * Loop through files
		 */
		File strokeFiles[] = fileDir.listFiles();
		// Every entry from listFiles is passed on, with no filter on name or type.
		for(int i = 0; i < strokeFiles.length; i++){
			/*
			 * Call the Recognizer
			 */
			System.out.println("\n" + strokeFiles[i].getName());
			CornerFinder cornerTest = new CornerFinder(strokeFiles[i]);
			ArrayList<PointValue> corners = cornerTest.calculateCorners();
			System.out.println("\n Number of Corners: " + corners.size());
			System.out.println("Corner Points");
			for(int j = 0; j < corners.size(); j++){
				corners.get(j).print();
			}
			
			/***
			 * AL Recognizer
			 */
			System.out.print("\n");
			System.out.print("ALRecognizer");
			cornerTest.ALRecognizer();
			
		}
		
	}
	

}
