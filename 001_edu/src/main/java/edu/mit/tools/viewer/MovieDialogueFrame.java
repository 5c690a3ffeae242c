package edu.mit.tools.viewer;

import edu.mit.tools.spam.PlayMovie;
import edu.mit.tools.spam.TimeUpdateListener;
import edu.mit.util.sphinx.SphinxClient;
import edu.mit.util.sphinx.SphinxResult;
import edu.mit.util.sphinx.SphinxWord;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import quicktime.QTException;

/**
 * MovieDialogueFrame is a frame that shows a movie and, when an
 *   audio file and a speech recognizer are given, a sound panel
 *   for that audio.  Speech results are passed on to registered
 *   SpeechResultListener(s).
 */
public class MovieDialogueFrame extends Frame
    implements TimeUpdateListener
{
    /**
     * A null or unloadable movie leaves m_movie null. Most delegating methods below then throw, as
     * does setUpdateListener.
     */
    public MovieDialogueFrame(String windowTitle, File movieFile,
                              File audioFile, SphinxClient sphinxClient)
    {
        super(windowTitle);
        setTitle(windowTitle);
        setLayout(new BorderLayout());
        
        m_movieFile = movieFile;
        m_audioFile = audioFile;
                
        if(m_movieFile != null){
            try{ 
                m_movie = new PlayMovie(m_movieFile);
                add(m_movie.getComponent().asComponent(), BorderLayout.CENTER);
                //resize qt component if window is scaled
                addComponentListener(new qtResizeAdapter(m_movie));
            }
            catch(QTException e){
                e.printStackTrace();
            }
        }
        
        m_sphinx = sphinxClient;

        // The sound panel exists only when both an audio file and a recognizer are given.
        // updateTime is registered only in that case, because it dereferences m_sound.
        if(m_audioFile != null && m_sphinx != null){
            //just visual feedback for acoustic input
            m_sound = new DialogueSoundPanel(m_audioFile, this);
            add(m_sound, BorderLayout.PAGE_END);
            if(m_movie != null)
                m_movie.addUpdateListener(this);
        }
    }
    
    public void setUpdateListener(TimeUpdateListener tul)
    {
        m_movie.addUpdateListener(tul);
    }
    
    /**
     * Adds an SpeechResult listener to the list.
     */
    synchronized public void addSpeechResultListener(SpeechResultListener l) {
        if (m_listeners == null) {
            m_listeners = Collections.synchronizedList(new ArrayList<SpeechResultListener>());
        }
        m_listeners.add(l);
    }

    /**
     * Removes an SpeechResult listener from the list.
     */
    synchronized public void removeSpeechResultListener(SpeechResultListener l) {
        // Creates the list even on removal, so the field is never null after either call.
        if (m_listeners == null) {
            m_listeners = Collections.synchronizedList(new ArrayList<SpeechResultListener>());
        }
        m_listeners.remove(l);
    }

    /**
     * Notify all listeners that have registered for this event, by
     * invoking their <code>newSpeechResult</code> method.
     */
    protected void fireSpeechResultEvent(SphinxResult result) {
        // if we have no listeners, do nothing
        if (m_listeners == null || m_listeners.isEmpty()) {
            return;
        }
        
        // Create the event
        SpeechResultEvent sre = new SpeechResultEvent(this, result, m_author, getAudioFilename());
        
        // Make a copy of the list and then fire the events.
        List<SpeechResultListener> targets;
        // Copies the listener list under the same lock as add and remove. Listeners can then add
        // or remove themselves while being notified, without affecting this pass.
        synchronized(this) {
            targets = Collections.synchronizedList(new ArrayList<SpeechResultListener>());
            targets.addAll(m_listeners);
        }
        
        ListIterator<SpeechResultListener> e = targets.listIterator();
        while (e.hasNext()) {
            SpeechResultListener srl = e.next();
            srl.newSpeechResult(sre);
        }
    }
    
    public int getDuration()
    {
        return m_movie.getDuration();
    }
    
    public String getAudioFilename()
    {
    	if ( m_audioFile != null )
    	{
    		return m_audioFile.getName();
    	}
    	
    	return "";
    }
    
    public int getDurationInMillis()
    {
        return m_movie.getDurationInMillis();
    }
    
    public void setTime(int time)
    {
        m_movie.setTime(time);
    }
    
    public int getTime()
    {
        return m_movie.getTime();
    }
    
    public void playSegment(int startFrame, int endFrame)
    {
        // The result is ignored. The player is started at normal rate either way, whether or not a
        // segment was set.
        if(m_movie.playFrameSegment(startFrame, endFrame)){
            //playing a segment
        }
        //start player
        m_movie.startPlayer(1.0f);
    }
    
    public void setPlayRateCorrection(float correctionFactor)
    {
        m_movie.setPlayRateCorrection(correctionFactor);
    }
    
    public void startPlayer(float playRate)
    {
        m_movie.startPlayer(playRate);
    }
    
    public void stopPlayer()
    {
        m_movie.stopPlayer();
    }
    
    public void stepForward()
    {
        m_movie.stepForward();
    }
    
    public void stepBackward()
    {
        m_movie.stepBackward();
    }
    
    public void rewind()
    {
        m_movie.rewind();
    }
    
    public class qtResizeAdapter extends ComponentAdapter {
        PlayMovie m_pm;
        
        public qtResizeAdapter(PlayMovie pm) {
            m_pm = pm;
        }
        public void componentResized(ComponentEvent e) {
            Dimension currentSize = e.getComponent().getSize();
            Dimension newSize;

            // With a sound panel present, the movie gets two thirds of the frame height, leaving
            // the rest for the panel at the bottom.
            if(m_sound  != null){
                newSize = new Dimension(currentSize.width,
                                        currentSize.height * 2 / 3);
            }else{
                newSize = currentSize;
            }
            m_pm.setSize(newSize);
        }
    }
    
    public void updateTime(int frame)
    {
        // keep the sound panel in step with the movie
        m_sound.setSample(m_sound.computeSampleFromFrame( frame ));
    }

    /**
     * Request speech recognition and forced alignment for the
     * given text and the given time range.  At the end of the call,
     * the SpeechResultListener(s) are fired if successful.
     *
     * @return null on success, otherwise a description of the error
     */
    public String processSpeechElement(int start, int end, String text)
    {
        // The recognizer is given only the file name, not its path.
        boolean success = m_sphinx.processFile( m_audioFile.getName() );
        
        if ( success )
        {
            // forced align the word if it was processed
            m_sphinx.forceAlign(start, end, text);
            SphinxResult result = m_sphinx.retreiveResult();
            
        	if ( result.hasErrors() )
        	{
                return result.toString();
        	}
        	else
        	{
        		fireSpeechResultEvent(result);
        		return null;
        	}
        }

        // A failed processFile returns this message without contacting any listener. Recognizer
        // errors return the result text instead.
        return "Error processing audio file";
    }
    
    /**
     * Force the given word to exist between the start and end points,
     * labelled as a manual result, and pass it on to the
     * SpeechResultListener(s).
     */
    public void forceSpeech(int start, int end, String word)
    {
        // Builds a result directly, without the recognizer. The word is marked "manual" so
        // listeners can tell it apart from aligned output.
        SphinxResult forcedResult = new SphinxResult();
        SphinxWord w = new SphinxWord(word, start, end);
        
        w.setLabelSource("manual");

        forcedResult.addResult(w);

        fireSpeechResultEvent(forcedResult);
    }
    
    public void setTextAndRegion(String text, int startTimeMillis, 
                                 int endTimeMillis)
    {
        if (m_sound != null)
            m_sound.setTextAndRegion(text, startTimeMillis, endTimeMillis);
    }
    
    /**
     * Records who is doing this UI.
     */
    public void setAuthor(String author) {
    	m_author = author;
    }
    
    /**
     * Get the author.
     */
    public String getAuthor() {
    	return m_author;
    }
    
    private File m_movieFile = null;
    private File m_audioFile = null;
    private PlayMovie m_movie = null; //use PlayMovie rather than java movie
    private String m_author = null;
    private DialogueSoundPanel m_sound = null;
    private SphinxClient m_sphinx = null;
    
    /** A list of the registered SpeechResultListener(s). */
    private List<SpeechResultListener> m_listeners;
}
