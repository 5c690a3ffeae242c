package edu.mit.tools.study.sketch;

import edu.mit.tools.study.StudyClient;
import edu.mit.tools.study.sketch.SketchMessageEvent.SketchMessageType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

/**
 * Study component that owns the sketch server and forwards its messages and notes to the study
 * controller.
 */
public class SketchControllerClient extends StudyClient implements SketchMessageListener 
{
	private SketchListener m_sketchListener;
	private List<SketchNoteListener> m_listeners;
	
	public SketchControllerClient(Properties props)
	{
		super(props);
		
		// These properties must be present and numeric; otherwise parseInt throws and the client
		// is never built.
		int socketTimeout = Integer.parseInt(m_props.getProperty("socketTimeout"));
		int sketchPort = Integer.parseInt(m_props.getProperty("sketchPort"));
		int sketchInputPort = Integer.parseInt(m_props.getProperty("sketchInputPort"));
		m_sketchListener = new SketchListener(sketchPort, sketchInputPort, socketTimeout);
		// Null values are skipped by setSketchParameters, so these two properties are optional.
		m_sketchListener.setSketchParameters(
				m_props.getProperty("studyType"),
				m_props.getProperty("studyDomain"));
		
		m_sketchListener.start();
		
		// Registered after the listener thread starts, so events fired earlier are not seen here.
		m_sketchListener.addSketchMessageListener(this);
	}
	
	/**
	 * Sends the sketch controller specs to the previous
	 * component expecting them.
	 */
	@Override
	public void sendSpecs()
	{	
		Properties sys = System.getProperties();
		String os = sys.getProperty("os.name");
		
		m_out.println("Sketch Controller,Mediates data from TabletPCs," + os);
	}

	@Override
	public String getSuffix()
	{
		return ".xml";
	}
	
	public SketchCommunicator getSketchCommunicator() {
		return m_sketchListener.getSketchCommunicator();
	}


	/**
	 * Sets the save file for the sketches.
	 * @param studyID Study ID to attach to sketches.
	 * @param path Network path to save files to. Attempted first.
	 * @param localPath Local path to save files to in case network path does not work.
	 * @param file Base filename (see SketchListener.setSaveFile).
	 */
	@Override
	public void startExecuting(String studyID, String path, String localPath, String file, String startCommandParameter)
	{
		super.startExecuting(studyID, path, localPath, file, startCommandParameter);
		// The file suffix comes from getSuffix, so saved pages end in ".xml".
		m_sketchListener.setSaveFile(path, localPath, file, getSuffix());
	}
	
	@Override
	public void stopRecording()
	{
		super.stopRecording();
		// This only starts the save; the file is written later on the monitor thread once the
		// clients' data has drained.
		m_sketchListener.saveAndClearSketch();
	}
		
	/**
	 * Sends messages from the sketch server to the main study controller.
	 * @param sme A message from the sketch server.
	 */
	public void sketchMessage(SketchMessageEvent sme) {
		
		// MESSAGE and ERROR go to the controller as status and error messages; NOTE goes to local
		// note listeners.
		if(sme.getType().equals(SketchMessageType.MESSAGE))
			sendStatusMsg(sme.getMessage());
		else if(sme.getType().equals(SketchMessageType.ERROR))
			sendErrorMsg(sme.getMessage());
		else if(sme.getType().equals(SketchMessageType.NOTE)) {
			fireSketchNoteEvent(sme.getMessage());
		}
	}
	
	/**
	 * Starts accepting connections from sketch clients.
	 */
	public void listenForSketchClients() {
		m_sketchListener.startListening();
		
	}
	
	public void stopListening() {
		m_sketchListener.stopListening();
		
	}
	
	/**
	 * Adds listeners to be notified of sketch notes.
	 * @param l The listener to add.
	 */
	public synchronized void addSketchNoteListener(SketchNoteListener l)
    {
        if (m_listeners == null)
        	m_listeners = Collections.synchronizedList(new ArrayList<SketchNoteListener>());
        
        m_listeners.add(l);
    }

    /**
     * Removes a previously added listener.
     * @param l The listener to remove.
     */
    public synchronized void removeSketchNoteListener(SketchNoteListener l)
    {
        if (m_listeners == null)
        	m_listeners = Collections.synchronizedList(new ArrayList<SketchNoteListener>());
        
        m_listeners.remove(l);
    }
    
    /**
     * Notifies all listeners of a sketch note.
     * @param message The message to send to each listener.
     */
    protected void fireSketchNoteEvent(String message)
    {
        if (m_listeners == null || m_listeners.isEmpty())
            return;
        
        SketchNoteEvent sne = new SketchNoteEvent(this, message);
        
        List<SketchNoteListener> targets;
        // The same copy-then-notify pattern as in SketchCommunicator lets listeners change the
        // list during a callback.
        synchronized (this)
        {
        	targets = Collections.synchronizedList(new ArrayList<SketchNoteListener>());
            targets.addAll(m_listeners);
        }
        
        ListIterator<SketchNoteListener> e = targets.listIterator();
        
        while (e.hasNext())
        {
            SketchNoteListener l = e.next();
            l.sketchNote(sne);
        }
    }
}
