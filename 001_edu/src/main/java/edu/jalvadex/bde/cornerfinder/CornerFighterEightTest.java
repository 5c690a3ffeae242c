/*
 * Asks the user for a directory with a file chooser and runs CornerFinderEight on every file in
 * it. For each file it prints the file name, the number of corners returned and then each corner's
 * point, with a blank line between files.
 */
package edu.jalvadex.bde.cornerfinder;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;

public class CornerFighterEightTest {

	public CornerFighterEightTest(){
	}
	
	public static void main(String args[]) {
		JFileChooser c = new JFileChooser();
	    
	    c.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY); 
	    c.setDialogTitle("Select Stroke Directory");
	    c.showOpenDialog(null);
		File fileDir = c.getSelectedFile();
		File strokeFiles[] = fileDir.listFiles();
		
		for (int i = 0; i < strokeFiles.length; i++) {
			System.out.print(strokeFiles[i].getName() + "\t");
			CornerFinderEight cornerTest = new CornerFinderEight(strokeFiles[i]);
			ArrayList<PointValue> corners = cornerTest.calculateCorners();
			System.out.println(corners.size());
			for (int j = 0; j < corners.size(); j++) {
				System.out.println(corners.get(j).getPoint().toString());
			}
			System.out.print("\n");
		}
	}
}
