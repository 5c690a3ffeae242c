package edu.mit.tools.watch;

import edu.mit.tools.watch.dataExtraction.Extractor;
import edu.mit.tools.watch.dataExtraction.ExtractorException;
import edu.mit.tools.watch.display.DataLabels;
import edu.mit.tools.watch.display.DrawTimeline;
import edu.mit.tools.watch.display.TimelineDisplay;
import edu.mit.tools.watch.display.TimelineMenu;
import edu.mit.tools.watch.timeline.TimelineData;
import edu.mit.tools.watch.timeline.TimelineDataElement;
import edu.mit.util.QuickTimePlayerPlus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Iterator;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * Central class to WATCH Used to control the main GUI elements, and loading
 * elements It serves as the Central connection class for
 * all segments of WATCH, down from the menu and file opening dialogs, the
 * Controller for DrawTimeline and TimelineDisplay, and connecting to
 * Extractor, TimelineData, and, when enabled, QuickTimePlayerPlus
 * 
 * 
 * Logger Notes for Watch Controller - Logger index drg.watch.WC - Debug logs
 * initialization and layout of new files - Debug logs information about whether
 * or not QuickTime is enabled, and how it works - Info logs when a new file is
 * loaded, or a movie is loaded - Info logs when a movie is playable, and when
 * movies are played - Info logs when movie files close - Debug logs when intial
 * objects are created to load files
 */
public class WatchController {

  /** logger for WatchController */
  private static Logger LOG = Logging.WC;

  /** the labels for the data element groups */
  private DataLabels m_dl;
  /** menu for the time line window */
  private TimelineMenu m_menu;

  /** object for running the quicktime player */
  private QuickTimePlayerPlus m_qtPlayer;

  /** the frame to load the timeline window into */
  private JFrame m_frame;
  /** the content pane within the frame which holds the timeline object */
  private Container m_contentPane;
  /** the current draw timeline window that is displaying the data */
  private DrawTimeline m_drawTimeline;

  /** the current file being displayed */
  private File m_dataFile;

  /** If true, then QuickTime is loaded and ready */
  private boolean m_qtEnabled = false;
  /**
   * If true, then QuickTime is able to run on the currently displayed file If
   * QT can run, and a movie isn't loaded, then qtRunEnabled should be false
   */
  private boolean m_qtRunEnabled = false;
  /** If true, then a clicked interval starts playing automatically */
  private boolean m_qtAutoPlay = false;
  /** If true, then playback is not restricted to the clicked interval */
  private boolean m_qtUnrestrictedPlay = false;

  /** the string for the window title */
  private final String m_WINDOW_NAME = "WATCH";

  /**
   * Constructor, starts up the program
   * 
   */
  public WatchController() {
    // Construction does all the GUI setup. It opens the window and may show error dialogs.
    initialize();
  }

  /**
   * initializes the frame object, the menu components, and connects the
   * components to WatchController methods
   */
  public void initialize() {

    LOG.debug("Starting initialization of Watch Controller");

    m_frame = new JFrame(m_WINDOW_NAME);

    /* Set close to end program */
    m_frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        // Closing the main window ends the JVM, including any open movie window.
        quitTimeline();
      }
    });

    /* grab a label holder object */
    m_dl = new DataLabels();

    /*
     * Initialize the menu
     */
    m_menu = new TimelineMenu(this);

    /*
     * Initialize QuickTime and its controls if QuickTime is available.
     * 
     * QuickTime controls are disabled initially. When we load a new file,
     * we will see if we can enable those controls.
     */
    LOG.debug("Attempting to load QuickTime");
    m_qtPlayer = new QuickTimePlayerPlus();

    /*
     * m_qtEnabled is set to true when quicktime is available and there exists
     * a valid movie associations file
     */
    m_qtEnabled = m_qtPlayer.isQuickTimeReady();
    LOG.debug(new StringBuilder("QuickTime is available? ").append(m_qtEnabled).toString());
    if (m_qtEnabled) {
      m_qtPlayer.addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent wEvent) {
          qtClose();
        }
      });
      m_qtPlayer.setTitle("WATCH -- Movie Playback");
    } else if (m_qtPlayer.isQuickTimeAvailable()) {
      // if it has quick time, but qtEnabled is false, then we pop up an error
      // dialog
      Utils.errorMsg(m_frame, "QuickTime data association file could not be found.",
              "Loading Error");
    } else { // qt is not available
      Utils.errorMsg(m_frame, "QuickTime not supported.\nQuickTime options will not be available.",
              "Loading Error");
    }
    // the first time through, we initialize the state of the quicktime menus
    m_menu.setQuickTimeEnabled(false);

    /*
     * Set up the windows and place it on the screen
     */
    m_contentPane = m_frame.getContentPane();
    m_contentPane.setLayout(new BorderLayout());
    m_contentPane.add(m_menu, BorderLayout.NORTH);
    m_frame.pack();
    LOG.debug("showing window");
    m_frame.setVisible(true);
  }

  /**
   * Shuts down the timeline program Ends execution of program
   */
  public void quitTimeline() {
    System.exit(0);
  }

  /**
   * Shows a dialog with information about the program
   */
  public void aboutTimeline() {
    LOG.info("showing about box");
    Utils.aboutMsg(m_frame);
  }

  /*
   * LOAD FRAME METHODS
   */

  /**
   * Loads the timeline with a new timeline file
   * 
   * @param file
   *          The file to load the new timeline from
   */
  public void loadTimeline(File file) {

    LOG.info(new StringBuilder("loading file: ").append(file.getName()).toString());
    loadNewFile(file);
  }

  /**
   * Loads a movie for the current file
   * 
   * @param file
   *          the file for the movie
   */
  public void loadMovie(File file) {
    /*
     * if quicktime enabled, then try to associate the movie with the current
     * data file
     */
    if (m_qtEnabled) {
      // If no timeline has been loaded yet, m_dataFile is still null here. The 0 argument is
      // passed through unchanged.
      boolean loaded = m_qtPlayer.setMovieAssociatedWithFile(m_dataFile, file, 0);
      if (loaded) {
        LOG.info(new StringBuilder("Loaded movie:").append(file.getName()).toString());
        m_qtRunEnabled = true;
      } else {
        LOG.warn(new StringBuilder("Error trying to load movie: ").append(file.getName())
                .toString());
        m_qtRunEnabled = false;
      }
      m_menu.setQuickTimeExtrasEnabled(m_qtRunEnabled);

    } else {
      LOG.warn("QuickTime is not enabled, cannot load a movie!");
    }
  }

  /**
   * Determines whether the movie should be played
   * 
   * @param play
   *          if true, show the movie window; otherwise hide it and stop playback
   */
  public void playMovies(boolean play) {
    if (play) {
      LOG.info("Turning on play movies");
      // Nothing here checks m_qtEnabled, so the menu must keep this off when QuickTime is not
      // ready.
      m_qtPlayer.setVisible(true);
    } else { // no play movies
      LOG.info("Turning off play movies");
      m_qtPlayer.setVisible(false);
      m_qtPlayer.stop();
    }
  }

  /**
   * Sets whether a clicked interval should start playing automatically
   * 
   * @param play
   *          If true, automatically play
   */
  public void autoPlayMovies(boolean play) {
    LOG.info(new StringBuilder("Setting auto movie play to ").append(play).toString());
    m_qtAutoPlay = play;
  }

  /**
   * Sets whether playback is restricted to the clicked interval, and stops the
   * current playback
   * 
   * @param play
   *          If true, playback is not restricted to the interval
   */
  public void unrestrictedPlayMovies(boolean play) {
    LOG.info(new StringBuilder("Setting unrestricted movie play to ").append(play).toString());
    m_qtUnrestrictedPlay = play;
    // Stopping playback means the next click uses the new mode, not a segment already playing.
    m_qtPlayer.stop();
  }

  /**
   * Called when the quicktime window is closed, it turns off run movies This
   * doesn't actually close the quicktime window, but resets it so that when the
   * window is activated again, it is sane, and what is expected should occur
   */
  public void qtClose() {
    LOG.info("QuickTime window closed, turning off QuickTime");
    // Only playback and the menu's run state are reset. The player window and its loaded movie stay, so
    // turning run back on needs no reload.
    m_qtPlayer.stop();
    m_menu.setRunQuickTimeState(false);
  }

  /*
   * INTERVAL COMMUNICATION METHODS
   */

  /**
   * Called when an interval is clicked; positions the movie at the interval
   * 
   * @param startFrame
   *          The start of the clicked interval
   * @param endFrame
   *          The end time (in frames) of the interval
   */
  public void intervalClicked(int startFrame, int endFrame) {
    // Both flags must be set: QuickTime ready and a movie tied to the current file. Otherwise the
    // click is only logged.
    if ((!m_qtEnabled) || (!m_qtRunEnabled)) {
      LOG.debug(new StringBuilder("Interval ").append(startFrame).append(" to ").append(endFrame)
              .append(" clicked, but QT not enabled").toString());
      return;
    }
    // Unrestricted playback may start a few frames before the interval and is
    // not limited to the end of the interval
    if (m_qtUnrestrictedPlay) { // unrestrictedPlay
      LOG.info(new StringBuilder("Playing unrestricted interval ").append(startFrame).append(" to ")
              .append(endFrame).toString());
      // Playback starts 5 frames early, clamped at 0. Interval 3 to 10 sets start frame 0 and
      // jumps to 3; interval 20 to 30 sets start 15.
      m_qtPlayer.setStartFrame(Math.max(0, startFrame - 5));
      m_qtPlayer.goToFrame(startFrame);

    } else { // normal playback is limited to the interval
      LOG.info(new StringBuilder("Playing normal interval ").append(startFrame).append(" to ")
              .append(endFrame).toString());
      // The segment limits playback to startFrame..endFrame. goToFrame then places the movie at
      // the interval's start.
      m_qtPlayer.setFrameSegment(startFrame, endFrame);
      m_qtPlayer.goToFrame(startFrame);

    }
    // with auto play on, we begin playing right away
    if (m_qtAutoPlay) {
      LOG.info("Auto play is on, playing now");
      m_qtPlayer.play();
    }
  }

  /*
   * Loading Methods (Using Extractor, TimelineData, TimelineDisplay, &
   * DrawTimeline)
   */
  /**
   * Loads a new file into the Timeline display Calls all of the necessary
   * parts of the Drawing system Loads the file and displays it
   * 
   * @param file
   *          The new file to load as a timeline to display
   */
  private void loadNewFile(File file) {

    // Read in the file and run the rule system on it
    LOG.info(new StringBuilder("Trying to load file: ").append(file.getName()).toString());
    Extractor extract = new Extractor();
    // After a rule system failure, loading still goes on with whatever results the extractor has,
    // so a partial or empty timeline may show.
    try {
      extract.run(file);
    } catch (ExtractorException e) {
      LOG.error(new StringBuilder("Error running the rule system: ").append(e.toString())
              .toString());
      Utils.errorMsg(m_frame, "Error running rule system.", e.toString());
    }

    // Convert the output from rule system to input for display
    Iterator<String> results = extract.getResults();
    LOG.debug("creating data timeline");
    TimelineData data = new TimelineData(results);
    Iterator<TimelineDataElement> dataE = data.getTimelineData();

    // Setup information for display
    LOG.debug("setting up the data display");
    TimelineDisplay disp = new TimelineDisplay();
    disp.loadTimelineData(dataE, m_dl);

    // Create the new timeline drawing
    LOG.debug("set up the timeline frame");
    DrawTimeline drawTimeline = new DrawTimeline(disp, this);
    drawTimeline.setBackground(Color.white);

    // Setup the frame
    if (m_drawTimeline != null) {
      m_contentPane.remove(m_drawTimeline);
    }
    m_contentPane.add(drawTimeline, BorderLayout.CENTER);
    m_drawTimeline = drawTimeline;

    // Repack and redraw everything to display this new file
    LOG.debug("displaying new window");
    m_frame.setTitle(new StringBuilder(m_WINDOW_NAME).append(" -- ").append(file.getName())
            .toString());
    m_frame.pack();

    /*
     * Check to see if this file is in the QuickTime lookup area. If it is,
     * then we go in here and enable all of the quicktime related items
     */
    LOG.debug("doing the QuickTime checks");
    // This is set before the QuickTime checks so that loadMovie ties later movies to this file.
    m_dataFile = file;
    if (m_qtEnabled) {
      LOG.debug("QuickTime is enabled");
      m_menu.setQuickTimeEnabled(true);
      // Each new file starts with run turned off, even when a movie is found.
      m_menu.setRunQuickTimeState(false);

      boolean exists = m_qtPlayer.lookupMovieAssociatedWithFile(file);
      if (exists) {
        LOG.info("Movie found for file, loading");
        // if we have a movie and we can play it, then enable everything
        m_qtRunEnabled = true;
        m_menu.setQuickTimeExtrasEnabled(true);
        // A found movie is made runnable but kept hidden until the user turns on play movies.
        m_qtPlayer.setVisible(false);
      } else {
        LOG.debug("No movie found for new file, disabling menus");
        // otherwise, disable all of the quicktime menus that require something
        // extra
        m_qtRunEnabled = false;
        // With no movie, the run flag is cleared, so clicks on this file's intervals do not move a
        // movie from an earlier file.
        m_menu.setQuickTimeExtrasEnabled(false);
      }
    } else {
      LOG.debug("QuickTime is disabled");
      m_menu.setQuickTimeEnabled(false);
    }
  }
}
