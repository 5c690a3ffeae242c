package edu.mit.sketch.language.circuitTutor.Toolkit;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Serves one socket client. run accepts the connection and copies each non-blank line into a pipe,
 * which readNextLine drains. writeToScheme writes straight to the socket.
 */
public class SchemeConnectionManager extends Thread{

	private ServerSocket m_sketchServerSocket;
	private Socket m_sketchSocket;
	public boolean connected = true;
	private int port=12345;
	private BufferedReader giveToJava;
	private BufferedWriter getFromScheme;
	public static final String endLastExpression = "finished-with-last-expression";
	boolean ready = true;
	
	/**
	 * A port that cannot be bound is printed and leaves the manager unconnected: run ends at once,
	 * and writeToScheme and readNextLine throw IOException.
	 */
	public SchemeConnectionManager(int portNum){
		port = portNum;
		try {
			m_sketchSocket = new Socket();
			// The port is bound here, but accept waits in run. A timeout of 0 lets that accept
			// block with no limit.
			m_sketchServerSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			m_sketchServerSocket.setReuseAddress(true);
			m_sketchServerSocket.setSoTimeout(0);
			PipedWriter writer = new PipedWriter();
			PipedReader reader = new PipedReader(writer);
			getFromScheme = new BufferedWriter(writer);
			giveToJava = new BufferedReader(reader);
			
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();	
		}
	}
	
	public void run(){
        try {
			m_sketchSocket = m_sketchServerSocket.accept();
			System.out.println("Connected");
        } catch (Exception e){
        	e.printStackTrace();
        	return;
        }
        

        String inputLine;
        // One reader for the connection: a reader made for each line would drop the lines it
        // had already buffered.
        BufferedReader in = null;
        while(true) {
        	inputLine = "";
        	// A successful read skips the shutdown below; a failed one closes everything
        	read: {
	        	try {
	        		if (in == null)
	        			in = new BufferedReader(new InputStreamReader(m_sketchSocket.getInputStream()));
	        	    inputLine = in.readLine();
	        	    // A null line means the client closed the connection, so shut down below.
	        	    if (inputLine != null) break read;
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NullPointerException e1){
					e1.printStackTrace();
				}
				// Reached after an exception or end of stream. The sockets and both pipe ends are
				// closed, and the thread ends.
				System.out.println("Finished");
				try {
					m_sketchSocket.close();
					m_sketchServerSocket.close();
					getFromScheme.close();
					giveToJava.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return;
        	}
        	    try{	   
        	    	// Blank lines are dropped. Other lines are trimmed and flushed so readNextLine
        	    	// sees them at once, and write errors are ignored.
        	    	if (inputLine.trim().equals("")) continue;
	        	    getFromScheme.write(inputLine.trim());
	        	    getFromScheme.newLine();
	        	    getFromScheme.flush();
        	    } catch (IOException e){
        	    	
        	    }
        }
	}
	
	synchronized public void writeToScheme(String text) throws IOException{
		// Throws IOException if no client has connected yet or the socket has been closed.
		if (m_sketchSocket.isConnected() && !m_sketchSocket.isClosed()) {
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(m_sketchSocket.getOutputStream()));

		    out.write(text.trim());
		    out.newLine(); //This is necessary for the scheme client
		    out.flush(); //Forces Java to write
		}
		else
		{
			System.out.println("not connected or closed");
			throw new IOException("not connected");
		}
	}
	
	synchronized public String readNextLine() throws IOException{
		BufferedReader in = giveToJava;
		if (in == null) throw new IOException("not connected");
	    String inputLine;
	    inputLine = in.readLine();
	    // Exit in any case clears connected, and the line is still returned to the caller.
	    if (inputLine.equalsIgnoreCase("exit")){
	    	connected=false;
	    }
	    return inputLine.trim();
	}

	public int getPort() {
		return port;
	}


	public void setPort(int port) {
		this.port = port;
	}
	
	public void reset(){
		
	}

}
