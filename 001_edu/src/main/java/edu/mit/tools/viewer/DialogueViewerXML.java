/*
 * Loads one recorded dialogue session from a directory and plays it back in linked windows: a
 * speaker video, a listener video, a tabbed set of sketch histories and a control frame with a
 * clock. The constructor finds the session files by name, reads the session start time and
 * page-change times through ParseNotes, optionally connects a SphinxClient, then builds the
 * frames, the controls and the window layout in that order. Time flows from the speaker movie
 * through updateTime, which converts movie units to absolute milliseconds by adding
 * m_initMillisTime and moves both the sketch tabs and the clock. Speech results flow back through
 * newSpeechResult into the sketch tab whose page interval holds their start time. Phrase edits
 * made in a sketch panel come back through deletePhrase to the movie frame whose author matches.
 */
package edu.mit.tools.viewer;

import edu.mit.sketch.language.speech.Phrase;
import edu.mit.sketch.language.speech.Silence;
import edu.mit.sketch.language.speech.Word;
import edu.mit.sketch.toolkit.MediaInfo;
import edu.mit.sketch.toolkit.MultimodalActionHistory;
import edu.mit.sketch.viewer.SketchHistoryPanelAndTable;
import edu.mit.sketch.viewer.SketchViewerFactory;
import edu.mit.sketch.viewer.SpeechChangeListener;
import edu.mit.tools.spam.TimeUpdateListener;
import edu.mit.util.sphinx.SphinxClient;
import edu.mit.util.sphinx.SphinxResult;
import edu.mit.util.sphinx.SphinxResultComponent;
import edu.mit.util.sphinx.SphinxServer;
import edu.mit.util.sphinx.SphinxSilence;
import edu.mit.util.sphinx.SphinxWord;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import quicktime.QTSession;

public class DialogueViewerXML implements TimeUpdateListener, SpeechResultListener, SpeechChangeListener 
{
    /**
     * Wraps one sketch XML file: its loaded history, the player panel built from it, and its time
     * span. Tabs sort by start time, then by history UUID, then by file modification time, oldest
     * first.
     */
    private class SketchTab implements Comparable<SketchTab>
    {
	private MultimodalActionHistory m_history;
	private SketchHistoryPanelAndTable m_player;
	/**
	 * Starts as the history's start time, but SketchFrame overwrites it with a page start time for
	 * sketches that hold no strokes.
	 */
	private long m_startTime;
	private long m_endTime;
	private File m_file;

	
	public SketchTab(File sketchFile) throws IOException
	{
	    m_history = new MultimodalActionHistory();

	    // read the sketch XML file.
	    m_history.setMultimodalActionFactory(new SketchViewerFactory(true));
	    // An IOException from loading leaves the constructor. SketchFrame catches it, shows an
	    // error dialog and skips that file.
	    m_history.loadFile(sketchFile);

	    // set up the sketch player.
	    m_player = new SketchHistoryPanelAndTable(m_history, true, true);

	    // set other fields.
	    m_startTime = m_history.getStartTime();
	    m_endTime = m_history.getEndTime();
	    m_file = sketchFile;
	}


	public void addSpeechChangeListener(SpeechChangeListener listener)
	{
	    m_player.addSpeechChangeListener(listener);
	}


	public void goToTime(long time)
	{
	    m_player.getSketchPanel().showToTime(time);
	}


	public String getFilename()
	{
	    return m_file.getName();
	}


	public long getFileLastModified()
	{
	    return m_file.lastModified();
	}


	public SketchHistoryPanelAndTable getPanel()
	{
	    return m_player;
	}


	public long getStartTime()
	{
	    return m_startTime;
	}


	public void setStartTime(long startTime)
	{
	    m_startTime = startTime;
	}


	public long getEndTime()
	{
	    return m_endTime;
	}


	public UUID getSketchID()
	{
	    return m_history.getId();
	}


	/**
	 * Records one recognition result in this tab's history. The source ID comes from the given
	 * MediaInfo, which is registered only if its filename is not yet known. Failing that, a new
	 * "audio" MediaInfo is built from the filename and the session start and is always added. With
	 * neither, the speech gets no "source" property. Sphinx words and silences become Word and
	 * Silence objects in recognition order, and any other component kind is dropped. Each piece is
	 * added on its own first, then one Phrase made of all of them.
	 */
	public void addSpeechToHistory(SphinxResult sphinxResult, String author,
				       MediaInfo mediaInfo, String filename)
	{
	    String sourceId = null;

	    // XXX: This code should probably be moved somewhere else. 

	    if (mediaInfo != null) {
		if (!m_history.hasMediaInfo(mediaInfo.getFilename())) {
		    m_history.addMediaInfo(mediaInfo);
		}

		sourceId = mediaInfo.getId();
	    } else if (filename != null) {
		// m_initMillisTime belongs to the enclosing viewer, so the new audio source is stamped
		// with the session start, not the speech time.
		MediaInfo newInfo = new MediaInfo("audio", m_initMillisTime.longValue(), filename);
		m_history.addMediaInfo(newInfo);

		sourceId = newInfo.getId();
	    }

	    // Convert all of the Sphinx components to word and silence components.  
	    ArrayList<edu.mit.sketch.language.speech.Word> words = 
		new ArrayList<edu.mit.sketch.language.speech.Word>();

	    for (SphinxResultComponent component : sphinxResult.getResults()) {
		if (component instanceof SphinxWord) {
		    SphinxWord w = (SphinxWord)component;
		    // The alternate form is carried over along with the text and times. The acoustic score
		    // and label source are copied only when Sphinx reports them.
		    Word word = new Word(w.getStartTime(), w.getEndTime(), w.getWord(), w.getAlternateForm());

		    if (w.hasAcousticScore()) {
			word.setAcousticScore(w.getAcousticScore());
		    }
		    
		    if (w.hasLabelSource()) {
			word.setProperty("labelSource", w.getLabelSource());
		    }

		    if (author != null) {
			word.setProperty("author", author);
		    }

		    if (sourceId != null) {
			word.setProperty("source", sourceId);
		    }

		    words.add(word);
		} else if (component instanceof SphinxSilence) {
		    SphinxSilence s = (SphinxSilence)component;
		    // Silences go into the same list as words, so the Phrase built below includes them.
		    // deletePhrase later removes their "<SIL> " text again.
		    Silence silence = new Silence(s.getStartTime(), s.getEndTime(), s.getAcousticScore());

		    if (author != null) {
			silence.setProperty("author", author);
		    }

		    if (sourceId != null) {
			silence.setProperty("source", sourceId);
		    }

		    words.add(silence);
		}
	    }

	    // add individual words.
	    for (edu.mit.sketch.language.speech.Word word : words) {
		// Words are loaded before the phrase that contains them.
		m_history.addLoad(word);
	    }

	    Phrase phrase = new Phrase(words);

	    if (author != null) {
		phrase.setProperty("author", author);
	    }

	    if (sourceId != null) {
		phrase.setProperty("source", sourceId);
	    }

	    // add full phrase.
	    m_history.addLoad(phrase);
	}


	/**
	 * A write failure is only printed to standard error. The caller gets no sign that the save
	 * failed.
	 */
	public void save(File file)
	{
	    try {
		m_history.write(file);
	    } catch (IOException ex) {
		System.err.println(ex.toString());
	    }
	}


	/**
	 * The UUID tie-break only matters when two tabs share a start time. Equal UUIDs then fall back
	 * to modification time, so the copy written most recently sorts last.
	 */
	public int compareTo(SketchTab tab)
	{
	    Long myStart = new Long(getStartTime());
	    Long otherStart = new Long(tab.getStartTime());

	    // first check start times.
	    int timeCompare = myStart.compareTo(otherStart);
	    if (timeCompare == 0) {
		UUID myID = getSketchID();
		UUID otherID = tab.getSketchID();

		// then compare UUIDs (so we can resolve multiple tabs with the same
		// starting time from the same sketch).
		int idCompare = myID.compareTo(otherID);
		if (idCompare == 0) {
		    // finally, check which one was written to most recently.
		    Long myTime = getFileLastModified();
		    Long otherTime = tab.getFileLastModified();
		    return myTime.compareTo(otherTime);
		} else {
		    return idCompare;
		}
	    } else {
		return timeCompare;
	    }
	}


	/**
	 * Returns the IDs in the history's sketcher index, which are distinct from the history's own
	 * UUID returned by getSketchID.
	 */
	public Set<String> getSketchIds() 
	{
	    return m_history.getSketcherIndex().getIds();
	}


	public String getNickName(String id)
	{
	    return m_history.getSketcherIndex().getSketcherNickname(id);
	}


	public void setNickName(String id, String nickname)
	{
	    m_history.getSketcherIndex().setSketcherNickname(id, nickname);
	}


	public MediaInfo getMediaInfo(String filename)
	{
	    return m_history.getMediaIndex().getMediaInfoByFilename(filename);
	}


	/**
	 * Lists the authors recorded in this history for speech carrying the given source ID.
	 * SketchFrame.getAuthor merges these across tabs.
	 */
	public Set<String> getAuthors(String sourceId) 
	{
	    return m_history.getAuthorsForSource(sourceId);
	}
    }

    /**
     * Printed by main when there is not one to three arguments. Only the first argument is
     * required.
     */
    public static String USAGE_STRING =
	"Usage:\nDialogueViewer [local directory] [remote directory]? [remote temp dir]?";

    /**
     * Both movies are started at this rate. Any duration mismatch is handled separately by the
     * per-frame play-rate correction set in the constructor.
     */
    private static float PLAY_RATE = 1.0f;

    /**
     * The play/pause button's own text is the play state. Its handler compares the text with
     * PLAY_TEXT to choose between play and pause, so these strings must stay distinct.
     */
    private static String PLAY_TEXT = "Play";
    private static String PAUSE_TEXT  = "Pause";
    
    // correction factor to start out with in case the duration of one of the
    // displays was wrong.
    // TODO: if we start keeping track of this information properly, then this
    // shouldn't be necessary.
    private float m_correctionFactor;
    /**
     * Null when no matching .avi exists in the session directory. Every use below checks for null
     * first.
     */
    private MovieDialogueFrame m_speakerMovieFrame;
    private MovieDialogueFrame m_listenerMovieFrame;
    /**
     * Non-null only when both remote directories were given and connect() succeeded. It is handed
     * to both movie frames.
     */
    private SphinxClient m_sphinxClient;
    /**
     * Null when the session directory holds no matching .xml files. Settings, speech storage and
     * sketch seeking are then skipped.
     */
    private SketchFrame m_sketchPlayerFrame;

    private JFrame m_controlFrame;
    private JButton m_settingsButton;
    private JButton m_jumpButton;
    private JButton m_playPauseButton;
    private JButton m_rewindButton;
    private JButton m_stepForwardButton;
    private JButton m_stepBackwardButton;

    private JLabel m_recordInfo;

    private JTextField m_clock;

    /**
     * The session directory. Every media file is located by a name prefix derived from this
     * directory's name.
     */
    private File m_baseDirectory;


    // initial time in milliseconds since 1970 . . .
    private Long m_initMillisTime;


    /**
     * The order matters here. The start time must be read before createControls formats it. The
     * sketch frame must exist before setMovieFrameAuthor looks up authors through it.
     * createControls must run before arrangeWindows sizes m_controlFrame. An
     * IllegalArgumentException escapes if more than one file matches any of the video or audio
     * prefixes.
     */
    public DialogueViewerXML(File localDir, File remoteDir, File remoteTempDir) throws IllegalArgumentException
    {    
	m_correctionFactor = 1.0f;

	m_sphinxClient = null;
	m_sketchPlayerFrame =  null;

	m_settingsButton = new JButton("Settings...");
	m_jumpButton = new JButton("Jump");
	m_playPauseButton = new JButton(PLAY_TEXT);
	m_rewindButton = new JButton("Rewind");
	m_stepForwardButton = new JButton("Step >");
	m_stepBackwardButton = new JButton("< Step");

	// A path to a file inside the session directory is also accepted; its parent directory is
	// used.
	if (localDir.isDirectory()) {
	    m_baseDirectory = localDir;
	} else {
	    m_baseDirectory = localDir.getParentFile();
	}

	// For a directory named "run" inside "study", the videos must start with "run0" and "run1" and
	// end in ".avi". The audio files must start with "study-run0" and "study-run1" and end in
	// ".wav".
	File speakerFile = getFile(m_baseDirectory, m_baseDirectory.getName() + "0", ".avi");
	File listenerFile = getFile(m_baseDirectory, m_baseDirectory.getName() + "1", ".avi");
	
	File speakerAudioFile = getFile(m_baseDirectory,
				      m_baseDirectory.getAbsoluteFile().getParentFile().getName() + "-" + m_baseDirectory.getName() + "0",
				      ".wav");
	File listenerAudioFile = getFile(m_baseDirectory, 
				      m_baseDirectory.getAbsoluteFile().getParentFile().getName() + "-" + m_baseDirectory.getName() + "1",
				      ".wav");

	// Every file starting with the directory name and ending in ".xml" is taken. There may be none
	// or many, in no particular order; SketchFrame sorts and deduplicates them.
	List<File> sketchFiles = getFiles(m_baseDirectory, m_baseDirectory.getName(), ".xml");

	// This start time is the origin for every conversion between movie-relative and absolute
	// milliseconds in this class.
	m_initMillisTime = ParseNotes.getStartTime(m_baseDirectory);
	List<Long> newPageTimes = ParseNotes.getNewPageTimes(m_baseDirectory);

	// if all of the remote stuff exists, try to connect.
	if (remoteDir != null && remoteTempDir != null) {
	    m_sphinxClient = new SphinxClient(SphinxServer.SERVER_HOST, SphinxServer.SERVER_PORT, m_baseDirectory, remoteTempDir, remoteDir);
	    boolean connected = m_sphinxClient.connect();

	    // if we couldn't connect, set m_sphinxClient to null.
	    if (!connected) {
		m_sphinxClient = null;
		System.err.println("could not connect to Sphinx server!");
	    }
	}

	// Only the speaker frame gets the time update listener, so the sketches and the clock follow
	// the speaker movie alone. Both frames send speech results.
	if (speakerFile != null) {
	    m_speakerMovieFrame = new MovieDialogueFrame("Speaker Video", speakerFile, speakerAudioFile, m_sphinxClient);
	    m_speakerMovieFrame.setUpdateListener(this);
	    m_speakerMovieFrame.addSpeechResultListener(this);
	    m_speakerMovieFrame.setTime(0);
	}
	if (listenerFile != null) {
	    m_listenerMovieFrame = new MovieDialogueFrame("Listener Video", listenerFile, listenerAudioFile, m_sphinxClient);
	    m_listenerMovieFrame.addSpeechResultListener(this);
	    m_listenerMovieFrame.setTime(0);
	}
	if (sketchFiles.size() > 0) {
	    m_sketchPlayerFrame = new SketchFrame(sketchFiles, newPageTimes);
	    // Listeners are added to the tabs that already exist, so this must follow SketchFrame
	    // construction.
	    m_sketchPlayerFrame.addSpeechChangeListener(this);
	}

	if (m_speakerMovieFrame != null && m_listenerMovieFrame != null) {
	    // Ratio of speaker to listener movie duration. For a value above 1 the ratio is applied to
	    // the speaker's play rate as is; otherwise its reciprocal is applied to the listener's, so
	    // whichever movie is longer gets the factor above 1 and both end together.
	    m_correctionFactor = (float) m_speakerMovieFrame.getDuration() / m_listenerMovieFrame.getDuration();
	    
	    // Speaker 1200 and listener 1000 give 1.2, applied to the speaker. Speaker 900 and
	    // listener 1000 give 0.9, so the listener gets 1/0.9, about 1.11. Equal durations give
	    // 1.0, which takes the else branch and applies 1.0 to the listener.
	    if (m_correctionFactor > 1.0f) {
		m_speakerMovieFrame.setPlayRateCorrection(m_correctionFactor);
		System.out.println("Speaker too slow by: " + m_correctionFactor);
		
	    } else {
		m_listenerMovieFrame.setPlayRateCorrection((1.0f / m_correctionFactor));
		System.out.println("Listener too slow by: " + m_correctionFactor);
	    }
	}

	// set the authors for the movie frames, if possible.
	setMovieFrameAuthor(m_speakerMovieFrame);
	setMovieFrameAuthor(m_listenerMovieFrame);

	// create the control panel.
	createControls();

	arrangeWindows();
    }


    /**
     * Assigns a movie frame's author only when its audio file is registered as media in some tab
     * and that media's source maps to exactly one author across all tabs. Otherwise the author
     * stays as it was and can be chosen in the settings dialog.
     */
    private void setMovieFrameAuthor(MovieDialogueFrame frame)
    {
	if (frame != null && m_sketchPlayerFrame != null) {
	    String audioFilename = frame.getAudioFilename();

	    MediaInfo mi = m_sketchPlayerFrame.getMediaInfo(audioFilename);
	    if (mi != null) {
		String authorId = m_sketchPlayerFrame.getAuthor(mi.getId());

		if (authorId != null) {
		    frame.setAuthor(authorId);
		}
	    }
	}
    }


    /**
     * Called when a speech phrase (or recognition result) is passed in from one
     * of the media frames.
     *
     * @param e the event.
     */
    public void newSpeechResult(SpeechResultEvent e)
    {
	// Author and filename travel with the event so the stored speech can be tagged with speaker
	// and audio source.
	addSpeechToXml(e.getResult(), e.getAuthor(), e.getFilename());
    }


    /**
     * The result is offset by the session start before routing, because tab routing compares its
     * start time with absolute page times. With no sketch frame the offset result is simply
     * discarded.
     */
    public void addSpeechToXml(SphinxResult sphinxResult,
			       String author, String filename)
    {
	sphinxResult.addOffset(m_initMillisTime);

	// With no matching .xml files m_sketchPlayerFrame stays null and there is no history to add to.
	if (m_sketchPlayerFrame != null) {
	    m_sketchPlayerFrame.addSpeechToHistory(sphinxResult, author, filename);
	}
    }


    /**
     * The button text changes first, so the next click pauses. When both movies exist, the
     * listener is snapped to the speaker's time after both start, which realigns them on every
     * play.
     */
    private void play()
    {
	m_playPauseButton.setText(PAUSE_TEXT);

	if (m_speakerMovieFrame != null) {
	    m_speakerMovieFrame.startPlayer(PLAY_RATE);
	}
	if (m_listenerMovieFrame != null) {
	    m_listenerMovieFrame.startPlayer(PLAY_RATE);
	}

	if (m_speakerMovieFrame != null && m_listenerMovieFrame != null) {
	    m_listenerMovieFrame.setTime(m_speakerMovieFrame.getTime());   
	}
    }


    private void pause()
    {
	m_playPauseButton.setText(PLAY_TEXT);

	if (m_speakerMovieFrame != null) {
	    m_speakerMovieFrame.stopPlayer();
	}
	if (m_listenerMovieFrame != null) {
	    m_listenerMovieFrame.stopPlayer();
	}
    }


    /**
     * Builds the control window and wires its buttons. It needs m_initMillisTime to be non-null,
     * since the recording label unboxes it into the calendar. HOUR is Calendar's 12-hour field and
     * is paired with convertAMPM's text.
     */
    private void createControls()
    {
	m_controlFrame = new JFrame("Controls");
	Container contentPane = m_controlFrame.getContentPane();

	contentPane.setLayout(new GridBagLayout());

	// add the setting button.
	contentPane.add(m_settingsButton);


	// add the date and time information.
	GregorianCalendar g = new GregorianCalendar();
	g.setTimeInMillis(m_initMillisTime);
	String recordedText = "Recorded on " + convertDayOfWeek(g.get(Calendar.DAY_OF_WEEK)) 
	    + ", " + convertMonth(g.get(Calendar.MONTH)) + " " + g.get(Calendar.DATE) + ", " + g.get(Calendar.YEAR) 
	    + " " + g.get(Calendar.HOUR) + ":" + g.get(Calendar.MINUTE) + " " + convertAMPM(g.get(Calendar.AM_PM)) + "   ";

	m_recordInfo = new JLabel(recordedText);
	m_recordInfo.setSize(new Dimension(250, 26));
	contentPane.add(m_recordInfo);

	// add the clock.
	m_clock = new JTextField(10);
	// Seeds the clock with "00:00.000". getClock parses the minutes:seconds.millis format written
	// here.
	updateClock(0);
	contentPane.add(m_clock);

	// add the buttons.
	contentPane.add(m_jumpButton);
	contentPane.add(m_rewindButton);
	contentPane.add(m_stepBackwardButton);
	contentPane.add(m_playPauseButton);
	contentPane.add(m_stepForwardButton);

	// Closing the control window ends the QuickTime session and exits the whole program. The other
	// frames have no such handler here.
	m_controlFrame.addWindowListener(
                new WindowAdapter()
                    {
		public void windowClosing(WindowEvent e)
		{
		    System.err.println("Closing the QuickTime Session...");
		    QTSession.close();
		    System.exit(0);
		}
		    });

	// The dialog is offered only with a sketch frame, because the IDs and nicknames it edits live
	// in the sketch histories.
	m_settingsButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    if (m_sketchPlayerFrame != null) {
			Set<String> ids = m_sketchPlayerFrame.getSketchIds();
			
			// add all of the non-null frames.
			ArrayList<MovieDialogueFrame> movieFrames = new ArrayList<MovieDialogueFrame>();
			if (m_speakerMovieFrame != null) {
			    movieFrames.add(m_speakerMovieFrame);
			}
			if (m_listenerMovieFrame != null) {
			    movieFrames.add(m_listenerMovieFrame);
			}

			SettingsDialogBox box = new SettingsDialogBox(ids, movieFrames);
			box.setVisible(true);
		    }
		}    
	    } );

	m_jumpButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // The clock text is taken as time since the session start. For "01:30.500" it gives
		    // 90500 ms, so both movies go to 90500*600/1000 = 54300 units, and the sketches go to
		    // m_initMillisTime + 90500.
		    long clockTimeMillis = getClock();
		    long newTime = clockTimeMillis + m_initMillisTime;
		    int qtTime = (int) ((clockTimeMillis * 600.0) / 1000);
		    if (m_speakerMovieFrame != null) {
			m_speakerMovieFrame.setTime(qtTime);
		    }
		    if (m_listenerMovieFrame != null) {
			m_listenerMovieFrame.setTime(qtTime);
		    }
		    updateSketches(newTime);
		}    
	    } );

	m_playPauseButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    if (m_playPauseButton.getText().equals(PLAY_TEXT)) {
			play();
		    } else {
			pause();
		    }
		}    
	    } );

	// Rewind and the two step buttons act only on the movie frames. They do not call
	// updateSketches or updateClock themselves.
	m_rewindButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    if (m_speakerMovieFrame != null) {
			m_speakerMovieFrame.rewind();
		    }
		    if (m_listenerMovieFrame != null) {
			m_listenerMovieFrame.rewind();
		    }
		}    
	    } );
	    
	m_stepBackwardButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    if (m_speakerMovieFrame != null) {
			m_speakerMovieFrame.stepBackward();
		    }
		    if (m_listenerMovieFrame != null) {
			m_listenerMovieFrame.stepBackward();
		    }
		}    
	    } );

	m_stepForwardButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    if (m_speakerMovieFrame != null) {
			m_speakerMovieFrame.stepForward();
		    }
		    if (m_listenerMovieFrame != null) {
			m_listenerMovieFrame.stepForward();
		    }
		}    
	    } );
    }


    /**
     * Stacks the windows. The control frame spans the top, with 15 pixels added to its packed
     * height. The listener movie takes the left half and the speaker the right, each half the
     * screen. The sketch frame spans the full width below them. On a 1920x1080 screen with a
     * 60-pixel control frame, the movies are 960x540 at y=60, and the sketch frame is 1920x450 at
     * y=600, leaving 30 pixels at the bottom.
     */
    private void arrangeWindows()
    {
	m_controlFrame.pack();

	Dimension controlSize = m_controlFrame.getSize();
	controlSize.setSize(controlSize.getWidth(), controlSize.getHeight() + 15.);
	m_controlFrame.setSize(controlSize);

	// control window location and size.
	int controlHeight = m_controlFrame.getSize().height;
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

	int halfWidth = screenSize.width / 2;
	int halfHeight = screenSize.height / 2;
	int endHeight = 30;

	Dimension controlWindowSize = new Dimension(screenSize.width, controlHeight);
	Dimension movieWindowSize = new Dimension(halfWidth, halfHeight);
	Dimension sketchWindowSize = new Dimension(screenSize.width, halfHeight - controlHeight - endHeight);

	if (m_controlFrame != null) {
	    m_controlFrame.setSize(controlWindowSize);
	    m_controlFrame.setLocation(0, 0);
	    m_controlFrame.setVisible(true);
	}

	if (m_speakerMovieFrame != null) {
	    // speaker movie location and size.
	    m_speakerMovieFrame.setSize(movieWindowSize);
	    m_speakerMovieFrame.setLocation(halfWidth, controlHeight);
	    m_speakerMovieFrame.setVisible(true);
	}
	if (m_listenerMovieFrame != null) {
	    // listener movie location and size.
	    m_listenerMovieFrame.setSize(movieWindowSize);
	    m_listenerMovieFrame.setLocation(0, controlHeight);
	    m_listenerMovieFrame.setVisible(true);
	}
	if (m_sketchPlayerFrame != null) {
	    // sketch player location and size.
	    m_sketchPlayerFrame.setSize(sketchWindowSize);
	    m_sketchPlayerFrame.setLocation(0, halfHeight + controlHeight);
	    m_sketchPlayerFrame.setVisible(true);
	}
    }


    /**
     * Returns the single file in dir whose name has the given prefix and suffix, or null when none
     * matches. More than one match throws IllegalArgumentException listing every matching name,
     * one per line.
     */
    protected File getFile(File dir, String prefix, String suffix)
	throws IllegalArgumentException
    {
	// Final copies let the anonymous filter below read the arguments.
	final String local_prefix = prefix;
	final String local_suffix = suffix;
	
	StringBuffer all_names = new StringBuffer("");
	
	String names[] = dir.list(new FilenameFilter()
	    {
		public boolean accept(File dir, String name)
		{
		    if (name.startsWith(local_prefix) && name.endsWith(local_suffix))
			return true;
		    else
			return false;
		}
	    });
	
	if (names.length > 1)
	{
	    for (int i = 0; i < names.length; i++)
	    {
		all_names.append(names[i] + "\n");
	    }

	    throw new IllegalArgumentException("Too many files: " + all_names);
	}
	else if (names.length == 0)
	{
	    return null;
	}
	
	return new File(dir, names[0]);
    }


    /**
     * Like getFile but returns every match, possibly an empty list, in the order File.list yields
     * them, which is not guaranteed.
     */
    protected List<File> getFiles(File dir, String prefix, String suffix)
    {
	final String local_prefix = prefix;
	final String local_suffix = suffix;

	String names[] = dir.list(new FilenameFilter()
	    {
		public boolean accept(File dir, String name)
		{
		    if (name.startsWith(local_prefix) && name.endsWith(local_suffix))
			return true;
		    else
			return false;
		}
	    });
	
	ArrayList<File> files = new ArrayList<File>();
	for (String name : names) {
	    files.add(new File(dir, name));
	}

	return (files);
    }


    /**
     * Receives movie time from the speaker frame. 6000 units become 10000 ms, so the sketches move
     * to m_initMillisTime + 10000 and the clock shows "00:10.000".
     */
    public void updateTime(int newTime) {
	long milliTime = convertToMillis(newTime);
	updateSketches(milliTime);
	updateClock(milliTime - m_initMillisTime);
    }


    private long convertToMillis(int newTime)
    {
	// Movie time is counted at 600 units per second. The result is truncated, so 1 unit gives 1 ms
	// rather than 1.67.
	long offsetTime = (long)((newTime * 1000.0) / 600.0);
	return (m_initMillisTime + offsetTime);
    }

    
    private void updateSketches(long time)
    {
	if (m_sketchPlayerFrame != null) {
	    m_sketchPlayerFrame.goToTime(time);
	}
    }


    /**
     * Formats milliseconds since the session start as minutes:seconds.millis. 754321 gives 12
     * minutes, 34 seconds and 321 ms, shown as "12:34.321". Minutes are not capped at 59, so 125
     * minutes prints as "125".
     */
    private void updateClock(long time)
    {
	String min = Long.toString((time / 1000 / 60));
	if (min.length() == 1)
	    min = "0" + min;
	
	String sec = Long.toString((time / 1000 % 60));
	if (sec.length() == 1)
	    sec = "0" + sec;
	
	String millis = Long.toString((time % 1000));
	// Pads single and double digit milliseconds on the left, so 4 ms reads .004.
	if (millis.length() == 1)
	    millis = "00" + millis;
	
	if (millis.length() == 2)
	    millis = "0" + millis;
	
	String clockText = min + ":" + sec + "." + millis;
	
	m_clock.setText(clockText);
    }


    /**
     * Parses the user-editable clock back to milliseconds. The digits after the dot are read as a
     * plain number, so ".5" means 5 ms, not 500. Text without ':' or '.' throws
     * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException; the Jump
     * handler does not catch either.
     */
    private long getClock()
    {
	String timeStr = m_clock.getText();
	
	String minStr = timeStr.substring(0, timeStr.indexOf(":"));
	String secStr = timeStr.substring(timeStr.indexOf(":") + 1, timeStr.indexOf("."));
	String millisStr = timeStr.substring(timeStr.indexOf(".") + 1);
	
	long min = Long.parseLong(minStr);
	long sec = Long.parseLong(secStr);
	long millis = Long.parseLong(millisStr);
	
	return (((min * 60) + sec) * 1000) + millis;
    }

    /**
     * Position reports arriving here have no effect on the viewer.
     */
    public void newPosition(long positionInMillis)
    {
	// TODO: do something here?
    }

    
    /**
     * Sends a deleted phrase's text and time span back to the movie frame of its author. Times are
     * made relative to the session start and narrowed to int milliseconds. If both frames carry
     * that author, the listener frame wins because it is checked second. With no match, nothing
     * happens.
     */
    public void deletePhrase(Phrase phrase)
    {
	String oldText = phrase.toString();
	// Silence tokens are stripped so only the spoken words reach the movie frame.
	oldText = oldText.replaceAll("<SIL> ", "");
	oldText = oldText.trim();

	int relativeStartTime = (int) (phrase.getStartTime() - m_initMillisTime);
	int relativeEndTime = (int) (phrase.getEndTime() - m_initMillisTime);

	// choose between the speaker and listener.
	String author = phrase.getProperty("author");

	MovieDialogueFrame frame = null;
	if (m_speakerMovieFrame != null && 
	    m_speakerMovieFrame.getAuthor() != null && 
	    m_speakerMovieFrame.getAuthor().equals(author)) {
	    frame = m_speakerMovieFrame;
	} 

	if (m_listenerMovieFrame != null &&
	    m_listenerMovieFrame.getAuthor() != null &&
	    m_listenerMovieFrame.getAuthor().equals(author)) {
	    frame = m_listenerMovieFrame;
	} 

	if (frame != null) {
	    frame.setTextAndRegion(oldText, relativeStartTime, relativeEndTime);
	}
    }


    /**
     * Holds one tab per sketch page. The constructor keeps only the newest file for each history
     * UUID and splits histories into empty ones (start and end both -1) and non-empty ones. It
     * then walks the page times, giving each page either the earliest remaining non-empty sketch
     * that starts before that page boundary or the next empty sketch. One more tab is appended for
     * the final page.
     */
    private class SketchFrame extends JFrame
    {
	/**
	 * Kept in the same order as the tab pane, so a selected pane index also indexes this list.
	 */
	private ArrayList<SketchTab> m_tabs;
	private JTabbedPane m_tabPane;
	/**
	 * Tab i covers times from entry i-1 up to entry i. Tab 0 starts at 0, and the tab at index
	 * size() has no upper bound.
	 */
	private List<Long> m_newPageTimes;

	private JButton m_saveButton;


	public SketchFrame(List<File> sketchFiles, List<Long> newPageTimes)
	{
	    super("TabletPC Sketches");

	    m_tabs = new ArrayList<SketchTab>();
	    m_tabPane = new JTabbedPane();
	    m_saveButton = new JButton("Save");

	    setLayout(new BorderLayout());
	    add(m_tabPane, BorderLayout.CENTER);

	    m_newPageTimes = newPageTimes;

	    // load sketch_panel objects associated with each of the files. 
	    ArrayList<UUID> idList = new ArrayList<UUID>();
	    ArrayList<SketchTab> mostRecent = new ArrayList<SketchTab>();
	    for (File file : sketchFiles) {
		try {
		    // convert to a tab, and add.
		    SketchTab sketchTab = new SketchTab(file);

		    // resolve IDs.
		    UUID newID = sketchTab.getSketchID();
		    // idList and mostRecent are parallel: the UUID at an index belongs to the tab at the
		    // same index.
		    int index = idList.indexOf(newID);
		    if (index != -1) {
			// an ID is already in the list.  Check which one is most recent.
			if (sketchTab.getFileLastModified() > mostRecent.get(index).getFileLastModified()) {
			    mostRecent.remove(index);
			    mostRecent.add(index, sketchTab);
			}
		    } else {
			// we've never seen this ID before.
			idList.add(newID);
			mostRecent.add(sketchTab);
		    }
		} catch (IOException e) {
		    JOptionPane.showMessageDialog(null, "Trouble Loading file: " + file,
						  "File Error", 
						  JOptionPane.ERROR_MESSAGE);
		}
	    }

	    // class the sketch files into empty and non-empty. 
	    ArrayList<SketchTab> emptySketches = new ArrayList<SketchTab>();
	    ArrayList<SketchTab> nonEmptySketches = new ArrayList<SketchTab>();

	    for (SketchTab tab : mostRecent) {
		// check if the sketch is empty.
		if (tab.getStartTime() == -1 && tab.getEndTime() == -1) {
		    emptySketches.add(tab);
		} 
		
		// make sure that this isn't an else . . . 
		if (tab.getStartTime() != -1 && tab.getEndTime() != -1) {
		    nonEmptySketches.add(tab);
		}
	    }

	    Collections.sort(nonEmptySketches);

	    // match up empty and non-empty sketches.
	    for (Long pageStart : m_newPageTimes) {
		// With page times [1000, 5000], non-empty starts [200, 6000] and one empty sketch: at page
		// 1000, the sketch at 200 becomes tab 0. At page 5000, 6000 is not earlier, so the empty
		// sketch becomes tab 1 with start 5000. After the loop, the sketch at 6000 becomes tab 2.
		if (!nonEmptySketches.isEmpty() && nonEmptySketches.get(0).getStartTime() < pageStart) {
		    SketchTab current = nonEmptySketches.remove(0);

		    m_tabs.add(current);
		} else { 
		    if (!emptySketches.isEmpty()) {
			SketchTab empty = emptySketches.remove(0);
			// An empty sketch has no time of its own, so it takes its page's start time.
			empty.setStartTime(pageStart);
			m_tabs.add(empty);
		    } else {
			JOptionPane.showMessageDialog(null, "Error organizing tabs. Missing sketch file.",
						      "File Error", JOptionPane.ERROR_MESSAGE);
		    }
		}
	    }
	
	    // add the last file to m_tabs and try to sort out the error as best as you can. 
	    if (!nonEmptySketches.isEmpty()) {
		m_tabs.add(nonEmptySketches.remove(0));
	    } else {
		if (!emptySketches.isEmpty()) {
		    m_tabs.add(emptySketches.remove(0));
		} else {
		    JOptionPane.showMessageDialog(null, "Error organizing tabs. Missing last sketch file.",
						  "File Error", JOptionPane.ERROR_MESSAGE);
		}
	    }

	    // throw an error if any non-empty sketch files were never used. 
	    if (!nonEmptySketches.isEmpty()) {
		JOptionPane.showMessageDialog(null, "Error organizing tabs. Non-empty sketch file left out.",
					      "File Error", JOptionPane.ERROR_MESSAGE);
	    }

	    //add what we have. 
	    for (SketchTab tab : m_tabs) {
		// Tabs are titled by file name, not by history ID.
		m_tabPane.add(tab.getFilename(), tab.getPanel());
	    }

	    add(m_saveButton, BorderLayout.PAGE_END);
	    m_saveButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e)
		    {
			// The save dialog opens in the session directory and lists only .xml files. Cancelling
			// returns a null file, and nothing is written.
			FileDialog fileDialog = new FileDialog(m_controlFrame, "Save XML as", FileDialog.SAVE);
			fileDialog.setFilenameFilter(new FilenameFilter() {
				public boolean accept(File dir, String name)
				{
				    return name.endsWith(".xml");
				}
			    } );
			fileDialog.setDirectory(m_baseDirectory.getAbsolutePath());
			fileDialog.setVisible(true);
			String saveFile = fileDialog.getFile();
			String saveDir = fileDialog.getDirectory();
			
			if (saveFile != null && saveDir != null) {
			    File file = new File(saveDir, saveFile);
			    save(file);
			}
		    }
		} );
	}


	public void addSpeechChangeListener(SpeechChangeListener listener)
	{
	    for (SketchTab tab : m_tabs) {
		tab.addSpeechChangeListener(listener);
	    }
	}


	/**
	 * Writes only the currently selected tab's history.
	 */
	public void save(File file)
	{
	    m_tabs.get(m_tabPane.getSelectedIndex()).save(file);
	}


	/**
	 * Shows the time in the selected tab, then moves one tab forward or back and repeats until the
	 * tab's page interval holds the time. With pages [1000, 5000], tab 0 and time 6000, it steps
	 * to tab 1 and then to tab 2, where the previous boundary is 5000 and there is no next one. A
	 * time exactly on a boundary stays on the earlier tab here, since the test is strictly
	 * greater.
	 */
	public void goToTime(long time)
	{
	    // check which tab should be displayed.
	    int tabNumber = m_tabPane.getSelectedIndex();

	    SketchTab displayedTab = m_tabs.get(tabNumber);
	    displayedTab.goToTime(time);

	    long nextStartTime = Long.MAX_VALUE;
	    if (tabNumber < m_newPageTimes.size()) {
		nextStartTime = m_newPageTimes.get(tabNumber);
	    } 

	    long previousEndTime = 0;
	    if (tabNumber - 1 >= 0 && tabNumber - 1 < m_newPageTimes.size()) {
		previousEndTime = m_newPageTimes.get(tabNumber - 1);
	    }

	    if (time > nextStartTime) {
		// switch to the next tab, unless this is the last page, then just update the tab
		// indefinately (assumes that text continues until the end).
		if (tabNumber + 1 < m_tabPane.getTabCount()) {
		    m_tabPane.setSelectedIndex(tabNumber + 1);

		    // recursive call.
		    goToTime(time);
		}
	    } else if (time < previousEndTime) {
		// same as above, except switching to the previous tab.
		if (tabNumber - 1 >= 0) {
		    m_tabPane.setSelectedIndex(tabNumber - 1);

		    // recursive call.
		    goToTime(time);
		}
	    }
	}


	/**
	 * The media lookup by filename searches every tab, so an audio source registered in any page
	 * is reused instead of being created again.
	 */
	public void addSpeechToHistory(SphinxResult sphinxResult, 
				       String author, String filename)
	{
	    MediaInfo mediaInfo = null;
	    if (filename != null) {
		mediaInfo = getMediaInfo(filename);
	    }

	    // start the search at the selected tab.
	    addSpeechToHistory(m_tabPane.getSelectedIndex(), sphinxResult, author, mediaInfo, filename);
	}


	/**
	 * Routes a result one tab at a time until its start time falls in that tab's interval, which
	 * includes the lower boundary and excludes the upper one. A start exactly on a page time
	 * therefore belongs to the later page. goToTime treats that boundary the other way.
	 */
	private void addSpeechToHistory(int tabNumber, SphinxResult sphinxResult, 
				       String author, MediaInfo mediaInfo, String filename)
	{
	    // check if the speech result start is within the boundries of the page that is selected.
	    long nextStartTime = Long.MAX_VALUE;
	    if (tabNumber < m_newPageTimes.size()) {
		nextStartTime = m_newPageTimes.get(tabNumber);
	    } 

	    long previousEndTime = 0;
	    if (tabNumber - 1 >= 0 && tabNumber - 1 < m_newPageTimes.size()) {
		previousEndTime = m_newPageTimes.get(tabNumber - 1);
	    }

	    long sphinxStartTime = sphinxResult.getStartTime();

	    if (sphinxStartTime >= previousEndTime && sphinxStartTime < nextStartTime) {
		// everything is happy with the current tab.
		m_tabs.get(tabNumber).addSpeechToHistory(sphinxResult, author, mediaInfo, filename);
	    } else if (sphinxStartTime < previousEndTime) {
		// if the start time belongs on the previous tab, add it to that tab.
		addSpeechToHistory(tabNumber - 1, sphinxResult, author, mediaInfo, filename);
	    } else if (sphinxStartTime >= nextStartTime) {
		// if the start time belongs on the next tab, add it to that tab.
		addSpeechToHistory(tabNumber + 1, sphinxResult, author, mediaInfo, filename);
	    } else {
		System.err.println("Error! Can't find right tab to add speech even to!");
	    }
	}


	/**
	 * Union of sketcher IDs over all tabs, with duplicates merged.
	 */
	public Set<String> getSketchIds()
	{
	    Set<String> ids = new HashSet<String>();
	    
	    Iterator iterator = m_tabs.iterator();
	    while (iterator.hasNext()) {
		SketchTab tab = (SketchTab)iterator.next();
		ids.addAll(tab.getSketchIds());
	    }

	    return ids;
	}


	/**
	 * Returns the first non-null nickname in tab order, or null if no tab has one.
	 */
	public String getNickName(String id)
	{
	    String nickname = null;
	    Iterator iterator = m_tabs.iterator();
	    while (iterator.hasNext()) {
		SketchTab tab = (SketchTab)iterator.next();
		nickname = tab.getNickName(id);
		if (nickname != null) {
		    break;
		}
	    }

	    return nickname;
	}


	/**
	 * Written into every tab's history, so whichever tab is saved carries the nickname.
	 */
	public void setNickName(String id, String nickname)
	{
	    for (SketchTab tab : m_tabs) {
		tab.setNickName(id, nickname);
	    }
	}


	/**
	 * Returns the first tab's MediaInfo for that filename, or null when no tab knows it.
	 */
	private MediaInfo getMediaInfo(String filename)
	{
	    MediaInfo mediaInfo = null;

	    Iterator iterator = m_tabs.iterator();
	    while (iterator.hasNext()) {
		SketchTab tab = (SketchTab)iterator.next();
		mediaInfo = tab.getMediaInfo(filename);
		if (mediaInfo != null) {
		    break;
		}
	    }

	    return mediaInfo;
	}


	/**
	 * Collects the authors of the source across all tabs. Returns an author only when exactly one
	 * is found; none or several give null.
	 */
	public String getAuthor(String sourceId)
	{
	    HashSet<String> authors = new HashSet<String>();
	    
	    // XXX: If the sourceId has ever been ambiguous, then it's clear that someone
	    // will have an audio waveform unassigned.  To get around this, we'd have to
	    // write some sort of fancy pruning algorithm.  Something like: if a sourceId
	    // is clearly associated with one author at time t, then it will be assigned
	    // to that author for all other times!
	    for (SketchTab tab : m_tabs) {
		authors.addAll(tab.getAuthors(sourceId));
	    }

	    if (authors.size() == 1) {
		return authors.iterator().next();
	    } else {
		return null;
	    }
	}
    }


    /**
     * Lets the user edit nicknames and choose which sketcher ID each movie frame speaks for. Radio
     * buttons are numbered across all frames as frameIndex * idCount + idIndex, which
     * actionPerformed decodes. The numbering holds only while both loops walk m_ids in the same
     * order.
     */
    private class SettingsDialogBox extends JFrame implements ActionListener 
    {
	List<MovieDialogueFrame> m_movieFrames;
	List<String> m_ids;

	JButton m_okButton;
	JFrame m_frame;


	public SettingsDialogBox(Set<String> ids, List<MovieDialogueFrame> movieFrames)
	{   
	    m_okButton = new JButton("OK");
	    m_frame = this;

	    m_movieFrames = movieFrames;
	    // A list copy gives the IDs a fixed order, so the radio button numbers can be decoded by
	    // index.
	    m_ids = new ArrayList<String>(ids);
	    int buttonNum = 0;

	    // add the nick name panel.
	    JPanel nnPanel = new JPanel();
	    nnPanel.setLayout(new BoxLayout(nnPanel, BoxLayout.PAGE_AXIS));

	    TitledBorder border = 
		BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black),
						 "Set nick names");       
	    nnPanel.setBorder(border);

	    for (String id : ids) {
		// The outer sketch frame is non-null here, since the dialog is opened only when it exists.
		String nickname = m_sketchPlayerFrame.getNickName(id);
		NickNamePanel nnp = new NickNamePanel(id, nickname);
		nnPanel.add(nnp);
	    }

	    // add the ID -> movie association panel.
	    JPanel idPanel = new JPanel();
	    idPanel.setLayout(new BoxLayout(idPanel, BoxLayout.PAGE_AXIS));

	    border = 
		BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black),
						 "Set IDs for movies");       
	    idPanel.setBorder(border);

	    // add the radio buttons.
	    for (MovieDialogueFrame frame : movieFrames) {
		// add a label with the movie title.
		String name = frame.getTitle();
		JLabel label = new JLabel("ID to associate with: " + name);
		idPanel.add(label);

		// add the radio buttons.
		ButtonGroup group = new ButtonGroup();
		for (String id : m_ids) {
		    // check if we can get a nickname.
		    String buttonText = id;
		    String nickname = m_sketchPlayerFrame.getNickName(id);
		    if (nickname != null) {
			buttonText = nickname;
		    }

		    JRadioButton button = new JRadioButton(buttonText);
		    button.setActionCommand(Integer.toString(buttonNum));
		    button.addActionListener(this);

		    group.add(button);
		    idPanel.add(button);

		    // if this frame is already associated with this ID, then we should set the
		    // radio button to true.
		    if (id.equals(frame.getAuthor())) {
			button.setSelected(true);
		    }

		    buttonNum++;
		}
	    }

	    // add the OK button.
	    m_okButton.addActionListener(new ActionListener() {
		    // Choices take effect as soon as a radio button or Set is pressed, so OK only hides
		    // the window.
		    public void actionPerformed(ActionEvent e)
		    {
			// just hide the window . . .
			m_frame.setVisible(false);
		    }
		} );
	    idPanel.add(m_okButton);

	    JPanel main = new JPanel();
	    main.setLayout(new BoxLayout(main, BoxLayout.PAGE_AXIS));
	    nnPanel.setAlignmentX(CENTER_ALIGNMENT);
	    idPanel.setAlignmentX(CENTER_ALIGNMENT);
	    main.add(nnPanel);
	    main.add(idPanel);

	    this.add(main);
	    this.pack();
	}
	

	public void actionPerformed(ActionEvent e)
	{
	    // With 3 IDs, button 4 is frame 4/3 = 1 and ID 4%3 = 1, the second ID for the second movie
	    // frame.
	    int buttonNum = Integer.parseInt(e.getActionCommand());
	    MovieDialogueFrame frame = m_movieFrames.get(buttonNum / m_ids.size());
	    String id = m_ids.get(buttonNum % m_ids.size());
	    
	    frame.setAuthor(id);
	}


	/**
	 * One row per sketcher ID: a text field and a Set button that pushes the nickname into every
	 * tab. It pushes only when the text differs from the last value pushed. A null starting
	 * nickname never equals the field text, so the first Set always writes, even with an empty
	 * field.
	 */
	private class NickNamePanel extends JPanel
	{
	    String m_id;
	    String m_nickname;
	    JTextField m_nicknameField;

	    
	    public NickNamePanel(String id, String nickname)
	    {
		m_id = id;
		m_nickname = nickname;

		add(new JLabel("Nickname for " + m_id + ":"));
		
		m_nicknameField = new JTextField(25);
		m_nicknameField.setText(m_nickname);
		add(m_nicknameField);
		
		JButton setButton = new JButton("Set");
		setButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
			    String newNickName = m_nicknameField.getText();
			    if (!newNickName.equals(m_nickname)) {
				m_sketchPlayerFrame.setNickName(m_id, newNickName);
				m_nickname = newNickName;
			    }
			}
		    } );
		add(setButton);
	    }
	}
    }
    

    /**
     * Takes the local session directory and, optionally, the remote and remote temp directories.
     * Sphinx connection is tried only with all three. The QuickTime session is opened before any
     * frame is built, and any exception during setup closes it and exits.
     */
    public static void main(String argv[])
    {
	if (argv.length < 1 || argv.length > 3) 
	{
	    System.err.println(USAGE_STRING);
	    // The usage error exits with status 0.
	    System.exit(0);
	}

	try
	{
	    QTSession.open();

	    File localDir = new File(argv[0]);

	    File remoteDir = null;
	    File remoteTempDir = null;
	    if (argv.length > 1) {
		remoteDir = new File(argv[1]);
	    }
	    if (argv.length > 2) {
		remoteTempDir = new File(argv[2]);
	    }

	    new DialogueViewerXML(localDir, remoteDir, remoteTempDir);
	}

	catch(Exception e)
	{
	    e.printStackTrace();
	    QTSession.close();
	    System.exit(0);
	}
    }

    // take in the AM/PM field of a calendar and
    // return it as a string
    private String convertAMPM(int ampm) {
	// Calendar.AM is 0 and Calendar.PM is 1. Any other value yields the literal "AM/PM".
	if (ampm == 0) {
	    return "AM";
	} else if (ampm == 1) {
	    return "PM";
	 } else {
	     return "AM/PM";
	}
    }

    // take in an integer that corresponds to the correct day of the week and
    // return as a string the day of the week
    private String convertDayOfWeek(int dow) {
	// Calendar counts days of the week from SUNDAY = 1 to SATURDAY = 7.
	if (dow == 1) {
	    return "Sunday";
	} else if (dow == 2) {
	    return "Monday";
	} else if (dow == 3) {
	    return "Tuesday";
	} else if (dow == 4) {
	    return "Wednesday";
	} else if (dow == 5) {
	    return "Thursday";
	} else if (dow == 6) {
	    return "Friday";
	} else if (dow == 7) {
	    return "Saturday";
	}
	else {
	    return "day";
	}
    }

    // take in an integer that corresponds to the correct month and
    // return as a string the month
    private String convertMonth(int mon) {
	// Calendar months are zero-based, from JANUARY = 0 to DECEMBER = 11.
	if (mon == 0) {
	    return "January";
	} else if (mon == 1) {
	    return "February";
	} else if (mon == 2) {
	    return "March";
	} else if (mon == 3) {
	    return "April";
	} else if (mon == 4) {
	    return "May";
	} else if (mon == 5) {
	    return "June";
	} else if (mon == 6) {
	    return "July";
	} else if (mon == 7) {
	    return "August";
	} else if (mon == 8) {
	    return "September";
	} else if (mon == 9) {
	    return "October";
	} else if (mon == 10) {
	    return "November";
	} else if (mon == 11) {
	    return "December";
	} else {
	    return "month";
	}
    }

}
