/*
 * Swing window that loads pen stroke data from drs files or from a sketch database and shows each
 * loaded set in its own tab. In a tab, strokes can be selected, split into subset tabs,
 * classified, animated, saved back to a drs file or written as an image. Every load ends in
 * loadStrokesIntoTab, which wraps each stroke in a DataSample, builds a SampleList under a
 * progress monitor and then calls addBrowser to create a DataBrowserPanel tab. Menu and toolbar
 * actions are inner classes that call back into methods of the frame, and most of these act on the
 * selected tab and return without effect when no tab exists. Each tab's panel carries a QuickTime
 * player, and setQTMenuEnabling recomputes the QuickTime menu whenever the selected tab, the
 * player window or the associated movie changes, while m_dir carries the last folder used across
 * every file dialog.
 */
package edu.mit.sketch.viewer;

import edu.mit.sketch.system.SketchSystem;
import edu.mit.sketch.system.data.DbSketch;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeImageException;
import edu.mit.sketch.toolkit.StrokeImageWriter;
import edu.mit.sketch.toolkit.StrokeReader;
import edu.mit.sketch.toolkit.StrokeWriter;
import edu.mit.util.FileTypeFilter;
import edu.mit.util.QuickTimePlayerPlus;
import edu.mit.util.ResourceFinder;
import edu.mit.util.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.ProgressMonitor;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

	/**
	 * A class for producing a GUI to display strokes.
	 * 
	 */
	public class DataBrowser extends JFrame
	{
		/**
		 * Shared by the static main and startLogging path and by instance methods; it uses a fixed
		 * category name rather than the class, so logging configuration must refer to that
		 * category to change its output.
		 */
		private static Logger LOG = Logger.getLogger("drg.databrowser");
		
		/** The last Database Sketch used */
		private DbSketch m_lastDbSketch;

		/** Allows multiple sets of strokes to be viewed independently simultaneously */
		private JTabbedPane m_tabs;

		/** Controls */
		private JToolBar m_toolBar;

		/** QuickTime Menu */
		private JMenu m_qtMenu;

		/** The last accessed directory */
		private File m_dir = new File(System.getProperty("user.dir"), "");

		/** Actions */
		private Action m_saveAction, m_openAction, m_exitAction, m_dbOpenAction, m_nextDbSketchAction,
		      m_saveImageAction, m_associateMovieAction, m_toggleMovieAction, m_alignMovieAction, m_openEndedMovieAction,
		      m_newTabAction, m_closeTabAction, m_selectAllAction, m_toggleSelectionAction, m_runRecognitionAction,
		      m_animateAction, m_stopAnimateAction;

		/** Recognition Selector */
		private JComboBox m_recoSelector;

		/**
		 * Kept as fields, apart from their actions, so setQTMenuEnabling can enable or disable
		 * each menu item on its own as the selected tab's movie state changes.
		 */
		private JMenuItem m_qtAssociateMovieMI, m_qtAlignMovieMI;

		/**
		 * The toggle item's check state mirrors whether the player window is showing, and animate
		 * reads the open-ended item's state to choose how the animation runs.
		 */
		private JCheckBoxMenuItem m_qtToggleMovieMI, m_qtOpenEndedMI;


		/** 
	    	 * Creates a DataBrowser for Sketches
	     */
	    public DataBrowser()
	    {
	        super("Data Browser");
	        // Tabs, actions, menu and toolbar are all built here before any caller can load data;
	        // main opens a file only after this returns.
	        setupWindow();
	    }
	    
	    /**
	     * This method adds a browser to the tabbed pane.
	     * @param name 
	     * @param samples The samples to show in its viewer
	     * @param dataFile
	     * @param overallStrokeStartTime
	     */
	    public void addBrowser(String name, SampleList samples, File dataFile, long overallStrokeStartTime)
	    {
	    	// overallStrokeStartTime is the time origin for the whole set, which is why subset
	    	// tabs made from this one reuse the parent's value.
	    	DataBrowserPanel panel = new DataBrowserPanel(name, samples, dataFile, overallStrokeStartTime);
	        m_tabs.addTab(name, panel);
	        // The new tab is appended last, so count minus one selects it; with two tabs already
	        // open, the new one lands at index 2 and becomes the tab later actions work on.
	        m_tabs.setSelectedIndex(m_tabs.getComponentCount() - 1);
	        // JTabbedPane hides the previously shown panel when another tab is selected, so this
	        // listener refreshes the QuickTime menu on each tab switch.
	        panel.addComponentListener(new ComponentAdapter()
	        {
	            public void componentHidden(ComponentEvent e)
	            {
	                setQTMenuEnabling();
	            }
	        });
	        // Closing the player window with its own frame control bypasses toggleQT, so this
	        // listener keeps the Show/Hide check state in step with the window.
	        panel.getQTPlayer().addWindowListener(new WindowAdapter()
	        {
	            public void windowClosing(WindowEvent wEvent)
	            {
	                setQTMenuEnabling();
	            }
	        });
	        // Refreshes the menu now for the newly selected tab, since no hide event has fired for
	        // it yet.
	        setQTMenuEnabling();
	    }
	    
	    /**
	     * Removes the selected tab
	     */
	    private void closeTab()
	    {
	        // Removes whichever panel is showing; strokes in it that were not saved are gone with
	        // it.
	        m_tabs.remove(m_tabs.getSelectedComponent());
	    }
	    
	    /**
	     * Copies the current tab's selected strokes into a new tab that keeps the parent's data
	     * file and start time, so times in the subset share the parent's origin.
	     */
	    private void newTabFromSelected()
	    {
	    	DataBrowserPanel panel = (DataBrowserPanel) m_tabs.getSelectedComponent();
	        if (panel == null)
	            return;
	        SampleList samples = panel.getSelectedSamples().copy();
	        // Each sample in the copied list is deselected so the new tab opens with nothing
	        // highlighted.
	        for (DataSample sample : samples)
	        {
	            sample.setSelected(false);
	        }
	        // getTabCount is read before the new tab is added, so the name counts tabs already
	        // open; with three tabs open the new one is "subset 3".
	        addBrowser("subset " + m_tabs.getTabCount(), samples, panel.getDataFile(), panel.getOverallStrokeStartTime());
	    }
	    
	    /**
	     * Selects every sample in the current tab; selectAll(String) below is the variant filtered
	     * by recognition type.
	     */
	    private void selectAllStrokes()
	    {
	    	DataBrowserPanel panel = (DataBrowserPanel) m_tabs.getSelectedComponent();
	        if (panel == null)
	            return;
	        panel.getSamples().selectAll();
	    }
	    
	    /**
	     * Driven by the editable recognition combo box, so recoType may be one of the listed shape
	     * names or any text the user typed; it goes unchanged to SampleList.selectAll.
	     */
	    private void selectAll(String recoType)
	    {
	    	DataBrowserPanel panel = (DataBrowserPanel) m_tabs.getSelectedComponent();
	        if (panel == null)
	            return;
	        panel.getSamples().selectAll(recoType);
	    }
	    
	    /**
	     * Flips the selection state of each sample in the current tab.
	     */
	    private void toggleStrokeSelections()
	    {
	    	DataBrowserPanel panel = (DataBrowserPanel) m_tabs.getSelectedComponent();
	        if (panel == null)
	            return;
	        panel.getSamples().toggleSelections();
	    }
	    
	    /**
	     * Asks the current tab's SampleList to classify its samples; with no tab open nothing
	     * happens.
	     */
	    private void runRecognition()
	    {
	    	DataBrowserPanel panel = (DataBrowserPanel) m_tabs.getSelectedComponent();
	        if (panel == null)
	            return;
	        panel.getSamples().runClassify();
	    }
	    
	    /**
	     * The Open Ended QuickTime check item's state is passed through, so ticking that item
	     * changes the animation mode of the current tab.
	     */
	    private void animate()
	    {
	    	DataBrowserPanel panel = (DataBrowserPanel) m_tabs.getSelectedComponent();
	        if(panel != null)
	        {
	               panel.animate(m_qtOpenEndedMI.getState());
	        }
	    }
	    
	    /**
	     * Stops an animation started by animate on the current tab; with no tab open this does
	     * nothing.
	     */
	    private void stopAnimate()
	    {
	    	DataBrowserPanel panel = (DataBrowserPanel) m_tabs.getSelectedComponent();
	        if(panel != null)
	        {
	               panel.stopAnimate();
	        }
	    }
	    
	    /** Writes out the selected tab to a data file. */
	    public void saveTab()
	    {
	    	DataBrowserPanel panel = (DataBrowserPanel) m_tabs.getSelectedComponent();
	        if (panel == null)
	            return;
	        SampleList samples = panel.getSamples();
	        // The chooser opens in the last folder used by any of this window's file dialogs.
	        JFileChooser fc = new JFileChooser(m_dir);
	        // The drs filter is only offered; unlike saveTabAsImage no extension is added, so the
	        // file is written under exactly the name chosen.
	        fc.addChoosableFileFilter(new FileTypeFilter("drs", "drs - Stroke Data Files"));
	        int returnVal = fc.showSaveDialog(DataBrowser.this);
	        if (returnVal == JFileChooser.APPROVE_OPTION)
	        {
	            File saveFile = fc.getSelectedFile();
	            // m_dir moves to the chosen folder before writing, so even a failed save changes
	            // where the next dialog opens.
	            m_dir = saveFile.getParentFile();
	            try
	            {
	                LOG.info("Writing file: " + saveFile);
	                FileWriter fileWriter = new FileWriter(saveFile);
	                // Only the bare file name, without its folder, is passed to the writer.
	                StrokeWriter writer = new StrokeWriter(fileWriter, 1.0, saveFile.getName());
	                // Writes the strokes of the full list from getSamples, not only those from
	                // getSelectedSamples.
	                writer.writeStrokes(samples.getStrokes());
	                fileWriter.close();
	            }
	            catch (IOException e)
	            {
	            	// The failure is logged, printed and shown to the user, and the method returns
	            	// with no further action.
	            	LOG.error("I/O error writing subset to " + saveFile, e);
	                e.printStackTrace();
	                JOptionPane.showMessageDialog(DataBrowser.this, "There was a problem writing the file: " + saveFile, "Error", JOptionPane.ERROR_MESSAGE); 
	                return;
	            }
	        }
	    }

	    /** Adds the extension if the file name does not already end with it. */
	    private File ensureExtension(File file, String extension)
	    {
	        // The check is case-sensitive and looks only at the end of the name, so with extension
	        // png, "sketch" becomes "/dir/sketch.png", "sketch.png" is returned as is, and
	        // "sketch.PNG" becomes "sketch.PNG.png".
	        if (!file.getName().endsWith("." + extension))
	            return new File(file.getAbsolutePath() + "." + extension);
	        return file;
	    }
	    
	    /** Write the selected tab into an image. */
	    public void saveTabAsImage()
	    {
	    	DataBrowserPanel panel = (DataBrowserPanel) m_tabs.getSelectedComponent();
	        if (panel == null)
	            return;
	        SampleList samples = panel.getSamples();
	        JFileChooser fc = new JFileChooser(m_dir);
	        fc.addChoosableFileFilter(new FileTypeFilter("jpg", "jpg - Doesn't look great for strokes"));
	        fc.addChoosableFileFilter(new FileTypeFilter("png", "png - Lossless format, cleaner than jpg)"));
	        int returnVal = fc.showSaveDialog(DataBrowser.this);
	        if (returnVal == JFileChooser.APPROVE_OPTION)
	        {
	            File saveFile = fc.getSelectedFile();
	            // The extension comes from the filter active when the dialog closed, not from the
	            // typed name; with the chooser's all-files filter active, no extension is added.
	            FileFilter filter = fc.getFileFilter();
	            if (filter instanceof FileTypeFilter)
	            {
	                FileTypeFilter ftf = (FileTypeFilter) filter;
	                // ensureExtension works from the absolute path, so the returned file always
	                // carries its full folder.
	                saveFile = ensureExtension(saveFile, ftf.getExtension());
	            }
	            // Remembered after the extension is settled, so m_dir is the folder of the file
	            // actually written.
	            m_dir = saveFile.getParentFile();
	            try
	            {
	                LOG.info("Writing image file: " + saveFile);
	                // A fresh writer is built per save, drawing blue strokes on white; the
	                // remaining arguments go straight to StrokeImageWriter.
	                StrokeImageWriter writer = new StrokeImageWriter(2.0f, 10, Color.blue, Color.white, true);
	                writer.writeImage(saveFile, samples.getStrokes());
	            }
	            catch (StrokeImageException e)
	            {
	            	LOG.error("Error writing to " + saveFile, e);
	                e.printStackTrace();
	                JOptionPane.showMessageDialog(DataBrowser.this, "There was a problem writing the file: " + saveFile + ": " + e.getMessage(), "Error",
	                        JOptionPane.ERROR_MESSAGE);
	                return;
	            }
	        }
	    }
	    
	    /** Get a sketch file from the Database and load it */
	    public void promptFromDb()
	    {
	        // The chosen sketch is remembered so loadNextFromDb can continue from it; database
	        // tabs have no data file, so null is passed as the file.
	        m_lastDbSketch = DbSkechChooser.promptForDbSketch(this);
	        loadStrokesIntoTab(m_lastDbSketch.getStrokes(), null, m_lastDbSketch.toString());
	    }
	    
	    /** Load the next sketch, if any, from the Database */
	    public void loadNextFromDb()
	    {
	        if (m_lastDbSketch != null)
	        {
	            // Nothing happens until promptFromDb has loaded a sketch; each call replaces
	            // m_lastDbSketch, so repeated calls step through the database one sketch at a
	            // time.
	            m_lastDbSketch = DbSkechChooser.nextSketchFromDb(m_lastDbSketch);
	            loadStrokesIntoTab(m_lastDbSketch.getStrokes(), null, m_lastDbSketch.toString());
	        }
	    }
	    
	    /** Prompts user for the location of a stroke data file and puts it into a new tab. */
	    public void promptLoadFile()
	    {
	        // Single-file variant; the Open action uses promptLoadMultipleFiles instead.
	        JFileChooser fc = new JFileChooser(m_dir);
	        fc.addChoosableFileFilter(new FileTypeFilter("drs", "drs - Stroke Data Files"));
	        int returnVal = fc.showOpenDialog(DataBrowser.this);
	        if (returnVal == JFileChooser.APPROVE_OPTION)
	        {
	            File theFile = fc.getSelectedFile();
	            loadFileIntoTab(theFile);
	        }
	    }
	    
	    /** Prompts user for the location of many stroke data files to put into separate tabs. */
	    public void promptLoadMultipleFiles()
	    {
	        JFileChooser fc = new JFileChooser(m_dir);
	        fc.setMultiSelectionEnabled(true);
	        fc.addChoosableFileFilter(new FileTypeFilter("drs", "drs - Stroke Data Files"));
	        int returnVal = fc.showOpenDialog(DataBrowser.this);
	        if (returnVal == JFileChooser.APPROVE_OPTION)
	        {
	            // Each chosen file gets its own tab in selection order; a file that fails to open
	            // shows its own error dialog and the remaining files still load.
	            File[] files = fc.getSelectedFiles();
	            for (int i = 0; i < files.length; i++)
	                loadFileIntoTab(files[i]);
	        }
	    }
	    
	    /**
	     * On an I/O error this shows a dialog and returns before m_dir changes and before any tab
	     * is added.
	     */
	    public void loadFileIntoTab(File theFile)
	    {
	    	StrokeReader strokeReader = null;
	        try
	        {
	            FileReader fileReader = new FileReader(theFile);
	            strokeReader = new StrokeReader(fileReader);
	            // The reader is closed right after StrokeReader is built, and getStrokes is called
	            // only later, so this path relies on StrokeReader taking in the whole stream
	            // during construction.
	            fileReader.close();
	        }
	        catch (IOException e)
	        {
	        	LOG.error("Trouble opening file", e);
	            JOptionPane.showMessageDialog(DataBrowser.this, "There was a problem opening the file: " + theFile, "Error", JOptionPane.ERROR_MESSAGE); 
	            return;
	        }
	        m_dir = theFile.getParentFile();
	        // Copied into an ArrayList because loadStrokesIntoTab takes that type; the tab is
	        // named after the file name without its folder.
	        loadStrokesIntoTab(new ArrayList<StrokeData>(strokeReader.getStrokes()), theFile, theFile.getName());
	    }
	    
	    /**
	     * Works in two stages: construct wraps each stroke in its own DataSample under a progress
	     * monitor, and finished, on the event thread, hands the list to addBrowser. The tab
	     * therefore appears after this method has returned.
	     */
	    public void loadStrokesIntoTab(final ArrayList<StrokeData> strokes, final File theFile, final String name)
	    {
	    	SwingWorker worker = new SwingWorker()
	        {
	    		// Shared between construct and finished; it stays null when loading was cancelled,
	    		// which tells finished to add no tab.
	    		SampleList sampleList = null;
	    		
	    	    public Object construct()
	    	    {
	    	    	ArrayList<DataSample> samples = new ArrayList<DataSample>(strokes.size()); 
	    	    	// The monitor has no parent component and runs from 0 to the stroke count;
	    	    	// after 100 ms it decides whether loading is slow enough to show itself.
	    	    	ProgressMonitor monitor = new ProgressMonitor(null, "Loading strokes", "status", 0, strokes.size());
	    	    	monitor.setProgress(0);
	    	    	monitor.setMillisToDecideToPopup(100);
	    	    	for (int i = 0; i < strokes.size(); i++)
	    	        {
	    	    		StrokeData stroke = strokes.get(i);
	    	    		// A stroke from the database carries its key under db.id, and strokes
	    	    		// without it fall back to their position; a stroke with db.id 42 becomes
	    	    		// "stroke-42", while the fourth stroke of a file without ids becomes
	    	    		// "stroke-3".
	    	    		Integer dbId = (Integer) stroke.getProperty("db.id");
	    	    		int id = dbId == null ? i : dbId;
	    	    		// Each sample holds exactly one stroke, so selection and classification
	    	    		// work stroke by stroke.
	    	    		samples.add(new DataSample(Collections.singleton(stroke), "stroke-" + id, false));
	    	    		// Cancel is checked after each stroke; returning null leaves sampleList
	    	    		// null so finished adds nothing, and the samples built so far are dropped.
	    	    		if (monitor.isCanceled())
	    	    			return sampleList = null;
	    	            monitor.setProgress(i);
	    	            // The note trails the stroke just added by one: with 10 strokes it reads
	    	            // "0 of 10 complete" after the first, and the lines after the loop set the
	    	            // final "10 of 10 complete".
	    	            monitor.setNote(i + " of "+strokes.size()+" complete");
	    	        }
	    	    	monitor.setProgress(strokes.size());
	    	    	monitor.setNote(strokes.size() + " of "+strokes.size()+" complete");
	    	        sampleList = new SampleList(samples);
	    	    	return sampleList;
	    	    }
	    	
	    		// Runs on the event-dispatching thread.
	    		public void finished()
	    		{
	    			if(sampleList != null)
	    			{
	    	            // The first sample's start time becomes the time origin for the whole tab.
	    	            long overallStrokeStartTime = ((DataSample) sampleList.get(0)).getStartTime();
	    	            LOG.debug("start time: " + overallStrokeStartTime);
	    	            addBrowser(name, sampleList, theFile, overallStrokeStartTime);
	    			}
	    		}
	        };
	        worker.start();
	    }

	    /**
	     * The chooser has no filter, so any file can be picked as the movie; the menu is refreshed
	     * afterwards even when the dialog was cancelled.
	     */
	    private void associateQT()
	    {
	        JFileChooser fc = new JFileChooser(m_dir);
	        int returnVal = fc.showOpenDialog(DataBrowser.this);
	        if (returnVal == JFileChooser.APPROVE_OPTION)
	        {
	            File theFile = fc.getSelectedFile();
		    	// The panel is fetched after the dialog closes, so the movie goes to whichever tab
		    	// is selected at that moment.
		    	DataBrowserPanel panel = (DataBrowserPanel) m_tabs.getSelectedComponent();
	            // m_dir is updated only after setMovie returns, so it follows the movie's folder
	            // for later dialogs.
	            panel.setMovie(theFile);
	            m_dir = theFile.getParentFile();
	        }
	        setQTMenuEnabling();
	    }

	    private void toggleQT()
	    {

		    DataBrowserPanel panel = (DataBrowserPanel) m_tabs.getSelectedComponent();
	        // Playback is stopped before the window is hidden, so the movie does not keep running
	        // out of sight.
	        QuickTimePlayerPlus qtp = panel.getQTPlayer();
	        if (qtp.isShowing())
	        {
	               qtp.stop();
	               qtp.setVisible(false);
	        }
	        else
	        {
	            qtp.setVisible(true);
	        }
	        // Refreshing afterwards keeps the Show/Hide check state and the Align item in line
	        // with the new visibility.
	        setQTMenuEnabling();
	    }

	    /**
	     * With no tab open the whole menu is disabled and item states are left as they were.
	     * Otherwise the menu follows isQuickTimeReady, the show/hide and open-ended items need a
	     * loaded movie (a non-null movie controller), and Align needs a loaded movie that is also
	     * showing.
	     */
	    private void setQTMenuEnabling()
	    {
	    	DataBrowserPanel panel = (DataBrowserPanel) m_tabs.getSelectedComponent();
	    	if(panel == null)
	    		m_qtMenu.setEnabled(false);
	    	else
	    	{
		        QuickTimePlayerPlus qtp = panel.getQTPlayer();
		        m_qtMenu.setEnabled(qtp.isQuickTimeReady());
		        m_qtAssociateMovieMI.setEnabled(m_tabs.getComponentCount() != 0);
		        boolean movieLoaded = qtp.getMovieController() != null;
		        m_qtToggleMovieMI.setEnabled(movieLoaded);
		        // Set before the Align line below, which reads this item's selection, so Align
		        // sees the current visibility rather than the previous check state.
		        m_qtToggleMovieMI.setState(qtp.isShowing());
		        m_qtOpenEndedMI.setEnabled(movieLoaded);
		        m_qtAlignMovieMI.setEnabled(movieLoaded && m_qtToggleMovieMI.isSelected());
	    	}
	    }
	    
	    /**
	     * Create frame components
	     */
	    private void setupWindow()
	    {
	        // m_tabs must exist before the two create calls, because createQuickTimeMenu calls
	        // setQTMenuEnabling, which reads the selected tab; with no tabs yet it disables the
	        // QuickTime menu.
	        this.setSize(640, 480);
	        m_tabs = new JTabbedPane();
	        // QuickTime actions are built first because createControls builds the menu bar, and
	        // createQuickTimeMenu wraps these actions in menu items.
	        createQuickTimeControls();
	        createControls();
	        
	        getContentPane().add(m_tabs, BorderLayout.CENTER);
	        // The toolbar sits below the tab area.
	        getContentPane().add(m_toolBar, BorderLayout.SOUTH);
	    }
	    
	    /**
	     * Creates the Tool-bar and Menu Actions
	     */
	    private void createControls()
	    {
	    	// Every action must exist before createMenu and makeToolBar below, which read these
	    	// fields into arrays.
	    	m_saveAction = new SaveAction();
	    	m_saveImageAction = new SaveImageAction();
	    	m_openAction = new OpenAction();
	    	m_dbOpenAction = new DbOpenAction();
	    	m_nextDbSketchAction = new NextDbSketchAction();
	    	m_exitAction = new ExitAction();
	    	m_newTabAction = new NewTabAction();
	    	m_closeTabAction = new CloseTabAction();
	    	m_selectAllAction = new SelectAllAction();
	    	m_toggleSelectionAction = new ToggleSelectionAction();
	    	m_runRecognitionAction = new RunRecognitionAction(); 
	    	m_animateAction = new AnimateAction();
	    	m_stopAnimateAction = new StopAnimateAction();
	    	// Offers four shape names but is editable, so other type names can be typed in.
	    	m_recoSelector = new JComboBox<String>(new String[]{"Line", "Complex", "Ellipse", "Polygon"});
	    	m_recoSelector.setEditable(true);
	    	// Each selection or typed entry selects the matching samples in the current tab
	    	// through selectAll(String).
	    	m_recoSelector.addActionListener(new ActionListener()
	    	{
	    		public void actionPerformed(ActionEvent e)
	    		{
	    			DataBrowser.this.selectAll((String)m_recoSelector.getSelectedItem());
	    		}
	    	});
	    	
	        setJMenuBar(createMenu());
	        m_toolBar = makeToolBar();
	    }
	    
	    /**
	     * Instantiates a toolbar with items from actons.
	     * @return The toolbar
	     */
	    private JToolBar makeToolBar()
	    {
	    	JToolBar toolBar = new JToolBar();
	        

	        //Construct the toolbar
	        Action[] actions =
	        {
	    	    	       m_newTabAction,
	    	    	       m_closeTabAction,
	    	    	       m_selectAllAction,
	    	    	       m_toggleSelectionAction,
	    	    	       m_runRecognitionAction,
	    	    	       m_animateAction,
	    	    	       m_stopAnimateAction};

	        // The toolbar carries the tab, selection, recognition and animation actions, while
	        // file and QuickTime actions live only in the menus.
	        for (int i = 0; i < actions.length; i++)
	        {

	            // A button whose action supplied an icon shows only the icon; actions without an
	            // icon, or whose icon lookup returned none, keep their text label.
	            JButton button = new JButton(actions[i]);

	            // Create buttons without labels
	            if (button.getIcon() != null)
	            {
	     	        button.setText("");
	    	    }
	            toolBar.add(button);
	        }
	        // The recognition combo box is added last, after all action buttons.
	        toolBar.add(m_recoSelector);
	        return toolBar;

	    }
	    
	    /*
	     * QuickTime controls, listeners and frame.
	     */
	    
	    private void createQuickTimeControls()
	    {
	        // Only the four QuickTime actions are built here; the menu items that use them are
	        // created later by createQuickTimeMenu.
	        m_toggleMovieAction = new ToggleMovieAction();
	        m_openEndedMovieAction = new OpenEndedMovieAction();
	        m_associateMovieAction = new AssociateMovieAction();
	        m_alignMovieAction = new AlignMovieAction();
	    }
	    
	    private JMenu createQuickTimeMenu()
	    {
	        m_qtMenu = new JMenu("QuickTime");
	        m_qtAssociateMovieMI = new JMenuItem(m_associateMovieAction);
	        m_qtToggleMovieMI = new JCheckBoxMenuItem(m_toggleMovieAction);
	        m_qtAlignMovieMI = new JMenuItem(m_alignMovieAction);
	        m_qtOpenEndedMI = new JCheckBoxMenuItem(m_openEndedMovieAction);
	        
	        m_qtMenu.add(m_qtAssociateMovieMI);
	        m_qtMenu.add(m_qtToggleMovieMI);
	        m_qtMenu.add(m_qtAlignMovieMI);
	        m_qtMenu.add(m_qtOpenEndedMI);

	        // Runs while no tab exists yet, so the menu starts disabled until addBrowser refreshes
	        // it.
	        setQTMenuEnabling();
	        return m_qtMenu;
	    }

	    /** Creates the application menus. */
	    protected JMenuBar createMenu()
	    {
	        JMenuBar mb = new JMenuBar();

	        // File Menu
	        JMenu menu = new JMenu("File");
	        menu.setMnemonic(KeyEvent.VK_F);

	        // Array order is the File menu order; Open goes through the multi-file chooser.
	        Action[] actions =
	        {
	        		m_openAction, m_dbOpenAction, m_nextDbSketchAction, m_saveAction, m_saveImageAction, m_exitAction
	        };

	        for (int i = 0; i < actions.length; i++)
	        {

	            JMenuItem item = new JMenuItem(actions[i]);
	            menu.add(item);
	        }
	        // createQuickTimeMenu already stores the menu in m_qtMenu, so this assignment keeps
	        // the same object.
	        m_qtMenu = createQuickTimeMenu();
	        
	        mb.add(menu);
	        mb.add(m_qtMenu);
	        return mb;
	    }
	    
	    /**
	     * Configures logging from my-logger.lcf, looked up relative to SketchSystem.class;
	     * falls back to the basic configuration if it is missing.
	     */
	    private static void startLogging()
	    {
	    	// A relative name passed to Class.getResource resolves against SketchSystem's package,
	    	// not this viewer package.
	    	URL logConfig = SketchSystem.class.getResource("my-logger.lcf");
	        if (logConfig == null)
	        	BasicConfigurator.configure();
	        else
	        	PropertyConfigurator.configure(logConfig);	    
	    }

	    /* Actions */
	    public class SaveAction extends AbstractAction
	    {
	        public SaveAction()
	        {
	            // The icon is looked up through ResourceFinder, and the name doubles as the menu
	            // item text.
	            super("Save", ResourceFinder.getIcon("toolbarButtonGraphics/general/Save24.gif"));
	            putValue(SHORT_DESCRIPTION, "Save current tab");
	            // MNEMONIC_KEY sets the underlined key that triggers the item while its menu is
	            // open.
	            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_S));
	        }
	        public void actionPerformed(ActionEvent e)
	        {
	        	DataBrowser.this.saveTab();
	        }
	    }
	    
	    public class SaveImageAction extends AbstractAction
	    {
	        public SaveImageAction()
	        {
	            // Reuses the Save icon, so the two save items differ only by text.
	            super("Save as Image", ResourceFinder.getIcon("toolbarButtonGraphics/general/Save24.gif"));
	            putValue(SHORT_DESCRIPTION, "Save current tab as an image");
	            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_I));
	        }
	        public void actionPerformed(ActionEvent e)
	        {
	        	DataBrowser.this.saveTabAsImage();
	        }
	    }
	    
	    public class OpenAction extends AbstractAction
	    {
	        public OpenAction()
	        {
	            super("Open", ResourceFinder.getIcon("toolbarButtonGraphics/general/Open24.gif"));
	            putValue(SHORT_DESCRIPTION, "Open a drs file");
	            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_O));
	        }
	        public void actionPerformed(ActionEvent e)
	        {
	        	// Goes through the multi-selection chooser, so several files can become tabs in
	        	// one step.
	        	DataBrowser.this.promptLoadMultipleFiles();
	        }
	    }
	    
	    public class DbOpenAction extends AbstractAction
	    {
	        public DbOpenAction()
	        {
	            super("Load from Database", ResourceFinder.getIcon("toolbarButtonGraphics/general/Open24.gif"));
	            putValue(SHORT_DESCRIPTION, "Open a sketch from the Database");
	            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_D));
	        }
	        public void actionPerformed(ActionEvent e)
	        {
	            DataBrowser.this.promptFromDb();
	        }
	    }

	    public class NextDbSketchAction extends AbstractAction
	    {
	        public NextDbSketchAction()
	        {
	            // Has no icon and appears only in the File menu; it does nothing before a sketch
	            // has been loaded from the database.
	            super("Load next sketch from Database");
	            putValue(SHORT_DESCRIPTION, "Open the next sketch from the Database");
	            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_N));
	        }
	        public void actionPerformed(ActionEvent e)
	        {
	            DataBrowser.this.loadNextFromDb();
	        }
	    }
	    
	    public class ExitAction extends AbstractAction
	    {
	        public ExitAction()
	        {
	            super("Exit");
	            putValue(SHORT_DESCRIPTION, "Exit");
	            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_X));
	        }
	        public void actionPerformed(ActionEvent e)
	        {
	        	// The window is hidden first so it disappears at once; exit then ends the process
	        	// without asking about unsaved tabs.
	        	DataBrowser.this.setVisible(false);
	            System.exit(0);
	        }
	    }
	    
	    public class NewTabAction extends AbstractAction
	    {
	        public NewTabAction()
	        {
	            super("New Tab");
	            putValue(SHORT_DESCRIPTION, "Move selected strokes into a new tab");
	            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_T));
	        }
	        public void actionPerformed(ActionEvent e)
	        {
	            // The selected strokes are copied into the new tab; nothing is removed from the
	            // source tab's list.
	            DataBrowser.this.newTabFromSelected();
	        }
	    }
	    
	    public class CloseTabAction extends AbstractAction
	    {
	        public CloseTabAction()
	        {
	            super("Close Tab");
	            putValue(SHORT_DESCRIPTION, "Close the current tab");
	            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
	        }
	        public void actionPerformed(ActionEvent e)
	        {
	        	DataBrowser.this.closeTab();
	        }
	    }
	    
	    public class SelectAllAction extends AbstractAction
	    {
	        public SelectAllAction()
	        {
	            super("Select All");
	            putValue(SHORT_DESCRIPTION, "Select all of the strokes");
	            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
	        }
	        public void actionPerformed(ActionEvent e)
	        {
	            // Selects all samples in the current tab regardless of recognition type.
	            DataBrowser.this.selectAllStrokes();
	        }
	    }
	    
	    public class ToggleSelectionAction extends AbstractAction
	    {
	        public ToggleSelectionAction()
	        {
	            super("Toggle Selection");
	            putValue(SHORT_DESCRIPTION, "Toggle the selection status of each stroke");
	        }
	        public void actionPerformed(ActionEvent e)
	        {
	        	// Applies to every sample in the current tab, selected or not.
	        	DataBrowser.this.toggleStrokeSelections();
	        }
	    }
	    
	    public class RunRecognitionAction extends AbstractAction
	    {
	        public RunRecognitionAction()
	        {
	            super("Run Recognition");
	            putValue(SHORT_DESCRIPTION, "Toggle weather or not to run recognition on each stroke");
	        }
	        public void actionPerformed(ActionEvent e)
	        {
	        	// Runs classification on the current tab's samples each time it is triggered.
	        	DataBrowser.this.runRecognition();
	        }
	    }
	    
	    public class AnimateAction extends AbstractAction
	    {
	        public AnimateAction()
	        {
	            super("Run an animation",ResourceFinder.getIcon("toolbarButtonGraphics/media/Play16.gif"));
	            putValue(SHORT_DESCRIPTION, "Animate the current sketch");
	        }
	        public void actionPerformed(ActionEvent e)
	        {
	        	// Starts the animation of the current tab, passing the Open Ended check item's
	        	// state.
	        	DataBrowser.this.animate();
	        }
	    }
	    
	    public class StopAnimateAction extends AbstractAction
	    {
	        public StopAnimateAction()
	        {
	            super("Stop the animation",ResourceFinder.getIcon("toolbarButtonGraphics/media/Stop16.gif"));
	            putValue(SHORT_DESCRIPTION, "Stop animation of the current sketch");
	        }
	        public void actionPerformed(ActionEvent e)
	        {
	        	// Stops the current tab's animation; with no tab open nothing happens.
	        	DataBrowser.this.stopAnimate();
	        }
	    }
	    
	    public class OpenEndedMovieAction extends AbstractAction
	    {
	    	public OpenEndedMovieAction()
	    	{
	            super("Open Ended Movie Playback");
	            putValue(SHORT_DESCRIPTION, "Open ended playback of the QuickTime movie");
	            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_E));
	    	}

	    	public void actionPerformed(ActionEvent e){
	    		
	    	}
	    }
	    
	    
	    public class ToggleMovieAction extends AbstractAction
	    {
	        public ToggleMovieAction()
	        {
	            super("Show/Hide QuickTime");
	            putValue(SHORT_DESCRIPTION, "Show or hide QuickTime Movie");
	            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_P));
	        }
	        public void actionPerformed(ActionEvent e)
	        {
	        	// Shows or hides the current tab's movie player.
	        	DataBrowser.this.toggleQT();
	        }
	    }
	    
	    public class AssociateMovieAction extends AbstractAction
	    {
	        public AssociateMovieAction()
	        {
	            super("Associate Movie", ResourceFinder.getIcon("toolbarButtonGraphics/media/Movie24.gif"));
	            putValue(SHORT_DESCRIPTION, "Assocate a Movie with the sketch");
	            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_M));
	        }
	        public void actionPerformed(ActionEvent e)
	        {
	        	// Lets the user pick a movie file for the current tab.
	        	DataBrowser.this.associateQT();
	        }
	    }

	    

	    public class AlignMovieAction extends AbstractAction
	    {
	        public AlignMovieAction()
	        {
	            super("Align Movie");
	            putValue(SHORT_DESCRIPTION, "Set an alignment point between the sketch and movie");
	            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_L));
	        }
	        public void actionPerformed(ActionEvent e)
	        {
	        	// Marks the current position as the alignment point through updateOffset on the
	        	// current tab's player; the menu enables this only while a movie is loaded and
	        	// showing.
	        	DataBrowserPanel panel = (DataBrowserPanel) m_tabs.getSelectedComponent();
		        if(panel != null)
		        {
		            QuickTimePlayerPlus qtp = panel.getQTPlayer();
		            qtp.updateOffset();
		        }
	        }
	    }
	    
	    /**
	     * Run the data browser application.  If given a single parameter, interpets
	     * it as a file to be opened.
	     * 
	     */
	    public static void main(String args[])
	    {
	    	// Logging is configured before the first log call so the debug line below uses the
	    	// loaded settings.
	    	startLogging();
	    	LOG.debug("Starting DataBrowser");
	    	DataBrowser browser = null;
	    	browser = new DataBrowser();
	    	// Closing the window ends the process, the same result as the Exit action.
	    	browser.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	    	if (args.length > 0)
	    		browser.loadFileIntoTab(new File(args[0]));
	    	browser.setVisible(true);
	    }
	}
