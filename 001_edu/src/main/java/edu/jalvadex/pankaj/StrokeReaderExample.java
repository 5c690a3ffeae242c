/*
 * Asks for a directory, then reads the strokes stored as XML in every file of each of its
 * subdirectories. Each stroke is written to its own text file beside the source file. Each output
 * line holds one point as x, y and time, separated by spaces.
 */
package edu.jalvadex.pankaj;

import edu.jalvadex.bpaulson.userstudy.FilesOnlyFilter;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFileChooser;

public class StrokeReaderExample
{
	
	public static void main(String[] args)
	{
		JFileChooser c = new JFileChooser();
		c.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		c.showOpenDialog(null);
		File f = c.getSelectedFile();
		File[] dirs = f.listFiles();

		for (int d=0;d<dirs.length;d++)
		{
			File[] files = dirs[d].listFiles(new FilesOnlyFilter());
			// listFiles returns null for an entry that is not a directory, so plain files directly
			// inside the chosen folder are skipped.
			if (files == null)
				continue;

			
			
			for (int i=0;i<files.length;i++)
			{
				File currFile = files[i];
				ArrayList<TStroke> strokes = (ArrayList<TStroke>) TStroke.getTStrokesFromXML(currFile);
				for (int s=0;s<strokes.size();s++)
				{
					TStroke currStroke = strokes.get(s);
					// This drops the last four characters, which assumes a four-character
					// extension: stroke 2 of a.xml is written to a-2.txt. An IOException is
					// printed and the next stroke is still attempted.
					String fname =currFile.getAbsolutePath().substring(0,currFile.getAbsolutePath().length()-4); 
					fname += "-"+s+".txt";
					try {
						BufferedWriter bw = new BufferedWriter (new FileWriter (fname));
						System.out.println("writing file: "+fname);
						for (int p=0;p<currStroke.numPoints();p++)
						{
							TPoint currPoint = currStroke.getPoint(p);
							bw.write(currPoint.getX()+" "+currPoint.getY()+" "+currPoint.getTime());
							bw.newLine();
						}
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		}


	}
}
