/*
 * Thread that accepts study clients on two loopback ports: a client connects first to the main
 * port and then to the response port, and the pair goes to StudyServer.addNewClient. The outer
 * loop runs until stopRunning; the inner loop accepts only while startListening has set
 * m_getConnections, and otherwise the thread checks again once a second. Accepts time out after
 * the configured timeout, so clearing the flag takes effect within about one timeout.
 */
package edu.mit.tools.study;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class StudyServerSocketListener extends Thread
{
    private ServerSocket m_serverSocket;
	private ServerSocket m_responseServerSocket;
    /**
     * Toggled by startListening and stopListening; run checks it before each accept.
     */
    private boolean       m_getConnections = false;
    private boolean       m_running        = false;
	private int m_port;
	private int m_responsePort;
    private int           m_timeout;
	private StudyServer m_studyServer;

	public StudyServerSocketListener(int port, int responsePort, int timeout, StudyServer server)
	{
		try
		{
			m_port = port;
			m_responsePort = responsePort;
			m_timeout = timeout;
			m_studyServer = server;
			m_serverSocket = new ServerSocket();
			m_serverSocket.setReuseAddress(true);
			// Both ports bind to the loopback address (127.0.0.1) rather than all interfaces;
			// failing to bind either one ends the whole process.
			m_serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), m_port));
			m_serverSocket.setSoTimeout(m_timeout);
			
			m_responseServerSocket = new ServerSocket();
			m_responseServerSocket.setReuseAddress(true);
			m_responseServerSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), m_responsePort));
			m_responseServerSocket.setSoTimeout(m_timeout);
		}
		catch(IOException e)
		{
			System.out.println("Error opening server socket on port "+m_port+" or "+m_responsePort+".");
			System.out.println("Application terminated.");
			e.printStackTrace();
			System.exit(-1);
		}
	}

	public void run()
    {
        m_running = true;
        while(m_running)
        {
            while(m_getConnections)
	        {
                Socket client = getNewClient();
                if(client != null)
                {
                	if(m_studyServer == null) {
                		System.out.println("NULL STUDY SERVER!");
                		continue;
                	}
                	Socket response = null;
                	try {
                		// Blocks up to the timeout for the matching response connection; on any
                		// failure response stays null and the client is added anyway.
                		response = m_responseServerSocket.accept();
					} catch (Exception e) {
					}
	                m_studyServer.addNewClient(client,response);
                }
	        }
	        try
	        {
	            sleep(1000);
	        }
	        catch(InterruptedException e){}
        }
    }

	public void stopListening()
    {
        m_getConnections = false;
        try
        {
            // Waiting one timeout gives an accept already under way in run the chance to time out
            // before the caller continues.
            sleep(m_timeout);
        }
        catch(InterruptedException e){}

    }

    public void startListening()
    {
        m_getConnections = true;
    }

    public void stopRunning()
    {
        if(m_getConnections)
        {
            stopListening();
        }
        m_running = false;
    }

    private Socket getNewClient()
    {
       Socket clientSocket = null;
       try
       {
           clientSocket = m_serverSocket.accept();
           return clientSocket;
       }
       catch(SocketTimeoutException stoe)
       {
           // A timeout is the normal idle case: returning null lets run loop and re-check the
           // flag.
           return null;
       }
	   catch(IOException e)
	   {
	      System.out.println("Failed accepting client socket on port: "+m_port+".");
	      return null;
	   }
	}
}
