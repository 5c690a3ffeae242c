package edu.mit.sketch.viewer;

import edu.mit.sketch.geom.Vertex;
import edu.mit.sketch.system.SketchSystem;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeReader;
import edu.mit.util.FileTypeFilter;
import edu.mit.util.ResourceFinder;
import edu.mit.util.SwingWorker;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Player that animates the strokes of mimio and drs data files.
 */
public class AnimatedSketchPlayer extends JFrame
{
	/** The logger */
	private static Logger LOG = Logger.getLogger("drg.databrowser");

	/** The current directory. */
	private File m_dir = new File(System.getProperty("user.dir"), "");

	/** An action for displaying the open file prompt. */
	private Action m_openAction;

	/** An action for exiting the program. */
	private Action m_exitAction;

	/**
	 * Default constructor
	 */
	public AnimatedSketchPlayer()
	{
		super("Animated Sketch Player");
		setupWindow();
	}

	/**
	 * Adds an animated sketch panel showing the given strokes and starts
	 * its animation.
	 * @param strokes The strokes to show.
	 * @param overallStrokeStartTime The start time of all the strokes.
	 */
	public void addBrowser(ArrayList<StrokeData> strokes, long overallStrokeStartTime)
	{
		// The panel sorts this list in place and needs at least one stroke.
		AnimatedSketchPanel panel = new AnimatedSketchPanel(strokes,overallStrokeStartTime);
		// highly arbitary
		panel.setSize(640,480);
		getContentPane().add(panel);
		// Animation starts as soon as the panel is added.
		panel.animate();
	}

	
	public void paintRange(long newTime)
	{
		for (Component c : getContentPane().getComponents())
		{
			if (c instanceof AnimatedSketchPanel)
				((AnimatedSketchPanel)c).updatePaintRange(newTime);
		}
	}
	
	/**
	 * ensures that the file has the given extension at its end
	 */
	private File ensureExtension(File file, String extension)
	{
		// An extension that is already present is not added again, so "a.drs" stays "a.drs" and
		// "a" becomes "a.drs".
		if (!file.getName().endsWith("." + extension))
		{
			return new File(file.getAbsolutePath() + "." + extension);
		}
		return file;
	}

	/**
	 * Prompts the user for a drs file, loading the file if one is selected.
	 */
	public void promptLoadFile()
	{
		JFileChooser fc = new JFileChooser(m_dir);
		fc.addChoosableFileFilter(new FileTypeFilter("mimio",
				"mimio - Mimio Data Files"));
		fc.addChoosableFileFilter(new FileTypeFilter("drs",
				"drs - Stroke Data Files"));
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			File theFile = fc.getSelectedFile();
			loadFileIntoTab(theFile);
		}
	}

	/**
	 * Load a file.
	 * @param theFile The file to load.
	 * @return True if the load was successful, false if errors occurred.
	 */
	public boolean loadFileIntoTab(File theFile)
	{
		LOG.debug("Loading file into tab");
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
			LOG.error("Trouble opening file", e);
			JOptionPane.showMessageDialog(this,
					"There was a problem opening the file: " + theFile,
					"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// save the most recently loaded directory
		m_dir = theFile.getParentFile();
		
		// Each stroke with n vertices becomes n-1 two-vertex strokes. A stroke with only one
		// vertex produces none.
		ArrayList<StrokeData> shortStrokes = convertStrokes(new ArrayList<StrokeData>(strokeReader.getStrokes()));
		// A file that gives no segments is reported as a failure, because the panel cannot handle
		// an empty list.
		if (shortStrokes.size() > 0)
		{
			loadStrokesIntoTab(shortStrokes);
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
		LOG.debug("converting strokes");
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
	 * Loads strokes into an animated sketch panel.
	 * @param strokes The strokes to load.
	 */
	public void loadStrokesIntoTab(final ArrayList<StrokeData> strokes)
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
				// finished adds the browser component, so it has to run on the event thread,
				// unlike construct.
				if (theStrokes != null)
				{
					// the first stroke's start time is used as the overall start time
					long overallStrokeStartTime = theStrokes.get(0).getStartTime();
					LOG.debug("start time: "+ overallStrokeStartTime);
					addBrowser(theStrokes, overallStrokeStartTime);
				}
			}
		};
		worker.start();
	}

	/**
	 * Sets up the GUI and its components.
	 */
	private void setupWindow()
	{
		setSize(640, 480);
		createControls();
	}

	/**
	 * Create the GUI controls used in the system.
	 */
	private void createControls()
	{
		m_openAction = new OpenAction();
		m_exitAction = new ExitAction();
		setJMenuBar(createMenu());
	}

	/**
	 * Create the menu.
	 * @return A new menu bar for the application.
	 */
	protected JMenuBar createMenu()
	{
		JMenuBar mb = new JMenuBar();
		JMenu menu = new JMenu("File");
		Action actions[] = new Action[] { m_openAction, m_exitAction };
		for (int i = 0; i < actions.length; i++)
		{
			JMenuItem item = new JMenuItem(actions[i]);
			menu.add(item);
		}
		mb.add(menu);
		return mb;
	}

	/**
	 * Sets up the logger used by this class.
	 */
	private static void startLogging()
	{
		// The logging configuration is looked up next to SketchSystem. When it is absent, log4j
		// falls back to console logging.
		URL logConfig = SketchSystem.class.getResource("my-logger.lcf");
		if (logConfig == null)
		{
			BasicConfigurator.configure();
		}
		else
		{
			PropertyConfigurator.configure(logConfig);
		}
	}

	/**
	 * An action for opening a new file.  Brings up a prompt.
	 */
	public class OpenAction extends AbstractAction
	{
	/**
	 * Creates a new open action used to prompt for a mimio file from the user.
	 */
	public OpenAction()
		{
			super("Open", ResourceFinder
					.getIcon("toolbarButtonGraphics/general/Open24.gif"));
			putValue(SHORT_DESCRIPTION, "Open a drs file");
			putValue(MNEMONIC_KEY, new Integer(java.awt.event.KeyEvent.VK_O));
		}

		/**
		 * Prompt for a file.
		 * @param e The action event that triggered this action.
		 */
		public void actionPerformed(ActionEvent e)
		{
			promptLoadFile();
		}
	}

	/**
	 * An action used to exit the system.
	 */
	public class ExitAction extends AbstractAction
	{
		/**
		 * Creates a new exit action.
		 */
		public ExitAction()
		{
			super("Exit");
			putValue(SHORT_DESCRIPTION, "Exit");
			putValue(MNEMONIC_KEY, new Integer(java.awt.event.KeyEvent.VK_X));
		}

		/** Quits the application.  No prompting is performed. */
		public void actionPerformed(ActionEvent e)
		{
			setVisible(false);
			System.exit(0);
		}
	}

	/**
	 * Application's entry point.
	 * @param args Command-line arguments.
	 */
	public static void main(String[] args)
	{
		startLogging();
		LOG.debug("Starting DataBrowser");
		AnimatedSketchPlayer browser = null;
		browser = new AnimatedSketchPlayer();
		browser.setDefaultCloseOperation(EXIT_ON_CLOSE);
		if (args.length > 0)
		{
			// A file named on the command line is loaded before the window is shown, and the
			// worker adds the panel later.
			browser.loadFileIntoTab(new File(args[0]));
		}
		browser.setVisible(true);
	}
}
