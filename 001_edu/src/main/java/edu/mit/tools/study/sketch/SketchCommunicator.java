package edu.mit.tools.study.sketch;

import edu.mit.tools.study.sketch.MessageQueue.MsgType;
import edu.mit.tools.study.sketch.SketchMessageEvent.SketchMessageType;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.UUID;

/**
 * Relays sketch data between connected clients and records it through a message queue into a
 * multimodal action history. Page saving and clearing is deferred until every client has drained
 * its data into the queue.
 */
public class SketchCommunicator {
	
	private ArrayList<SketchClient> m_clients = new ArrayList<SketchClient>();
	private MultimodalActionHistoryConverter m_multimodalActionHistory;
	private String m_path = "";
	private String m_localPath = "";
	private String m_baseFileName = "";
	private String m_fileSuffix = "";
	private int m_sketchNumber = 1;
	private List<SketchMessageListener> m_listeners;
	
	private MessageQueue m_messageQueue;
	private int m_sketchClientCount = 0;
	private MessageQueueMonitor m_messageQueueMonitor = null;
	private boolean m_messageQueueMsg;
	
	/**
	 * Standard constructor.
	 */
	public SketchCommunicator()
	{
		System.out.println("in sketch comm");
		m_multimodalActionHistory = new MultimodalActionHistoryConverter();
		// The queue writes into this history; whenever the history is replaced, the queue must be
		// pointed at the new one.
		m_messageQueue = new MessageQueue(m_multimodalActionHistory);
		m_messageQueue.start();
	}
	
	/**
	 * Add a client to the sketch communication.
	 * @param sketchSocket A socket for receiving and sending text sketch data.
	 * @param sketchInputSocket A socket for receiving binary ink (InkCollectorClient) data.
	 */
	public synchronized void addClient(Socket sketchSocket, Socket sketchInputSocket)
	{
		System.out.println("adding new client");
		SketchClient sketch = new SketchClient(sketchSocket, sketchInputSocket, this);
		m_clients.add(sketch);
		sketch.start();
		
		// The client count fixes how many tokens a later save-and-clear waits for, so it must be
		// raised for each added client.
		increaseSketchClientCount();
		m_multimodalActionHistory.newClient(sketch.getUsername());
	}
	
	/*
	 * Data coming in from sketch clients are passed on to all sketch clients.
	 */
	/* START Data from clients */
	/**
	 * Delivers a new point to be added and sent to all clients.
	 * @param sender The ID of the client.
	 * @param msg The point that was added.
	 */
	public synchronized void newPoint(UUID sender, String msg)
	{
		// The message is queued for the history before it is broadcast, so the record keeps the
		// order in which this method receives messages.
		m_messageQueue.addMessage(MsgType.POINT, msg);
		// The sender is in m_clients too; each client gets the sender ID and can decide whether to
		// skip its own data.
		for(int i = 0; i < m_clients.size(); i++)
		{
			SketchClient sketch = m_clients.get(i);
			sketch.sendNewPoint(sender, msg);
		}
	}
	
	/**
	 * Delivers multiple new points to be added and sent to all clients.
	 * @param sender The ID of the client.
	 * @param msg The points that were added.
	 */
	public synchronized void newPoints(UUID sender, String msg)
	{
		m_messageQueue.addMessage(MsgType.POINTS, msg);
		for(int i = 0; i < m_clients.size(); i++)
		{
			SketchClient sketch = m_clients.get(i);
			sketch.sendNewPoints(sender, msg);
		}
	}
	
	/**
	 * Delivers a new stroke to be added and sent to all clients.
	 * @param sender The ID of the client.
	 * @param msg The stroke points that were added.
	 */
	public synchronized void newStroke(UUID sender, String msg)
	{
		m_messageQueue.addMessage(MsgType.STROKE, msg);
		for(int i = 0; i < m_clients.size(); i++)
		{
			SketchClient sketch = m_clients.get(i);
			sketch.sendNewStroke(sender, msg);
		}
	}
	
	/**
	 * Delivers a new edit from a specific client.
	 * @param sender The ID of the client.
	 * @param msg The edit command.
	 */
	public synchronized void newEdit(UUID sender, String msg)
	{
		m_messageQueue.addMessage(MsgType.EDIT, msg);
		for(int i = 0; i < m_clients.size(); i++)
		{
			SketchClient sketch = m_clients.get(i);
			sketch.sendNewEdit(sender, msg);
		}	
	}
	/* END Data from clients */
	
	
	/**
	 * Adds a token to the queue, counted by the queue monitor.
	 */
	public synchronized void newSketchToken()
	{
		// Carries no data. The monitor counts these tokens to learn that a client has stopped
		// sending.
		m_messageQueue.addMessage(MsgType.TOKEN, "");
	}
	
	/**
	 * Clears the sketch, resetting everything to empty.
	 */
	private synchronized void clearSketch()
	{
		for(int i = 0; i < m_clients.size(); i++)
		{
			SketchClient sketch = m_clients.get(i);
			sketch.sendClearSketch();
		}
		// Header information is carried into the empty copy so each saved page keeps it.
		m_multimodalActionHistory = m_multimodalActionHistory.createEmptyCopyWithHeaderInfo();
		m_messageQueue.setHistory(m_multimodalActionHistory);
		// The next saved page gets the next number, e.g. after the first clear a base name "s"
		// with suffix ".xml" gives "s2.xml".
		m_sketchNumber++;
	}
	
	/**
	 * Sets the file location that the pages will be saved to. Note that
	 * each page will be numbered according to how many pages have been drawn
	 * since this was set.
	 * @param path Network path to save files to. Attempted first.
	 * @param localPath Local path in case the network path write fails.
	 * @param baseFileName The filename (in a full path sense it would be the \..\ etc. + this name) of the file.
	 * @param suffix The file extension of the saved pages.
	 */
	public void setSaveFile(String path, String localPath, String baseFileName, String suffix)
	{
		m_path = path;
		m_localPath = localPath;
		m_baseFileName = baseFileName;
		m_fileSuffix = suffix;
		// Numbering restarts at 1 so that the first page saved under the new name is file 1.
		m_sketchNumber = 1;
	}
	
	/**
	 * Saves the current single page sketch in memory.
	 * @param saveLocally True to choose the local file setting.
	 * @return True if the file was saved, false otherwise.
	 */
	private boolean saveFile(boolean saveLocally)
	{
		// Nothing is written unless all four settings are non-empty, so the local path must also
		// be set for a network save to happen.
		if(!"".equals(m_baseFileName) && !"".equals(m_path) && !"".equals(m_localPath) && !"".equals(m_fileSuffix))
		{
			// Example: base "study", page 3, suffix ".xml" give "study3.xml".
			String filename = m_baseFileName + m_sketchNumber + m_fileSuffix;
			
			File dir;
			if(!saveLocally)
				dir = new File(m_path);
			else
				dir = new File(m_localPath);
			
			// A missing directory is created first, so a new path does not make the save fail.
			if(!dir.exists())
				dir.mkdirs();
			
			File file = new File(dir, filename);
			
			return m_multimodalActionHistory.saveFile(file);
		}
		return false;
	}

	/**
	 * Calls a save that tries a network path first and if not successful
	 * tries a local save. Displays a messages depending on whether
	 * either of the saves was successful.
	 * @return True if the save was successful, false otherwise.
	 */
	private boolean saveFile()
	{
		// Try network path:
		boolean success = saveFile(false);
		if(success)
			fireSketchErrorEvent(SketchMessageType.MESSAGE, "Saved");
		else
		{
			// Try local save:
			success = saveFile(true);
			if(success)
				fireSketchErrorEvent(SketchMessageType.ERROR, "Saved locally!");
			else
				fireSketchErrorEvent(SketchMessageType.ERROR, "Could not save at all!");
		}
		
		return success;
	}
	
	/**
	 * A notification from a client of when a stroke has ended.
	 * @param sender The ID of the client.
	 * @param msg The end stroke text.
	 */
	public synchronized void endStroke(UUID sender, String msg)
	{
		m_messageQueue.addMessage(MsgType.ENDSTROKE, msg);
	}
	
	/**
	 * Sets the dpi for the multimodal action history.
	 * @param author The client the dpi belongs to.
	 * @param xDpi The x dots per inch for coordinates.
	 * @param yDpi The y dots per inch for coordinates.
	 */
	public synchronized void setDpi(String author, float xDpi, float yDpi)
	{
		m_multimodalActionHistory.setDpi(author, xDpi, yDpi);
	}

	/**
	 * Sets the studyName for the multimodal action history.
	 * @param studyName The name of the study taking place.
	 */
	public void setStudyName(String studyName)
	{
		m_multimodalActionHistory.setStudyName(studyName);
	}
	
	/**
	 * Sets the domainName for the multimodal action history.
	 * @param domainName The domain (matematics, etc) of the study taking place.
	 */
	public void setDomainName(String domainName)
	{
		m_multimodalActionHistory.setDomainName(domainName);
	}

	
	/*
	 * Methods relevant to saving and clearing the sketch.
	 * Essentially, the sketch is stopped, the data to be
	 * saved and cleared is collected into a queue. Then,
	 * once a token from each client has come in and the
	 * queue is empty, the save and clear is executed.
	 */
	/* START Methods for saving and clearing */
	/**
	 * Tells all clients to stop listening for data and adds
	 * a monitor to the queue so this can be executed at the correct time.
	 */
	public synchronized void startSaveAndClear()
	{
		startSaveAndClear(false);
	}
	
	/**
	 * Tells all clients to stop listening for data and adds
	 * a monitor to the queue so this can be executed at the correct time.
	 * @param sendMsg True to send a new page note once the sketch is cleared.
	 */
	public synchronized void startSaveAndClear(boolean sendMsg)
	{
		// Recorded even when a save is already pending, so the latest request decides whether a
		// new-page note follows.
		m_messageQueueMsg = sendMsg;
		// A pending monitor means a save is already under way, and a second request only updates
		// the note flag.
		if(m_messageQueueMonitor == null)
		{
			for (SketchClient sketchClient : m_clients) {
				sketchClient.sendStopSketch();
			}
			// The target is the client count at this moment. Clients that connect or disconnect
			// later do not change what this monitor waits for.
			m_messageQueueMonitor = new MessageQueueMonitor(m_messageQueue, m_sketchClientCount);
			m_messageQueueMonitor.start();
		}
	}
	
	/**
	 * Called from the queue monitor to do the actual saving
	 * and clearing of the sketch once the data finishes draining
	 * in the queue.
	 */
	protected void executeSaveAndClear()
	{
		// The save must come before the clear, because the clear replaces the history that is
		// being written.
		saveFile();
		clearSketch();
		if (m_messageQueueMsg)
			fireSketchErrorEvent(SketchMessageType.NOTE, "newpage," + Long.toString(System.currentTimeMillis()));
		
		synchronized (this)
		{
			for (SketchClient sketchClient : m_clients) {
				sketchClient.sendResumeSketch();
			}
			// Cleared last, so a new save-and-clear can only start after clients have resumed.
			m_messageQueueMonitor = null;
		}
	}
	
	/**
	 * Increases the count of sketch clients.
	 */
	private void increaseSketchClientCount()
	{
		m_sketchClientCount++;
	}
	
	/**
	 * Decreases the count of sketch clients.
	 */
	private void decreaseSketchClientCount()
	{
		// Floored at zero so that extra disconnect calls cannot make the count negative.
		m_sketchClientCount = Math.max(0, m_sketchClientCount - 1);	
	}
	
	public void sketchClientDisconnected()
	{
		decreaseSketchClientCount();
	}	
	/* END Methods for saving and clearing */
	
	
	/**
	 * A queue to monitor in a separate thread to clean up after a sketch messaging queue empties.
	 * Relies on a SketchClient integer token being passed through and being counted.
	 */
	class MessageQueueMonitor extends Thread
	{
		private int m_tokenTargetCount;
		private MessageQueue m_queue;
		
		public MessageQueueMonitor(MessageQueue queue, int tokenTargetCount)
		{
			m_queue = queue;
			m_tokenTargetCount = tokenTargetCount;
		}
		
		@Override
		public void run()
		{
			try {
				// If the target is zero, this step passes at once.
				while(m_queue.getTokenCount() < m_tokenTargetCount)
					Thread.sleep(100);
				
				while(!m_queue.isEmpty())
					Thread.sleep(100);
				
				executeSaveAndClear();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Adds listeners to be notified in case of an error or important message.
	 * @param l The listener to add.
	 */
	public synchronized void addSketchMessageListener(SketchMessageListener l)
    {
        if (m_listeners == null)
        	m_listeners = Collections.synchronizedList(new ArrayList<SketchMessageListener>());
        
        m_listeners.add(l);
    }

    /**
     * Removes a previously added listener.
     * @param l The listener to remove.
     */
    public synchronized void removeSketchErrorListener(SketchMessageListener l)
    {
        if (m_listeners == null)
        	m_listeners = Collections.synchronizedList(new ArrayList<SketchMessageListener>());
        
        m_listeners.remove(l);
    }
    
    /**
     * Notifies all listeners of an error or important message.
     * @param type Whether you want to send an error, message or note to the listeners.
     * @param message The message to send to each listener.
     */
    protected void fireSketchErrorEvent(SketchMessageEvent.SketchMessageType type, String message)
    {
        // This early check is made without the lock.
        if (m_listeners == null || m_listeners.isEmpty())
            return;
        
        SketchMessageEvent sme = new SketchMessageEvent(this, type, message);
        
        List<SketchMessageListener> targets;
        // Listeners are copied under the lock and then notified outside it, so a callback may add
        // or remove listeners without disturbing the loop.
        synchronized (this)
        {
        	targets = Collections.synchronizedList(new ArrayList<SketchMessageListener>());
            targets.addAll(m_listeners);
        }
        
        ListIterator<SketchMessageListener> e = targets.listIterator();
        
        while (e.hasNext())
        {
            SketchMessageListener l = e.next();
            l.sketchMessage(sme);
        }
    }
}
