package edu.mit.sketch.viewer;

import edu.mit.sketch.geom.Vertex;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeReader;
import edu.mit.util.SwingWorker;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

public class AnimatedSketchViewer extends JFrame
{
	/**
	 * This is the sketch view panel used in the viewer
	 */
	private AnimatedSketchPanel m_sketchPanel;

	/**
	 * Default constructor
	 */
	public AnimatedSketchViewer(String name)
	{
		super(name);
	}

	/**
	 * Adds an animated sketch panel showing the given strokes.
	 * @param strokes The strokes to show.
	 * @param overallStrokeStartTime The start time of all the strokes.
	 */
	private void addBrowser(ArrayList<StrokeData> strokes, long overallStrokeStartTime)
	{
		// create the sketch view panel with the given data
		m_sketchPanel = new AnimatedSketchPanel(strokes,overallStrokeStartTime);
		// Each load adds another panel, and m_sketchPanel is left pointing at the most recent one.
		getContentPane().add(m_sketchPanel);
		m_sketchPanel.setSize(640,480);
	}

	/**
	 * Paints the strokes up to the given time
	 * @param newTime
	 */
	public void paintRange(long newTime)
	{
		// Calling this before a load has finished throws, because m_sketchPanel is still null.
		m_sketchPanel.updatePaintRange(newTime);
	}
	
	/**
	 * Load a file.
	 * @param theFile The file to load.
	 * @return True if the load was successful, false if errors occurred.
	 */
	public boolean loadFile(File theFile)
	{
		StrokeReader strokeReader = null;
		try
		{
			FileReader fileReader = new FileReader(theFile);
			strokeReader = new StrokeReader(fileReader);
			// The stroke reader is built before the reader is closed, so all parsing has to happen
			// in the StrokeReader constructor.
			fileReader.close();
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this,
					"There was a problem opening the file: " + theFile,
					"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// Each stroke with n vertices becomes n-1 two-vertex segments. For example, 3 strokes with
		// 5 vertices each give 12.
		ArrayList<StrokeData> shortStrokes = 
			convertStrokes(new ArrayList<StrokeData>(strokeReader.getStrokes()));
		
		// An empty result is rejected, because AnimatedSketchPanel needs at least one stroke.
		if (shortStrokes.size() > 0)
		{
			loadStrokes(shortStrokes);
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Converts a stroke into many smaller sub-strokes
	 * @param strokes all the strokes from the file
	 * @return the stroke converted into many smaller sub-strokes 
	 */
	private ArrayList<StrokeData> convertStrokes(ArrayList<StrokeData> strokes)
	{
		ArrayList<StrokeData> shortStrokes = new ArrayList<StrokeData>();
		// for each stroke in the list
		for (int i = 0; i < strokes.size(); i++)
		{
			// get the stroke
			StrokeData oldData = strokes.get(i);
			// get the stroke vertices and their times
			Vertex[] oldPoints = oldData.getVertices();
			// make a new stroke for every vertex except for the last vertex
			for (int j = 0; j < oldPoints.length-1; j++)
			{
				Vertex a = oldPoints[j];
				Vertex b = oldPoints[j+1];
				// put the a,b points in the new stroke
				Vertex newPoints[] = new Vertex[]{a,b};
				StrokeData newData = new StrokeData(newPoints);
				// add to the list
				shortStrokes.add(newData);
			}
		}
		return shortStrokes;
	}
	
	/**
	 * Loads strokes into the sketch panel.
	 * @param strokes The strokes to load.
	 */
	private void loadStrokes(final ArrayList<StrokeData> strokes)
	{
		SwingWorker worker = new SwingWorker()
		{
			ArrayList<StrokeData> theStrokes = null;

			public Object construct()
			{
				ArrayList<StrokeData> samples = new ArrayList<StrokeData>(strokes.size());
				ProgressMonitor monitor = new ProgressMonitor(null, "Loading strokes",
						"status", 0, strokes.size());
				monitor.setProgress(0);
				monitor.setMillisToDecideToPopup(100);
				for (int i = 0; i < strokes.size(); i++)
				{
					StrokeData stroke = strokes.get(i);
					samples.add(stroke);
					// Cancelling gives a null result, and then no panel is added.
					if (monitor.isCanceled())
					{
						theStrokes = null;
						return null;
					}
					monitor.setProgress(i);
					monitor.setNote(i + " of " + strokes.size() + " complete");
				}
				monitor.setProgress(strokes.size());
				monitor.setNote(strokes.size() + " of " + strokes.size()
						+ " complete");
				theStrokes = new ArrayList<StrokeData>(samples);
				return theStrokes;
			}

			public void finished()
			{
				if (theStrokes != null)
				{
					// the first stroke's start time is used as the overall start time
					long overallStrokeStartTime = theStrokes.get(0).getStartTime();
					addBrowser(theStrokes, overallStrokeStartTime);
				}
			}
		};
		worker.start();
	}
}
