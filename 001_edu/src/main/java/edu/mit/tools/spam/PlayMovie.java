/*
 * Wraps a QuickTime movie and its hidden controller behind a QTComponent, offering playback,
 * seeking, stepping and region playback. A TaskThread runs an UpdateTask, added once per
 * construction, that polls the movie time and tells every registered TimeUpdateListener when it
 * changes. startPlayer starts that thread and stopPlayer stops it. Both the play rate and the step
 * length are scaled by play_rate_correction, and errors while reading or setting the time end the
 * program through goAway.
 */
package edu.mit.tools.spam;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import quicktime.QTException;
import quicktime.QTSession;
import quicktime.app.time.TaskThread;
import quicktime.app.time.Tasking;
import quicktime.app.view.QTComponent;
import quicktime.app.view.QTFactory;
import quicktime.qd.QDRect;
import quicktime.std.StdQTException;
import quicktime.std.clocks.TimeRecord;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;
import quicktime.std.movies.media.DataRef;

public class PlayMovie   {
  protected QTComponent qtc;
	protected MovieController myController;
  private Movie m;
	
  public PlayMovie(File theFile) throws QTException {

    String uri = fixURI(theFile);
		
    System.out.println(uri);
		
    DataRef urlMovie = new DataRef(uri);
    m = Movie.fromDataRef(urlMovie, 257);

    myController = new MovieController(m);
    myController.setVisible(false);
		
    if (qtc == null) {
      qtc = QTFactory.makeQTComponent(myController);
    } else
      qtc.setMovieController(myController);
		
    // Field initializers run before the constructor body, so m_taskthread exists here; the task
    // does not run until startPlayer starts the thread.
    m_taskthread.addMember(new UpdateTask());
  }

  public PlayMovie(Movie movie) throws QTException {
    m = movie;
    myController = new MovieController(movie);
    myController.setVisible(false);
		
    if (qtc == null) {
      qtc = QTFactory.makeQTComponent(myController);
    } else
      qtc.setMovieController(myController);
		
    m_taskthread.addMember(new UpdateTask());
  }
	
  public QTComponent getComponent() {
    return qtc;
  }
	
  public Movie getMovie() throws QTException {
    return m;
  }
	
  public static void goAway() {
    QTSession.close();
    System.exit(0);
  }
	
  /**
   * Swaps in a new movie and controller while keeping the existing component, which then shows the
   * new controller; QuickTime failures are reported rather than thrown.
   */
  public void setMovie(File theFile) {
    try {
      String uri = fixURI(theFile);
			
      System.out.println(uri);
			
      DataRef urlMovie = new DataRef(uri);
      m = Movie.fromDataRef(urlMovie, 257);
			
      myController = null;
			
      myController = new MovieController(m);
      myController.setVisible(false);
			
      qtc.setMovieController(myController);
    } catch (QTException e) {
      ErrorHandler.handleError("Could not load movie: "+theFile.getPath(), e);
    }
  }
	
  public static String fixURI(File theFile)
  {
    String uri = theFile.toURI().toString().replaceFirst("file:/", "file:///");
    uri = uri.replace('\\', '/');
		
    // windows case
    if (uri.charAt(1) == ':')
      uri = "file:///"+uri;
				
    uri = uri.replaceAll("%20", " ");
    return uri;
  }
	
  public void playRegionOnly(boolean playSelection) {
    try {
      myController.setPlaySelection(playSelection);
    } catch (Exception e) {
      ErrorHandler.handleError("Could not play this region.", e);
    }
  }
	
  public boolean playFrameSegment(int startFrame, int endFrame) {
    boolean success = true;
    int m_startFrame = startFrame;
    int m_endFrame = endFrame;
		
    // Resets the movie to time 0 before setting a selection, even when the frames are then
    // rejected.
    setTime(0);
		
    if (m_startFrame < 0 || m_endFrame < 0) 
      success = false;
    else
      try {
	//construct movie timerecords for these parameters
	int frame_rate = (int) myController.getTimeScale();
	// Frames are counted in the controller's time scale: with scale 600, frames 600 to 1800 give a
	// selection starting at 1 second and lasting 2 seconds.
	TimeRecord tStart = new TimeRecord(frame_rate, m_startFrame);
	TimeRecord tDuration = new TimeRecord(frame_rate, m_endFrame - m_startFrame);
	      
	// set the selection in the movie controller
	myController.setSelectionBegin(tStart);
	myController.setSelectionDuration(tDuration);
	myController.setPlaySelection(true);
      } catch (QTException eQT) {
	success = false;
      } 
    return success;
  }
	

  public void setSize(Dimension size) {
    try {
      myController.setBounds(new QDRect( (int) size.getWidth(), (int) size.getHeight()));
    } catch (StdQTException e) {
      ErrorHandler.handleError("Could not resize the movie controller successfully.", e);
    }
  }
	
  public void setTime(int time) {
    try {
      int scale = qtc.getMovie().getTimeScale();
			
      qtc.getMovie().setTime(new TimeRecord(scale, time));
    } catch (Exception e) {
      ErrorHandler.seriousError("There was a problem setting the time.", e);
      // A failure here is treated as unrecoverable: after the dialog the session is closed and the
      // process exits.
      goAway();
    }
  }
	
  public int getTime() {
    try {
      return qtc.getMovie().getTime();
    } catch (Exception e) {
      ErrorHandler.seriousError("There was a problem getting the time.", e);
      goAway();
    }
    return -1;
  }
	
  public int getDuration() {
    try {
      return qtc.getMovie().getDuration();
    } catch (Exception e) {
      ErrorHandler.seriousError("There was a problem getting the duration of this movie.", e);
      goAway();
    }
    return -1;
  }
	
  public int getDurationInMillis() {
    try {
      // Multiplying as a long avoids int overflow on long movies; a duration of 1200 at scale 600
      // gives 2000 ms.
      return (int) (((long) getDuration()*1000)/qtc.getMovie().getTimeScale());
    } catch (Exception e) {
      ErrorHandler.seriousError("There was a problem getting the duration of this movie.", e);
      goAway();
    }
    return -1;
  }
	

  public void setPlayRateCorrection(float rate) {
    play_rate_correction = rate;
  }

  public float getPlayRateCorrection() {
    return this.play_rate_correction;
  }

  public void addUpdateListener(TimeUpdateListener tul) {
    this.updateListeners.add(tul);
  }
	
  public class UpdateTask extends Tasking {
    int prev_time;
		
    public UpdateTask() {
      super();
    }
		
    // notifies the listeners whenever the movie time has moved
    public void task() throws QTException {
      // prev_time starts at 0, so a movie sitting at time 0 produces no notice; after the time
      // moves, listeners are told on the next poll.
      int time = getTime();
			
      if (time != prev_time)
	notifyUpdateListeners();
			
      prev_time = getTime();
    }
  }
	
  /**
   * A non-zero rate starts the polling thread and zero stops it; the requested rate is multiplied
   * by play_rate_correction before playing.
   */
  public void startPlayer( float rate ) {
    if (rate != 0.0f)
      m_taskthread.start();
    else
      m_taskthread.stop();
				
    try {
      if (myController != null)
	myController.prerollAndPlay(rate*play_rate_correction);
      else
	ErrorHandler.smallError("There is no movie loaded yet.");
    } catch (QTException err) {
      ErrorHandler.handleError("Problem playing the movie.", err);
    }
  }
	
  public void stopPlayer() {
    m_taskthread.stop();
    try {
      if (m != null) {
	m.stop();
      }
    } catch (QTException err) {
      ErrorHandler.seriousError("Quicktime Error", err);
    }
  }
	
  public void setStepSize(int new_step_size) {
    step_size = new_step_size;
  }
	
  public int getStepSize() {
    return step_size;
  }
	
  public void stepForward() {
    stopPlayer();
		
    // Step length is scaled like the rate: step 35 at correction 1.0 from time 100 goes to 135,
    // clamped to duration - 1 at the end.
    int new_time = getTime() + (int) (step_size*play_rate_correction);
		
    if (new_time < getDuration())
      setTime(new_time);
    else
      setTime(getDuration() - 1);
		
    // Listeners are told directly, since stopPlayer has just stopped the polling thread.
    this.notifyUpdateListeners();
  }
	
  public void stepBackward() {
    stopPlayer();
		
    // Backward steps clamp at 0, so stepping back from time 20 with step 35 lands on 0.
    int new_time = getTime() - (int) (step_size*play_rate_correction);
		
    if (new_time > 0)
      setTime(new_time);
    else
      setTime(0);
		
    this.notifyUpdateListeners();
  }
	
  public void rewind() {
    stopPlayer();
    setTime(0);
		
    for (Iterator it=this.updateListeners.iterator(); it.hasNext();)
      ((TimeUpdateListener)it.next()).updateTime(getTime());
  }
	
  private void notifyUpdateListeners() {
    for (Iterator it=this.updateListeners.iterator(); it.hasNext();)
      ((TimeUpdateListener)it.next()).updateTime(getTime());
  }
	
  protected TaskThread m_taskthread = new TaskThread("default");
  protected ArrayList<TimeUpdateListener> updateListeners = new ArrayList<TimeUpdateListener>();
  
  protected float play_rate_correction = 1.00f;
  /**
   * Default step of 35 movie time units for stepForward and stepBackward.
   */
  protected int step_size = 35;
}
