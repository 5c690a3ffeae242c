/*
 * Measures how well one-stroke template matching recognizes symbols stored as stroke XML files.
 * Two directory picks give a training root and a test root, each holding one subdirectory per
 * symbol, and the subdirectory name is the true label. The first training pass seeds the static
 * template list with one sample per symbol. The second pass adds any training sample that the
 * current templates misrecognize. Each test sample is then recognized against the final list, and
 * the counts are printed.
 */
package edu.jalvadex.bpaulson.onedollar;

import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

public class OneDollarTest {

	public static File train;
	public static File test;
	/**
	 * Templates labelled with their symbol directory's name; the list grows while the second pass
	 * is still reading files.
	 */
	public static ArrayList<OneDollarStroke> trainSet;
	
	public static void main(String[] args)
	{
		trainSet = new ArrayList<OneDollarStroke>();
		
		JFileChooser c = new JFileChooser();
		// The single chooser serves both dialogs, so the test root must also be a directory;
		// cancelling either dialog ends main without doing any work.
		c.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		int r = c.showOpenDialog(null);
		if (r == JFileChooser.APPROVE_OPTION)
		{
			train = c.getSelectedFile();
			
			r = c.showOpenDialog(null);
			if (r == JFileChooser.APPROVE_OPTION)
			{
				test = c.getSelectedFile();
				//we have the files
				
				//grab the first sample of each symbol as the example to match
				File[] files = train.listFiles();
				for(int f = 0; f < files.length; f++)
				{
					if (files[f].isDirectory())
					{
						File[] shapes = files[f].listFiles();
						boolean added = false;
						// The added flag ends the scan at the first file that yields at least one
						// stroke, so each symbol seeds at most one template. Files with no strokes
						// are skipped rather than ending the search.
						for(int s = 0; s < shapes.length && !added; s++)
						{
							if (!shapes[s].isDirectory() && shapes[s].exists())
							{
								List<TStroke> strokeList = TStroke.getTStrokesFromXML(shapes[s]);
								if (strokeList.size() > 0)
								{
									//grab the first stroke
									System.out.println("Adding: " + shapes[s]);
									trainSet.add(new OneDollarStroke(strokeList.get(0), files[f].getName()));
									added = true;
								}
							}
						}
					}
				}
				
				
				//add every misrecognized training shape to the train set
				for(int f = 0; f < files.length; f++)
				{
					if (files[f].isDirectory())
					{
						File[] shapes = files[f].listFiles();
						for(int s = 0; s < shapes.length; s++)
						{
							if (!shapes[s].isDirectory() && shapes[s].exists())
							{
								List<TStroke> strokeList = TStroke.getTStrokesFromXML(shapes[s]);
								if (strokeList.size() > 0)
								{
									OneDollarStroke os = new OneDollarStroke(strokeList.get(0));
									// Only the first stroke of each file is matched. Its label
									// after recognition is compared with the directory name to
									// decide whether the sample is kept.
									os.recognize(trainSet);
									if (!os.isSameAs(files[f].getName()))
									{
										System.out.println("Adding: " + shapes[s]);
										// The list grows inside this loop, so later samples are
										// judged against templates added earlier in the same pass.
										// That makes the kept set depend on the order listFiles
										// returns.
										trainSet.add(new OneDollarStroke(strokeList.get(0), files[f].getName()));
									}
								}
							}
						}
					}
				}
				
				//testing our test set
				int correct = 0;
				int tested = 0;
				files = test.listFiles();
				for(int f = 0; f < files.length; f++)
				{
					if (files[f].isDirectory())
					{
						File[] shapes = files[f].listFiles();
						for(int s = 0; s < shapes.length; s++)
						{
							if (!shapes[s].isDirectory() && shapes[s].exists())
							{
								List<TStroke> strokeList = TStroke.getTStrokesFromXML(shapes[s]);
								if (strokeList.size() > 0)
								{
									OneDollarStroke os = new OneDollarStroke(strokeList.get(0));
									os.recognize(trainSet);
									//compare against truth
									System.out.println("Actual: " + files[f].getName());
									System.out.println("Result: " + os.getName());
									System.out.println("");
									if (os.isSameAs(files[f].getName()))
										correct++;
									tested++;
								}
							}
						}
					}
				}
				
				System.out.println("");
				System.out.println("Tested: " + tested);
				System.out.println("Correct: " + correct);
				// For example, 45 correct out of 50 tested prints 0.9. If no test file yielded a
				// stroke, 0.0/0.0 prints NaN.
				System.out.println("Accuracy: " + ( (double)correct / (double)tested ) );
			}
		}
	}
}
