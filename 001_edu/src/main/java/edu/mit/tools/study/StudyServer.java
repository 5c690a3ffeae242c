/*
 * Keeps the list of connected study clients and drives them through a study. Each command method
 * sends a message to the active (or connected) clients, sleeps SLEEP_AMOUNT milliseconds, then
 * reads each client's reply and reports any failure on that client. A StudyServerSocketListener
 * thread, built from the serverPort, responsePort and socketTimeout properties, accepts socket
 * pairs and passes them to addNewClient. Changes to the client list and the broadcast commands end
 * with fireClientChangeEvent, which tells listeners such as the table UI to refresh.
 * setActiveDevices decides which clients the study commands reach, by matching device names.
 */
package edu.mit.tools.study;

import edu.mit.tools.study.sketch.SketchCommunicator;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

public class StudyServer
{
    /**
     * Indexed by position: getClient and the UI rows rely on this order, and clear replaces the
     * whole list rather than editing it in place.
     */
    private ArrayList<StudyClientConnection>     m_clients            = new ArrayList<StudyClientConnection>();
    private StudyServerSocketListener            m_sssl;
    /**
     * Created lazily by the add and remove methods; fireClientChangeEvent treats null as having no
     * listeners.
     */
    private transient Vector<ClientChangeListener> m_listeners;
    /**
     * Milliseconds each broadcast waits between sending to the clients and checking their replies,
     * so all clients work during one shared wait rather than one wait per client.
     */
    private static final int                     SLEEP_AMOUNT         = 500;
    /**
     * Stays null unless setSketchCommunicator is called; clear checks for null before notifying
     * it.
     */
    private SketchCommunicator                m_sketchCommunicator = null;

	public StudyServer(Properties props)
	{
		// Each property must be present and numeric, or parseInt throws and no server is built;
		// the listener thread is created here but only started by listenForClients.
		int serverPort = Integer.parseInt(props.getProperty("serverPort"));
		int responsePort = Integer.parseInt(props.getProperty("responsePort"));
		int socketTimeout = Integer.parseInt(props.getProperty("socketTimeout"));
		m_sssl = new StudyServerSocketListener(serverPort,responsePort,socketTimeout, this);
	}

	public void setSketchCommunicator(SketchCommunicator sketchCommunicator) {
		m_sketchCommunicator = sketchCommunicator;
	}


	  public synchronized void addClientChangeListener(ClientChangeListener l) {
		    if (m_listeners == null) {
		      m_listeners = new Vector<ClientChangeListener>();
		    }
		    m_listeners.addElement(l);
		  }

		 
		  public synchronized void removeClientChangeListener(ClientChangeListener l) {
		        if (m_listeners == null) {
		            m_listeners = new Vector<ClientChangeListener>();
		        }
			    m_listeners.removeElement(l);
			  }
		 
			  protected void fireClientChangeEvent() 
		  {
		    // Early exit when nobody is registered; the snapshot below is what protects the
		    // delivery loop.
		    if (m_listeners == null || m_listeners.isEmpty())
		      return;
		    
		    ClientChangeEvent cce = new ClientChangeEvent(this);
		    
		    Vector<ClientChangeListener> targets;
		    // Listeners are called on a copy, so a listener that adds or removes listeners while
		    // handling the event does not disturb this iteration.
		    synchronized (this) 
		    {
		    	targets = new Vector<ClientChangeListener>();
		    	targets.addAll(m_listeners);
		    }
		    Enumeration<ClientChangeListener> e = targets.elements();
		    while (e.hasMoreElements()) 
		    {
		      ClientChangeListener ccl = e.nextElement();
		      ccl.clientChanged(cce);
		    }
		  }
	  
	  
	/**
	 * Called from the listener thread with the command socket and its paired response socket; the
	 * response socket is null when that second accept failed.
	 */
	public synchronized void addNewClient(Socket clientSocket, Socket responseSocket) 
	{
	    StudyClientConnection scc = new StudyClientConnection(clientSocket, responseSocket);
	    m_clients.add(scc);
        fireClientChangeEvent();
	}
	
	public synchronized StudyClientConnection getClient(int clientNum)
	{
		// An out-of-range index gives null instead of an exception, which updateTable uses to stop
		// when the list shrank between calls.
		if(clientNum < m_clients.size())
			return m_clients.get(clientNum);
		else
			return null;
	}
	
	public synchronized int getNumClients()
	{
		return m_clients.size();
	}

    public synchronized void listenForClients()
    {
        // A thread can be started only once, so later calls skip start and just turn accepting
        // back on.
        if(!m_sssl.isAlive())
        {
            m_sssl.start();
        }
        m_sssl.startListening();
    }

	public synchronized void stopListeningForClients()
	{
        m_sssl.stopListening();
	}

	/**
	 * Two passes: first every active client is told to start, then after the wait each active
	 * client's response is checked. The result is true only if every active client answered
	 * successfully, and also true when no client is active.
	 */
	public boolean startExecuting(String studyID, GenericFile dir, 
									GenericFile localDir, String name,
									String startCommandParameter)
	{
		for(int i = 0; i < m_clients.size(); i++)
		{
			StudyClientConnection scc = m_clients.get(i);
            if(scc.isActive())
            {
                scc.startExecuting(studyID, dir, localDir, name, startCommandParameter);
            }
		}

		try
		{
			Thread.sleep(SLEEP_AMOUNT);
		}
		catch(InterruptedException e)
		{
			System.out.println("interrupted");
		}

		boolean overallSuccess = true;
		for(int i = 0; i < m_clients.size(); i++)
		{
			StudyClientConnection scc = m_clients.get(i);
            if(scc.isActive())
            {
                boolean success = scc.checkResponse(); 
                if(!success)
                {
                    overallSuccess = false;
                    scc.reportError("Start execution failed!");
                }
            }
		}
        fireClientChangeEvent();
		return overallSuccess;
	}

	public synchronized boolean stop()
	{
		for(int i = 0; i < m_clients.size(); i++)
		{
			StudyClientConnection scc = m_clients.get(i);
            if(scc.isActive())
            {
                scc.stopRecording();
            }
		}
		
		try
		{
			Thread.sleep(SLEEP_AMOUNT);
		}
		catch(InterruptedException e)
		{
			System.out.println("interrupted");
		}
		
		boolean overallSuccess = true;
		for(int i = 0; i < m_clients.size(); i++)
		{
			StudyClientConnection scc = m_clients.get(i);
            if(scc.isActive())
            {
                boolean success = scc.checkResponse();
                if(!success)
                {
                    overallSuccess = false;
                    scc.reportError("Stop message failed!");
                }
            }
		}
		// The active set ends with its task, so a later stop (a skip or restart) reaches no client.
		setActiveDevices(new HashSet<String>());
		fireClientChangeEvent();
		return overallSuccess;
	}
	
	/**
	 * Removes clients whose connection is gone, closing them first. The loop walks the live list
	 * while removing from a copy, then swaps the copy in, so the loop index is never disturbed by
	 * the removals.
	 */
	public synchronized void clear()
	{
        ArrayList<StudyClientConnection> clientsCopy = new ArrayList<StudyClientConnection>();
        clientsCopy.addAll(m_clients);
        for(int i = 0; i < m_clients.size(); i++)
        {
        	StudyClientConnection scc = m_clients.get(i);
            if(!scc.isConnected())
            {
            	scc.closeAll();
            	clientsCopy.remove(scc);  // remove those that aren't connected
            	// Only a client named "Networked Tablet PC", in any letter case, counts as the
            	// sketch client.
            	if(scc.getName().equalsIgnoreCase("Networked Tablet PC") && m_sketchCommunicator != null)
				{
					// if a sketch client changes state we need to notify the sketch communicator!
					m_sketchCommunicator.sketchClientDisconnected();
				}
            }
        }
        m_clients = clientsCopy;
		fireClientChangeEvent();
	}
	
	
	/**
	 * Unlike the other broadcasts, ping goes to every connected client whatever its active flag,
	 * and the check pass calls checkPing on every client, including disconnected ones.
	 */
	public synchronized boolean ping()
	{
		for(int i = 0; i < m_clients.size(); i++)
		{
			StudyClientConnection scc = m_clients.get(i);
            if(scc.isConnected())
            {
                scc.ping();
            }
		}
		
		try
		{
			Thread.sleep(SLEEP_AMOUNT);
		}
		catch(InterruptedException e)
		{
			System.out.println("interrupted");
		}
		
		boolean overallSuccess = true;
		for(int i = 0; i < m_clients.size(); i++)
		{
			StudyClientConnection scc = m_clients.get(i);
			boolean success = scc.checkPing(); 
			if(!success)
			{
				overallSuccess = false;
                scc.reportError("Ping failed.");
			}
		}
		fireClientChangeEvent();
		return overallSuccess;
	}
    
    public synchronized boolean instructions(URL instructions)
    {
		for(int i = 0; i < m_clients.size(); i++)
		{
			StudyClientConnection scc = m_clients.get(i);
            if(scc.isActive())
            {
                scc.instructions(instructions);
            }
		}
		
		try
		{
			Thread.sleep(SLEEP_AMOUNT);
		}
		catch(InterruptedException e)
		{
			System.out.println("interrupted");
		}
		
		boolean overallSuccess = true;
		for(int i = 0; i < m_clients.size(); i++)
		{
			StudyClientConnection scc = m_clients.get(i);
            if(scc.isActive())
            {
                boolean success = scc.checkResponse();
                if(!success)
                {
                    overallSuccess = false;
                    scc.reportError("Instructions failed");
                }
            }
		}
		fireClientChangeEvent();
		return overallSuccess;
    }

    public synchronized boolean endInstructions()
    {
		for(int i = 0; i < m_clients.size(); i++)
		{
			StudyClientConnection scc = m_clients.get(i);
            if(scc.isActive())
            {
                scc.endInstructions();
            }
		}

		try
		{
			Thread.sleep(SLEEP_AMOUNT);
		}
		catch(InterruptedException e)
		{
			System.out.println("interrupted");
		}
		
		boolean overallSuccess = true;
		for(int i = 0; i < m_clients.size(); i++)
		{
			StudyClientConnection scc = m_clients.get(i);
            if(scc.isActive())
            {
                boolean success = scc.checkResponse();
                if(!success)
                {
                    overallSuccess = false;
                    scc.reportError("End instructions failed");
                }
            }
		}
		fireClientChangeEvent();
		return overallSuccess;
    }
	
	/**
	 * Only active clients are told to disconnect; disconnectAll below sends the same message to
	 * every client and checks every one.
	 */
	public synchronized boolean disconnect()
	{
		for(int i = 0; i < m_clients.size(); i++)
		{
			StudyClientConnection scc = m_clients.get(i);
            if(scc.isActive())
            {
                scc.disconnect();
            }
		}

		try
		{
			Thread.sleep(SLEEP_AMOUNT);
		}
		catch(InterruptedException e)
		{
			System.out.println("interrupted");
		}
		
		boolean overallSuccess = true;
		for(int i = 0; i < m_clients.size(); i++)
		{
			StudyClientConnection scc = m_clients.get(i);
            if(scc.isActive())
            {
                boolean success = scc.checkDisconnect();
                if(!success)
                {
                    overallSuccess = false;
                    scc.reportError("Disconnect failed");
                }
            }
		}
		
		fireClientChangeEvent();
		return overallSuccess;
	}

	public synchronized boolean disconnectAll()
	{
		for(int i = 0; i < m_clients.size(); i++)
		{
			StudyClientConnection scc = m_clients.get(i);			
			scc.disconnect();
		}

		try
		{
			Thread.sleep(SLEEP_AMOUNT);
		}
		catch(InterruptedException e)
		{
			System.out.println("interrupted");
		}
		
		boolean overallSuccess = true;
		for(int i = 0; i < m_clients.size(); i++)
		{
			StudyClientConnection scc = m_clients.get(i);
            boolean success = scc.checkDisconnect();
            if(!success)
            {
                overallSuccess = false;
                scc.reportError("Disconnect all failed");
            }
		}
		
		fireClientChangeEvent();
		return overallSuccess;
	}

    /**
     * Each client's active flag comes from whether its name is in the set, so any client not named
     * is deactivated; the empty set used by stop deactivates every client.
     */
    public synchronized void setActiveDevices(Set<String> devices)
    {
        for(int i = 0; i < m_clients.size(); i++)
        {
            StudyClientConnection scc = m_clients.get(i);
            scc.setActive(devices.contains(scc.getName()));
        }
    }

    /**
     * True when at least one connected client has exactly this name; the match is case-sensitive,
     * unlike the sketch-name check in clear.
     */
    public synchronized boolean deviceConnected(String deviceName)
    {
        for(int i = 0; i < m_clients.size(); i++)
        {
            StudyClientConnection scc = m_clients.get(i);
            if(scc.isConnected() && deviceName.equals(scc.getName()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * A thread that binds a loopback socket on the given port and accepts connections until the
     * socket is closed; the timeout makes accept return periodically so the loop re-checks
     * isClosed.
     */
    class Notifier extends Thread
    {
         private ServerSocket m_queryServerSocket;
         public Notifier(int port, int timeout)
         {
            try
            {
                m_queryServerSocket = new ServerSocket();
                m_queryServerSocket.setReuseAddress(true);
                m_queryServerSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
                m_queryServerSocket.setSoTimeout(timeout);
            }
            catch(IOException e)
            {
                System.out.println("Error opening query socket on port "+port+".");
                e.printStackTrace();
                // Closing on failure makes run see isClosed and return at once.
                if(m_queryServerSocket != null) close();
            }
         }

         public void run()
         {
            while(!m_queryServerSocket.isClosed())
            {
                try
                {
                    m_queryServerSocket.accept();
                }
                catch(SocketTimeoutException ste)
                {
                    //do nothing
                } catch (IOException e) {
                    System.out.println("Failed accepting client socket");
                }
            }
         }

        public void close()
        {
            try
            {
                 m_queryServerSocket.close();
            }
            catch(IOException e)
            {
                System.out.println("failed to close query socket");
            }
        }
    }
}
