package edu.mit.sketch.viewer;

import edu.mit.util.QuickTimePlayerPlus;
import edu.mit.util.RangeSliders;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.log4j.Logger;

/**
 * Contains all the sub-panels used for browsing and analyzing data.
 */
public class DataBrowserPanel extends JPanel implements TableModelListener
{
	/**
	 * The logger.
	 */
	private static Logger LOG = Logger.getLogger("drg.databrowser");
	
	/** This browser panel's name */
	private String m_name;

	/** The samples shown in this panel */
	private SampleList m_samples;
	
	/** A panel used for displaying info. about a stroke recognition result. */
	private StrokeRecoPanel m_strokeRecoPanel;

	/** Sketch View for the selected strokes */
	private SketchViewPanel m_sketchView;

	/** The range sliders below the sketch view */
	private RangeSliders m_sliders;
	
	/** The split pane dividing the sketch view from the stroke recognition panel */
	private JSplitPane m_splitPane;

	/**
	 * Data browser panel for displaying and analyzing strokes
	 * @param name The name of the tab to create
	 * @param samples the set of samples to display initially
	 * @param dataFile the tablet data file
	 * @param overallStrokeStartTime 
	 */
	public DataBrowserPanel(String name, SampleList samples, File dataFile, long overallStrokeStartTime)
	{
		m_name = name;
		m_samples = samples;
		m_strokeRecoPanel = new StrokeRecoPanel(m_samples);
		m_sketchView = new SketchViewPanel(m_samples, dataFile, overallStrokeStartTime);
		// The sliders share the sketch view's range model, so moving a slider changes the range
		// the view reads.
		m_sliders = new RangeSliders(m_sketchView.getRangeModel());

		// draw tick marks on slider
		m_sliders.setMinorTickSpacing(1);
		m_sliders.setMajorTickSpacing(10);
		m_sliders.setPaintTicks(true);
		// With a minor spacing of 1, snapping limits the sliders to whole-number positions.
		m_sliders.setSnapToTicks(true);
		m_sliders.setPaintTrack(true);

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(m_sketchView,BorderLayout.CENTER);
		panel.add(m_sliders,BorderLayout.SOUTH);
		
		m_splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, panel,m_strokeRecoPanel);

		// 60% of any extra height goes to the sketch and slider pane, and the rest goes to the
		// recognition panel.
		m_splitPane.setResizeWeight(.6);
		setLayout(new BorderLayout());
		add(m_splitPane,BorderLayout.CENTER);
		// Any change to the samples triggers a repaint of the sketch view through tableChanged.
		m_samples.addTableModelListener(this);
		
		addComponentListener(new ComponentAdapter()
        {
			// disconnect QuickTime when this isn't visible anymore.
            public void componentHidden(ComponentEvent componentEvent)
            {
                // Hiding the tab hides the QuickTime player and stops the animation, so neither
                // keeps running while the tab is hidden.
                QuickTimePlayerPlus qtPlayer = m_sketchView.getQTPlayer();
                qtPlayer.setVisible(false); // disconnect
                stopAnimate();
            }
        });
	}
	public void animate(boolean openEnded)
	{
		m_sketchView.animate(openEnded);
 	}
	public void stopAnimate()
	{
		m_sketchView.stopAnimate();
	}

	/**
	 * Invoked when the samples change; repaints the sketch view.
	 * @param tableModelEvent The table event that caused this method to be
	 *            invoked.
	 */
	public void tableChanged(TableModelEvent tableModelEvent)
	{
		m_sketchView.repaint();
	}

	/** @return All the samples that are selected in this browser panel. */
	public SampleList getSelectedSamples()
	{
		ArrayList<DataSample> selectedSamples = new ArrayList<DataSample>();
		// A new SampleList is returned, so adding to it or removing from it does not change this
		// panel's samples.
		for (DataSample sample : m_samples)
		{
			if (sample.isSelected())
			{
				selectedSamples.add(sample);
			}
		}
		return new SampleList(selectedSamples);
	}

	/** @return All the samples being displayed by this panel. */
	public SampleList getSamples()
	{
		return m_samples;
	}

	/** @return The data file loaded in this data browser. */
	public File getDataFile()
	{
		return m_sketchView.getDataFile();
	}
	
	public long getOverallStrokeStartTime()
	{
		return m_sketchView.getOverallStrokeStartTime();
	}

	/**
	 *  Sets the movie file of the sketch view
	 */
	public void setMovie(File movieFile)
	{
		m_sketchView.setMovie(movieFile);
	}
	// loads the movie into the sketch view
	public void loadMovie()
	{
		m_sketchView.loadMovie();
	}

	/** @return This panel's m_player */
	public QuickTimePlayerPlus getQTPlayer()
	{
		return m_sketchView.getQTPlayer();
	}
}
