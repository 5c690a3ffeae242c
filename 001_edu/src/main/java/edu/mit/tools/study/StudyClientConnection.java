package edu.mit.tools.study;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * The server keeps a list of client connections.
 * Simple object that has a name, description, role and status.
 */
public class StudyClientConnection
{	
	private Socket m_clientSocket;
	private PrintWriter m_clientOut; // writes to client
	private BufferedReader m_clientIn;  // reads from client	
	private ResponseListener m_responseListener = null;
	
	/** whether we can still talk to our client */
	private boolean m_connected = false; 
	
	/** status for the gui (or for debugging). e.g. "Connected", "ERROR", "Comm ERROR", "executing". */
	private String m_statusMsg = "";

	/** stores any recent error report or status message from remote computer*/
	private String m_responseMsg = "";

	/** status to show once the client acknowledges the last command */
	private String m_nextMsg = "";

	/** if this client is doing anything */
	private boolean m_active = false;
	
	/** name reported by the client */
	private String m_name = "";

	/** description reported by the client */
	private String m_description = "";
		
	/** role assigned to this client */
	private String m_role = "";
	
	private int m_clientOS = -1;
	
	/** basic constructor with a sockets
	 */
	public StudyClientConnection(Socket client, Socket response)
	{
		try
		{
			// Initialize the sockets
			m_clientOut = new PrintWriter(client.getOutputStream(), true);
			m_clientIn =
				new BufferedReader(new InputStreamReader(client.getInputStream()));

			// The response socket may be null; if so, no listener runs, and reportError and
			// reportStatus are only reached through it.
			if(response != null)
			{
				m_responseListener = new ResponseListener(this, response);
				m_responseListener.start();
			}
			
			// now, we will try to communicate with the client.
			ClientSpecs cs = getSpecs();
			if(cs != null && cs.isValid())
			{
				m_name = cs.getName();
				m_description = cs.getDescription();
				m_clientOS = cs.getOS();
				
				m_connected = true;
				m_statusMsg = "Connected";
			}
			else
			{
				m_connected = false;
				m_statusMsg = "ERROR or invalid specs";
			}
		}
		catch(IOException e)
		{
			System.out.println("Error communicating with socket.");
			m_connected = false;
			m_statusMsg = "Comm ERROR";
		}
	}
	
	public boolean isConnected()
	{
		return m_connected;
	}
	
	public String getStatus()
	{
		return m_statusMsg;
	}
	
	public String getResponse()
	{
		return m_responseMsg;
	}
	
	/**
	* Records an error reported by the client and shows it to the user
	*/	
	public void reportError(String errorMsg)
	{
		System.out.println(m_name + " got err: " + errorMsg);
		// Replaces any earlier message; only the most recent response is kept.
		m_responseMsg = "ERROR: " + errorMsg;
		popError(errorMsg);
	}
	
	/**
	* Records a status message reported by the client
	*/	
	public void reportStatus(String statusMsg)
	{
		System.out.println(m_name + " got msg: " + statusMsg);
		m_responseMsg = "MSG: " + statusMsg;
	}
	
	/**
	 * Clears the last reported message
	 */
	public void clearReportStatus()
	{
		m_responseMsg = "";
	}
	
	/**
	 * Tells us if we are connected and active
	 */
	public boolean isActive()
	{
		if(isConnected() && m_active)
			return true;
		else
			return false;
	}
	
	public void setActive(boolean active)
	{
		m_active = active;
	}
	
	/**
	 * Gets the name reported by the client
	 */
	public String getName()
	{
		return m_name;
	}
	
	public String getClientOS()
	{
		// Codes come from ClientSpecs.getOS; -1 (no valid specs) and any other value show as
		// "unknown".
		switch(m_clientOS)
		{
			case 0: return "windows";
			case 1: return "linux";
		}
		
		return "unknown";
	}
	
	public String getDescription()
	{
		return m_description;
	}
	
	public String getRole()
	{
		return m_role;
	}
	
	public void setRole(String role)
	{
		m_role = role;
	}
	
	/**
	 * Checks whether the client acknowledged the last command
	 * @return true if client responded ok, false if client is ignoring us
	 */
	public boolean checkResponse()
	{
		// responseOk does not wait; if the reply has not arrived yet, this reports ERROR even for
		// a client that is still alive.
		boolean ok = responseOk();
		if(ok)
			m_statusMsg = m_nextMsg;
		else
			m_statusMsg = "ERROR";
		return ok;
	}
	
	/**
	 * Tells the client to start executing
	 * @param studyID the study it should run
	 * @param dir directory to store data
	 * @param localDir local directory to store data
	 * @param name file to execute
	 * @param startCommandParameter the parameter to send to the commandline program to start
	 */
	public void startExecuting(String studyID, GenericFile dir, GenericFile localDir, String name, String startCommandParameter)
	{
		// Fields are comma-joined with no escaping, so paths, names or parameters containing
		// commas shift the fields the client reads.
		m_clientOut.println("startExecuting," + studyID + "," + dir.getPath(m_clientOS) + "," + localDir.getPath(m_clientOS) + "," + name + "," + startCommandParameter);
		// Shown only after checkResponse reads the client's "ok".
		m_nextMsg = "executing";
	}
	
	/**
	 * Tells the client to stop the current recording.
	 */
	public void stopRecording()
	{
		m_clientOut.println("stopRecording");
		m_nextMsg = "stopped";
	}
	
	/**
	 * Sends a ping to the client.
	 */	
	public void ping()
	{
		m_clientOut.println("ping");
	}
	
	/**
	 * Checks whether the client answered the ping. If not, the connection is closed.
	 * @return true if the client is alive
	 */		
	public boolean checkPing()
	{
		try 
		{
		    // ready() avoids blocking, so a ping reply still in transit counts as a failure and
		    // the connection is closed.
		    if (m_clientIn != null	    	
		 			&& m_clientIn.ready())
		    {	
		    	// Any other pending line, such as a late "ok", is used up here and treated as a
		    	// bad ping.
		    	String s = m_clientIn.readLine();
		    	if(s != null && s.equals("ping"))
		    	{
					m_statusMsg = "ping";
					return true;
		    	}
		    }
		    
		} catch (IOException e) {}
		
		m_statusMsg = "BAD ping";
		
		// if they disconnected, we better let them go
		closeAll();
		return false;
	}
	
	
	/**
	 * Server will tell the client to display instructions
	 * @param instructions reference to the instructions
	 */
	public void instructions(URL instructions)
	{
		m_clientOut.println("instructions," + instructions.toString());
		m_nextMsg = "instructions";
	}
	
	/** Server will tell the client to stop displaying instructions
	 */
	public void endInstructions()
	{
		m_clientOut.println("endInstructions");
		m_nextMsg = "instructions closed";
	}	
	
	/**
	 * Tells the client to disconnect.
	 * Calling this doesn't mean they are gone just yet; see checkDisconnect.
	 */

	public void disconnect()
	{
		m_clientOut.println("disconnect");
		m_nextMsg = "disconnected";
	}
	
	/**
	 * The client is marked gone only after it confirms with "ok".
	 */
	public boolean checkDisconnect()
	{
		boolean ok = checkResponse();
		if(ok)
			m_connected = false;
		return ok;
	}
		
	/**
	 * Try to close the socket gracefully
	 */
	public void closeAll()
	{
		try
		{
			// m_clientSocket is never assigned in this class, so only the streams are closed here;
			// closing them also closes the socket.
			if(m_clientOut != null)m_clientOut.close();
			if(m_clientIn != null)m_clientIn.close();
			if(m_clientSocket != null)m_clientSocket.close();
		}
		catch(IOException e)
		{
			System.out.println("Error closing client socket");
		}
		
		m_connected = false;
	}
	
	// MESSAGE reading services
	/**
	 * Reads the client's reply to the last command, if one is ready.
	 * @return true if client responded ok, false if client is ignoring us
	 */
	private boolean responseOk()
	{
		try 
		{
		    if (m_clientIn == null		    	
		 			|| !m_clientIn.ready())
		    {
		    	return false;
		    }
		    
		    String s = m_clientIn.readLine();
		    if(s == null) return false;
		    return s.equals("ok"); 
		    
		} catch (IOException e) {}
			return false;
	}
	
	/**
	 * Asks the client for its specifications and reads the reply
	 * 
	 * @return a valid or invalid client spec depending on response
	 */
	private ClientSpecs getSpecs()
	{
		try
		{
			m_clientOut.println("getSpecs");
			// Blocks until the client answers, so the constructor waits on a client that does not
			// respond.
			String response = m_clientIn.readLine();
			ClientSpecs cs = new ClientSpecs(response);
			return cs;
		}
		catch(IOException e)
		{
			return null;
		}
	}

	/**
	 * Shows an error reported by the client.
	 * @param errorStr
	 */
	private void popError(String errorStr)
    {
    	JOptionPane.showMessageDialog(null,
                "The following error was reported by " + m_name + ": " + errorStr, "A client had an error!", JOptionPane.ERROR_MESSAGE);
    }
}
