/*
 * Rewrites stroke XML files in place, one directory level below a folder the user picks, and
 * treats each subfolder as one shape. Each file whose extension is the XML extension is read with
 * the old-format reader, falling back to the current reader if that throws. Its strokes are then
 * written back as a `BeginSketch` document with one `toXML` entry per stroke. Files sitting
 * directly in the chosen folder are skipped.
 */
package edu.jalvadex.bpaulson.userstudy;

import edu.jalvadex.hammond.io.FileHelper;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;

/**
 * Program to convert the old childrens study XML format to the new XML format.
 * 
 */
public class OldToNewXMLConverter
{

	public static File dir;

	public static void main (String[] args)
	{
		JFileChooser c = new JFileChooser ();
		c.setFileSelectionMode (JFileChooser.DIRECTORIES_ONLY);
		int r = c.showOpenDialog (null);
		if (r == JFileChooser.APPROVE_OPTION)
		{
			dir = c.getSelectedFile ();

			File files[] = dir.listFiles ();
			for (int f = 0; f < files.length; f++)
			{
				// if it's a directory, it is one of the shapes
				if (files[f].isDirectory ())
				{
					File shapes[] = files[f].listFiles ();
					for (int s = 0; s < shapes.length; s++)
					{
						if (shapes[s].isDirectory ())
							continue;
						
						if (shapes[s].exists () && XMLFilter.getExtension (shapes[s])
								.compareToIgnoreCase (XMLFilter.XML_EXT) == 0)
						{
							List<TStroke> strokeList;
							try
							{
								strokeList = TStroke.getTStrokesFromXML_old (shapes[s]);
							}
							catch (Exception e)
							{
								// If this reader also throws, the exception is not caught here and
								// ends `main`, so the files that follow are not converted.
								strokeList = TStroke.getTStrokesFromXML (shapes[s]);
							}

							try
							{
								String data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
								data += "<BeginSketch>\n";
								for (TStroke stroke: strokeList)
								{
									data += stroke.toXML () + "\n";
								}
								data += "</BeginSketch>";

								System.out.println ("convert: " + shapes[s].getPath ());

			                    // This overwrites the source file itself, so no copy of the
			                    // old-format content remains.
			                    FileHelper.write (shapes[s], data);
							}
							catch (Exception e)
							{
								System.err.println ("Files are not of the old XML format.  Unable to convert!");
								System.err.println (e.getMessage ());
							}
						}
					}
				}
			}
		}
	}
}
