package edu.mit.util;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import quicktime.Errors;
import quicktime.QTException;
import quicktime.QTSession;
import quicktime.app.view.QTComponent;
import quicktime.app.view.QTFactory;
import quicktime.io.QTFile;
import quicktime.std.StdQTConstants;
import quicktime.std.clocks.TimeRecord;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;
import quicktime.std.movies.media.DataRef;
import quicktime.std.qtcomponents.TimeCodeTime;

/**
 * Frame that plays one QuickTime movie at a time and remembers, per data file, which movie goes
 * with it and at what frame offset. Those mappings persist in a text file, one line each.
 */
public class QuickTimePlayerPlus extends java.awt.Frame implements Errors, Serializable {
	
	/////////////
	// members //
	/////////////
	private static Logger LOG = Logger.getLogger("drg.quicktime");
	
	/**movie item*/
	private transient Movie    m_movie;
	/**quicktime component*/
	private QTComponent m_qtComponent = null;
	/**movie controller*/
	private MovieController m_mc = null;
	
	private int iStartTime;
	private int iEndTime;
	private int m_startFrame;
	private int m_endFrame;
	
	private boolean m_qtLoaded;
	private boolean m_qtReady;
	private int m_offset;
	
	private Hashtable<String, String> m_fileAssoc;
	private Hashtable<String, Integer> m_movieOffset;
	private File m_loadedMovie;
	private File m_dataFile;
	private File m_qtAssocFile;

	boolean showframe = true;
	
	//////////////////
	// constructors //
	//////////////////
		
	/**
	 * defaul constructor
	 */
	public QuickTimePlayerPlus() {
		super();
		m_offset = 0;
		m_qtLoaded = false;
		m_qtReady = false;
		m_loadedMovie = null;
		m_dataFile = null;
		// The QuickTime native library or classes may be absent, so the link errors are caught. In
		// that case m_qtLoaded stays false, no associations are loaded and every
		// QuickTime-dependent call turns into a no-op.
		try {
			qtinit();
			m_qtLoaded = QTSession.isInitialized();
		} catch (UnsatisfiedLinkError eErr) {
			LOG.info("QuickTime unsupported.");
		} catch (NoClassDefFoundError eErr) {
			LOG.info("QuickTime unsupported.");
		}
		if (m_qtLoaded) {
			// Uses the association file found on the resource path if there is one. Otherwise a
			// relative file in the working directory is used, and it is only created on the first
			// save.
			URL qtFileURL = ResourceFinder.getResourceURL("QuickTimeAssociations.txt");
			if (qtFileURL != null) {
				try {
					m_qtAssocFile = new File(qtFileURL.toURI());
				} catch (Exception eURI) {
					m_qtAssocFile = new File(qtFileURL.getFile());
				}
			} else {
				LOG.warn("couldn't find QT config file creating new one.");
				m_qtAssocFile = new File("QuickTimeAssociations.txt");
			}
			loadAssociations(m_qtAssocFile);
			m_qtReady = true;
		}
		// Closing the window stops playback and hides the frame without disposing it, so the same
		// player can be shown again later.
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				stop();
				setVisible(false);
			}
		});
	}
	
	/**
	 * indicates QuickTime is available
	 * @return true if it is available
	 */
	public boolean isQuickTimeAvailable() {
		return m_qtLoaded;
	}

	/**
	 * indicates QuickTime is available and all aspects have been set up
	 * @return true if it is ready for use
	 */
	public boolean isQuickTimeReady() {
		if (isQuickTimeAvailable() && m_qtReady) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Showing is refused unless QuickTime is ready and showframe is set; hiding always goes
	 * through.
	 */
	public void setVisible(boolean b) {
		if (b && isQuickTimeReady() && showframe){
			super.setVisible(true);
			pack();
			toFront();
		} else if (!b) {
			super.setVisible(false);
		}
	}
	
	/**
	 * convert time into useful format....
	 * @param iTime time value in seconds...
	 */
	public static TimeCodeTime convertTime(int iTime) {
		TimeCodeTime tRetval = null;
		if (iTime >= 0) {
			tRetval = new TimeCodeTime();
			int iTemp = iTime;
			int iHours = (iTemp / (60*60));
			iTemp -= (iHours * (60*60));
			int iMinutes = (iTemp / 60);
			iTemp -= (iMinutes * 60);
			int iSeconds = iTemp;
			tRetval.setHours(iHours);
			tRetval.setMinutes(iMinutes);
			tRetval.setSeconds(iSeconds);
		}
		return tRetval;
	}
	
	/**
	 * set segment to play (segment is in seconds)
	 * @param iStart start time
	 * @param iEnd end time
	 */
	public void setSegment(int iStart, int iEnd) {
		if (isQuickTimeReady() && m_mc != null) {
			iStartTime = iStart;
			iEndTime = iEnd;
			if (iStartTime >= 0 && iEndTime >= 0) {
				try {
					TimeRecord tStart = new TimeRecord(1, iStartTime);
					TimeRecord tDuration = new TimeRecord(1, (iEndTime-iStartTime));
					m_mc.setSelectionBegin(tStart);
					m_mc.setSelectionDuration(tDuration);
					m_mc.setPlaySelection(true);
				} catch (QTException eQT) {
					LOG.error(eQT.getMessage());
				}
			} else {
				LOG.warn("Time values are incorrect!");
			}
		}
	}
	
	/**
	 * Frame numbers assume 30 frames per second: the time record has scale 30 and the frame as its
	 * value.
	 */
	public boolean goToFrame(int frame){
		boolean sucess = false;
		if(isQuickTimeReady() && m_mc != null && frame >= 0){
			try {
				TimeRecord tFrame = new TimeRecord(30, frame);
				m_mc.goToTime(tFrame);
				sucess = true;
			} catch (QTException eQT){
				LOG.error("QT error: " + eQT.toString());
			}
		}
		return sucess;
	}
	
	public boolean setFrameSegment(int startFrame, int endFrame){
		boolean sucess = false;
		if(isQuickTimeReady() && m_mc != null){ 
			m_startFrame = startFrame;
			m_endFrame = endFrame;
			if(m_startFrame >= 0 && m_endFrame >= 0){
				try {
					TimeRecord tStart = new TimeRecord(30, m_startFrame);
					TimeRecord tDuration = new TimeRecord(30, (m_endFrame-m_startFrame));
					m_mc.setSelectionBegin(tStart);
					m_mc.setSelectionDuration(tDuration);
					m_mc.setPlaySelection(true);
					sucess = true;
				} catch (QTException eQT){
					LOG.error("QT error: " + eQT.toString());
				}
			}
		}
		return sucess;
	}
	
	/**
	 * Moves only the selection start and turns off play-selection, so playback can run past the
	 * start freely.
	 */
	public boolean setStartFrame(int startFrame){
		boolean sucess = false;
		if(isQuickTimeReady() && m_mc != null){ 
			m_startFrame = startFrame;
			if(m_startFrame >= 0){
				try {
					TimeRecord tStart = new TimeRecord(30, m_startFrame);
					m_mc.setSelectionBegin(tStart);
					m_mc.setPlaySelection(false);
					sucess = true;
				} catch (QTException eQT){
					LOG.error("QT error: " + eQT.toString());
				}
			}
		}
		return sucess;
	}

	/**
	 * On failure the session is closed again but nothing is thrown; the caller checks whether the
	 * session is open.
	 */
	private void qtinit() {
		try {
			QTSession.open();
		} catch (quicktime.QTException eQT) {
			LOG.error("in qtinit "+eQT.getMessage(), eQT);
			QTSession.close();
		} catch(Throwable e) {
			LOG.error("in qtinit "+e, e);
			QTSession.close();
		}
	}
	
	public void goAway() {
		QTSession.close();
		try {
			dispose();
		} catch (Exception eErr) {
			;
		}
	}
	
	////////////
	// movies //
	////////////
	
	/**
	 * load movie file
	 * @param movieFile file to load
	 * @param dataFile data file to associate with movie file
	 * @return whether movie was loaded
	 */
	private boolean loadMovie(File movieFile, File dataFile) {
		boolean sucess = true;
		try {
			DataRef dMovie = new DataRef(new QTFile(movieFile));
			loadMovie(dMovie);
			m_loadedMovie = movieFile;
			m_dataFile = dataFile;
			setTitle("Movie Playback " + movieFile.getName());
		} catch(Exception e) {
			LOG.error("error loading movie (file): " + e.getMessage());
			sucess = false;
		}
		return sucess;
	}

	/**
	 * load movie using data reference
	 * @param dMovie a resolved data refrence
	 */
	private void loadMovie(DataRef dMovie) {
		try {
			m_movie = Movie.fromDataRef(dMovie, StdQTConstants.newMovieActive);
			m_mc = new MovieController(m_movie);
			m_mc.activate();
			m_mc.setKeysEnabled(true);
			if (m_qtComponent == null) {
				m_qtComponent = QTFactory.makeQTComponent(m_mc);
				add(m_qtComponent.asComponent());
			} else {
				m_qtComponent.setMovieController(m_mc);
			}
		} catch (QTException eQT) {
			LOG.error("error loading movie " + eQT.getMessage());
			throw new RuntimeException(eQT);
		}
	}

	/**
	 * play movie...
	 */
	public void play() {
		if (m_mc != null) {
			setVisible(true);
			try {
				// Plays at rate 1, which is normal forward speed.
				m_mc.prerollAndPlay(1);
				System.out.println("----> " + m_mc.getMovie().getActiveSegment().toString());
			} catch(QTException eQT) {
				LOG.error("error playing movie: " + eQT.getMessage());
			}
		}
	}

	/**
	 * halt playback and return current time in seconds...
	 * @return time in seconds of current playback time
	 */
	public int stop() {
		if (m_mc != null) {
			try {
				m_mc.play(0);
				return getCurrentTime();
			} catch (QTException eQT) {
				LOG.error("error stopping movie: " + eQT.getMessage());
			}
		}
		return (-1);
	}
	
	/**
	 * return current time in seconds
	 * @return current movie time
	 */
	public int getCurrentTime() {
		if (m_mc != null) {
			try {
				// Converts movie time units to seconds, truncated. For example, 1500 at time scale
				// 600 gives 2.
				return (int)(m_mc.getCurrentTime() / m_mc.getTimeScale());
			} catch (QTException eQT) {
				LOG.error("error getting the time: " + eQT.getMessage());
			}
		}
		return (-1);
	}

	/**
	 * return current frame (at 30 frames per second)
	 * @return current movie frame
	 */
	public int getCurrentFrame() {
		if (m_mc != null) {
			try {
				// Converts movie time units to a 30 fps frame. For example, 1500 at scale 600
				// gives 75.
				return (int)(m_mc.getCurrentTime() * 30 / m_mc.getTimeScale());
			} catch (QTException eQT) {
				LOG.error("error getting the time: " + eQT.getMessage());
				return 0;
			}
		}
		return 0;
	}
	
	/**
	 * return current movie time minus the offset
	 * @return current time minus offset
	 */
	public int getCurrentPosition() {
		if (m_mc != null) {
			try {
				// This converts the offset, which is stored in frames, to movie time units before
				// subtracting it.
				return ((int)(m_mc.getCurrentTime()) - m_offset * m_mc.getTimeScale() / 30);
			} catch (QTException eQT) {
				LOG.error("error getting the time: " + eQT.getMessage());
			}
		}
		return (0);
	}

	/**
	 * move playback to a different time...
	 * @param iSeconds time in seconds to jump to...
	 */
	public void jump(int iSeconds) {
		if (m_mc != null) {
			try {
				stop();
				TimeRecord tStart = new TimeRecord(1, iSeconds);
				m_mc.setPlaySelection(false);
				m_mc.goToTime(tStart);
				play();
			} catch(QTException eQT) {
				LOG.error("error jumping to location: " + eQT.getMessage());
			}
		}			
	}

	/**
	 * return the movie controller
	 * @return movie controller
	 */
	public MovieController getMovieController() {
		return (m_mc);	
	}

	/**
	 * return movie duration
	 * @return movie duration
	 */
	public int getDuration() {
		if (m_mc != null) {
			try {
				return (m_mc.getMovie().getDuration());
			} catch (QTException eQT) {
				LOG.error("error getting movie duration " + eQT.getMessage());
				return (-1);
			}
		}
		return (-1);
	}

	/////////////////////////////////
	// data file - movie mapping //
	/////////////////////////////////

	/**
	 * looks up the movie file associated with the data file (if any)
	 * and makes it the current
	 * @param dataFile data file to look up
	 * @return whether an associated movie was loaded
	 */
	public boolean lookupMovieAssociatedWithFile(File dataFile) {
		// Lookup keys are absolute paths, so the same file reached through a different path is not
		// found.
		if (m_fileAssoc == null) {
			return false;
		}
		String dataFileName = getFileName(dataFile);
		String movieFileName = m_fileAssoc.get(dataFileName);
		if (movieFileName == null) {
			return false;
		}
		File movieFile = new File(movieFileName);
		Integer offset = m_movieOffset.get(getKey(dataFileName, movieFileName));
		boolean set = loadMovie(movieFile, dataFile);
		// The offset is applied only when the load succeeds. An association loaded from disk
		// always has a stored offset.
		if (set) {
			m_offset = offset;
		}
		return set;
	}
	
	/**
	 * return true if the association was created
	 * @param dataFile data file
	 * @param movieFile movie file to load and associate
	 * @param offset movie offset
	 * @return whether the movie was loaded and the association saved
	 */
	public boolean setMovieAssociatedWithFile(File dataFile, File movieFile, int offset) {
		boolean load = loadMovie(movieFile, dataFile);
		if (!load) {
			return false;
		}
		m_offset = offset;
		boolean assoc = setNewAssociation(dataFile, movieFile, new Integer(m_offset));
		return assoc;
	}

	/**
	 * set the association between text file and movie file
	 * @param dataFile data file
	 * @param movieFile movie file
	 * @param movieOffset movie offset
	 */
	private boolean setNewAssociation(File dataFile, File movieFile, Integer movieOffset) {
		String dataFileName = getFileName(dataFile);
		String movieFileName = getFileName(movieFile);
		m_fileAssoc.put(dataFileName, movieFileName);
		m_movieOffset.put(getKey(dataFileName, movieFileName), movieOffset);
		boolean sucess = saveAssociations(m_qtAssocFile);
		return sucess;
	}
	
	/**
	 * Records the frame currently showing as the offset for the loaded data/movie pair and
	 * rewrites the whole association file.
	 */
	public boolean updateOffset() {
		if (m_mc != null) {
			int curFrame = getCurrentFrame();
			m_offset = curFrame;
			LOG.debug("setting offset to current frame " + m_offset);
			m_movieOffset.put(getKey(m_dataFile, m_loadedMovie), new Integer(m_offset));
			boolean sucess = saveAssociations(m_qtAssocFile);
			return sucess;
		} else {
			return false;
		}
	}
	
	/**
	 * Times are in milliseconds and become 30 fps frames shifted by the offset. For example, 2000
	 * ms with offset 10 gives frame 70.
	 */
	public boolean setSegmentWithOffset(int startTime, int endTime) {
		int startFrame = (startTime * 30/1000) + m_offset;
		int endFrame = (endTime * 30/1000) + m_offset;
		LOG.debug("setting start frame to " + startFrame + " and end frame " + endFrame + " offset is " + m_offset);
		goToFrame(startFrame);
		return setFrameSegment(startFrame, endFrame);
	}

	public boolean setStartFrameWithOffset(int startTime) {
		int startFrame = (startTime * 30/1000) + m_offset;
		LOG.debug("setting start frame to " + startFrame + " offset is " + m_offset);
		goToFrame(startFrame);
		return setStartFrame(startFrame);
	}

	/**
	 * save associations to disk
	 * @return boolean indicating success
	 */
	private boolean saveAssociations(File assocFile) {
		boolean sucess = true;
		Enumeration<String> keys = m_fileAssoc.keys();
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(assocFile));
			while (keys.hasMoreElements()) {
				String dataFile = keys.nextElement();
				String movieFile = m_fileAssoc.get(dataFile);
				String offset = m_movieOffset.get(getKey(dataFile, movieFile)).toString();
				bw.write(dataFile + "*" + movieFile + "*" + offset);
				bw.newLine();
			}
			bw.close();
		} catch (IOException eIO) {
			sucess = false;
		}
		return sucess;
	}
	
	/**
	 * load associations from disk
	 */
	private void loadAssociations(File assocFile) {
		m_fileAssoc = new Hashtable<String, String>();
		m_movieOffset = new Hashtable<String, Integer>();
		try {
			BufferedReader br = new BufferedReader(new FileReader(assocFile));
			// Every line is expected to hold three '*'-separated fields.
			while (br.ready()) {
				StringTokenizer st = new StringTokenizer(br.readLine(), "*");
				String dataF = st.nextToken();
				String movieF = st.nextToken();
				String movieOffsetStr = st.nextToken();
				Integer movieOffset = Integer.valueOf(movieOffsetStr);
				m_fileAssoc.put(dataF, movieF);
				m_movieOffset.put(getKey(dataF, movieF), movieOffset);
			}
		} catch (FileNotFoundException eE) {
		} catch (IOException eIO) {
		}
	}

	private String getFileName(File file) {
		return file.getAbsolutePath();
	}
	
	private String getKey(File dataFile, File movieFile) {
		String dataFileName = getFileName(dataFile);
		String movieFileName = getFileName(movieFile);
		return getKey(dataFileName, movieFileName);
	}
	
	/**
	 * The same '*' separator joins the pair into the offset-map key.
	 */
	private String getKey(String dataFileName, String movieFileName) {
		return dataFileName + "*" + movieFileName;
	}
}
