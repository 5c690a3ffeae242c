package edu.mit.tools.study.sketch;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Accepts paired client connections on two ports and hands them to one SketchCommunicator.
 */
public class SketchListener extends Thread {

	private ServerSocket m_sketchServerSocket;
	private ServerSocket m_sketchInputServerSocket;
	private boolean m_getConnections = false;
	private boolean m_running = false;
	private SketchCommunicator m_sketchCommunicator;
	private int m_socketTimeout;
	
	/**
	 * A Sketch server for connections from multiple sketch clients.
	 * @param sketchPort The port for the server to listen on for sketch clients.
	 * @param sketchInputPort The port for the server to listen on for sketch input data.
	 * @param socketTimeout How long to wait for a socket connection.
	 */
	public SketchListener(int sketchPort, int sketchInputPort, int socketTimeout) {
		try {
			m_sketchServerSocket = new ServerSocket();
			m_sketchServerSocket.setReuseAddress(true);
			// Binds to the loopback address (127.0.0.1) rather than the wildcard, so only this
			// machine can connect.
			m_sketchServerSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), sketchPort));
			m_sketchServerSocket.setSoTimeout(socketTimeout);
			m_sketchInputServerSocket = new ServerSocket();
			m_sketchInputServerSocket.setReuseAddress(true);
			m_sketchInputServerSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), sketchInputPort));
			// The input socket waits 100 ms longer than the sketch socket, leaving the second
			// connection of a pair a little extra time.
			m_sketchInputServerSocket.setSoTimeout(socketTimeout + 100);
			m_sketchCommunicator = new SketchCommunicator();
			m_socketTimeout = socketTimeout;
			
		} catch (IOException e) {
			System.out.println("Error opening server socket on port " + sketchPort + " or " +
					sketchInputPort + ".");
			System.out.println("Application terminated.");
			e.printStackTrace();
			// Failing to open either port ends the whole process.
			System.exit(-1);
		}
	}
	
	@Override
	public void run()
	{
		m_running = true;
		// The outer loop idles once a second while connections are off. Setting m_running false
		// ends the thread.
		while(m_running)
		{
			while(m_getConnections) {
				Socket sketchSocket = getNewSketchClient();
				if(sketchSocket != null) {
					// The input socket is accepted right after the sketch socket so the two
					// belong to the same client; its timeout keeps a missing one from blocking.
					try {
						Socket sketchInputSocket = m_sketchInputServerSocket.accept();
						m_sketchCommunicator.addClient(sketchSocket, sketchInputSocket);
					} catch (Exception e) {
						System.out.println("socket error");
					}
				}
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {}
		}
	}	
	
	public void stopListening() {
			m_getConnections = false;
			try {
				// Waits longer than one accept timeout so an accept already in progress can finish
				// before this returns.
				sleep(m_socketTimeout + 100);
			} catch (InterruptedException e) {}
	}
	
	public void startListening() {
		m_getConnections = true;		
	}
	
	public void stopRunning() {
		// Stops listening first so the thread is not left inside an accept loop.
		if(m_getConnections)
			stopListening();
		
		m_running = false;
	}
	
	public void saveAndClearSketch() {
		m_sketchCommunicator.startSaveAndClear();
	}
	
	/**
	 * Sets the save file location. See SketchCommunicator.setSaveFile
	 * for more information.
	 * @param path Network path to save to, attempted first.
	 * @param localPath Local path in case the save to the network path fails.
	 * @param baseFileName Name to use as the beginning of the save file.
	 * @param suffix Type of the save file.
	 */
	public void setSaveFile(String path, String localPath, String baseFileName, String suffix)
	{
		m_sketchCommunicator.setSaveFile(path, localPath, baseFileName, suffix);
	}

	/**
	 * Sets the study name and domain name in the SketchCommunicator
	 * so it can add this information to the MultimodalActionHistory.
	 * @param studyName The name of the study.
	 * @param domainName The domain of the study.
	 */
	public void setSketchParameters(String studyName, String domainName)
	{
		if(studyName != null)
		{
			m_sketchCommunicator.setStudyName(studyName);
		}

		if(domainName != null)
		{
			m_sketchCommunicator.setDomainName(domainName);
		}
	}

	public void addSketchMessageListener(SketchMessageListener listener) {
		m_sketchCommunicator.addSketchMessageListener(listener);
	}

	public SketchCommunicator getSketchCommunicator() {
		return m_sketchCommunicator;
	}

	/**
	 * Accepts a connection from a sketch clients that's been attempting to connect.
	 * If the function times out, null is returned.
	 * @return Client socket connections.
	 */
	private Socket getNewSketchClient()
	{
		
		Socket clientSocket = null;
		try {
			// Blocks for at most the configured timeout; a timeout returns null so the loop can
			// notice the stop flag.
			clientSocket = m_sketchServerSocket.accept();
			return clientSocket;
		} catch (SocketTimeoutException stoe) {
			return null;
		} catch (IOException e) {
			System.out.println("Failed accepting sketch client socket.");
		}
		
		return null;
	}
	
}
