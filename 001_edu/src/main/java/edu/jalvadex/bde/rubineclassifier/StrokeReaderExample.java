package edu.jalvadex.bde.rubineclassifier;

import edu.jalvadex.hammond.io.FileHelper;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;

/**
 * Just a simple example showing how to read in stroke XML files and use the resulting TStroke data
 */
public class StrokeReaderExample {

	public static void main(String[] args) {
		//this JFileChooser is totally unrelated to the reader example, its just here to let us choose a file
		JFileChooser c = new JFileChooser();
        // Only single files can be chosen, because the file is loaded directly as stroke XML.
        c.setFileSelectionMode(JFileChooser.FILES_ONLY);
        
        c.setDialogTitle("Select a stroke to open");
        c.showOpenDialog(null);
        File f = c.getSelectedFile();
		
		// Unlike StrokeInfo, the file is loaded through FileHelper first, and every stroke in it
		// is listed.
		List<TStroke> strokesRead =TStroke.getTStrokesFromXML(FileHelper.load(f));
		
		//show all the points for all the tstrokes read in for the chosen file.
		for(int i = 0; i < strokesRead.size(); ++i){
			TStroke s = strokesRead.get(i);
			// The index i counts strokes read from this file, starting at 0.
			System.out.println("stroke #" + i + " size = " + s.numPoints());
			System.out.println("points:");
			for(int j = 0; j < s.numPoints(); ++j){
				TPoint p = s.getPoint(j);
				System.out.println("x = " + p.getX() + " y = " + p.getY() + " t = " + p.getTime());
			}
			System.out.println("");
		}

	}

}
