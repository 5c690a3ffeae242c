package edu.mit.tools.study;

import edu.mit.util.ResourceFinder;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A convenience object that handles the communication with the server. <br>
 * To use, pass in <b> propertiesFile </b> to the constructor.<br><br>
 * This object parses the properties file to find the following lines: <br>
 * serverPort: portNumber (port to send program data) <br>
 * responsePort: portNumber (port for sending response logs) <br>
 * serverName: hostname <br> 
 * queryPort: portNumber  (port used to check which servers are available) <br>
 * serverNames: name1, name2, etc. (servers checked by getServerName)<br>
 * <br>
 * Each StudyClient has the following: 
 * <ul>
 * <li> A socket for communication with the server. (m_sock) </li>
 * <li> A socket for sending responses. (m_responseSock) </li>
 * </ul>
 * The constructor initializes these variables and starts processing commands.
 */
public abstract class StudyClient
{
	/** communication with server */
	protected Socket m_sock;
	
	/** sending responses */
	protected Socket m_responseSock;
	
	/** writes to server */
	protected PrintWriter m_out;
	/** writes to response log */
	protected PrintWriter m_response;
	
	/** reads from server */
	protected BufferedReader m_in;
	
	/** convenience reference to property file */
	protected Properties m_props;
	
	/** server name (if multiple servers exist) */
	private String m_serverName = null;
	
	/** dialog that asks user for server name */
	private JDialog m_dialog;
	
	/** list of servers to choose from */
	private JList m_list;
	
	
	/**
	 * Parses the properties file and initializes a StudyClient
	 * @param propertiesFile properties file
	 */
	public StudyClient(String propertiesFile)
	{		
		// This sets a JVM-wide system property before the rest of the client starts.
		System.setProperty("java.util.prefs.syncInterval", "2000000");
		m_props = new Properties();
		
		try
		{
			// try and load this file
			String loc = ResourceFinder.getResourceURL(propertiesFile).getPath();
			m_props.load(new FileInputStream(loc));
		}
		catch(IOException e)
		{
			System.out.println("Error reading properties file. Exiting");
			System.exit(-1);
		}
		
		initialize();
	}
	
	/**
	 * Initializes a StudyClient from the given properties.
	 * @param props properties 
	 */
	public StudyClient(Properties props)
	{
		m_props = props;
		
		initialize();	
	}
	
	/**
	 * Opens the sockets, initializes the streams and starts processing commands
	 */
	protected void initialize()
	{
		// Missing or non-numeric port properties throw NumberFormatException here; this is not
		// caught, unlike connection errors.
		int serverPort = Integer.parseInt(m_props.getProperty("serverPort"));
		int responsePort = Integer.parseInt(m_props.getProperty("responsePort"));
		String serverName = m_props.getProperty("serverName");
    	
        try 
        {
            m_sock = new Socket(serverName, serverPort);

            // Auto-flush is on, so every println reaches the server right away; the single-line
            // "ok" replies depend on this.
            m_out = new PrintWriter(m_sock.getOutputStream(), true);
            m_in = 
                new BufferedReader(new InputStreamReader(m_sock.getInputStream()));
            
    		// The response socket is opened after the command socket, so the server must accept
    		// connections on both ports.
    		m_responseSock = new Socket(serverName, responsePort);
    		m_response = new PrintWriter(m_responseSock.getOutputStream(), true);
        } catch (UnknownHostException he) 
        {
            System.out.println("Client didn't know host");
            he.printStackTrace();
            System.exit(-1);
        } catch (IOException e) 
        {
            System.out.println("Client had an IO error");
            e.printStackTrace();
            System.exit(-1);
        }
        
        // Starts only after both sockets and streams exist, so command handlers can reply on m_out
        // and m_response at once.
        CommandProcessor cp = new CommandProcessor(m_in, this);
        cp.start();
	}
    
    /**
     * Client should tell us what it is
     */
    public abstract void sendSpecs();
    
    /**
     * Client should start executing specified file
     * should send message back when it has started.
     * default implementation just sends "ok"
     * @param studyID the study to execute
     * @param path directory to store data in client system syntax
     * @param localPath local directory to store data in client system syntax
     * @param file file to execute
     * @param startCommandParameter the parameter to send to the commandline program to start
     */
    public void startExecuting(String studyID, String path, String localPath, String file, String startCommandParameter)
    {
    	m_out.println("ok");
    }
    
    /**
     * Client should start displaying the passed in instructions
     * default implementation just sends "ok"
     * @param instructions instructions to display
     */
    public void instructions(String instructions)
    {
    	m_out.println("ok");
    }
    
    /**
     * Client should stop displaying instructions.
     * default implementation just sends "ok"
     */
    public void endInstructions()
    {
    	m_out.println("ok");
    }
    
    /**
     * Client should stop recording data
     * default implementation just sends "ok"
     */
    public void stopRecording()
    {
    	m_out.println("ok");
    }
    
    /**
     * Try to close the socket gracefully
     */
	public void disconnect()
	{
		// Sends the acknowledgement before closing, so the server's checkDisconnect can read "ok".
		m_out.println("ok");
		try
		{
			m_in.close();
			m_out.close();
			m_sock.close();
			// If closing the command streams throws, these later closes are skipped and
			// sendErrorMsg may write to a socket that is already half closed.
			m_response.close();
			m_responseSock.close();
		}
		catch(IOException e)
		{
			System.out.println("error closing the socket");
			sendErrorMsg("error closing socket");
		}

		// Ends the whole JVM whether or not the close succeeded.
		System.exit(0);
	}
	
	/**
	 * Answers a ping from the server.
	 */
	public void ping()
	{
		m_out.println("ping");
	}
	
	public void fail()
	{
		m_out.println("FAIL");
	}
	
	/**
	 * Writes an error message to the response log
	 * ERROR,...
	 * @param msg the error message
	 */
	public void sendErrorMsg(String msg)
	{
		// Response log lines are comma-separated with the type first; the message itself may also
		// contain commas.
		m_response.println("ERROR," + msg);
	}
	
	/**
	 * Writes a status message to the response log
	 * status,...
	 * @param msg the status message
	 */
	public void sendStatusMsg(String msg)
	{
		m_response.println("status," + msg);
	}
	
	/**
	 * Writes a note message to the response log
	 * note,...
	 * @param msg the note message
	 */
	public void sendNoteMsg(String msg)
	{
		m_response.println("note," + msg);
	}
	
    public abstract String getSuffix();
    
    
    /**
     * Opens a socket to each configured server on the query port to check
     * which ones are available.
     * If there is one computer, chooses automatically.  Else, creates popup
     * to get server name from user's selection.
     * @return the name of the server to be connected to
     */
    public String getServerName()
    {    	
    	String serverNames = m_props.getProperty("serverNames");
    	int queryPort = Integer.parseInt(m_props.getProperty("queryPort"));
    	
    	// Names may be separated by commas, spaces or both; empty tokens are skipped.
    	StringTokenizer st = new StringTokenizer(serverNames, ", ");
        Socket sock;
        String server;
        
        ArrayList<String> availableServers = new ArrayList<String>();
    	
        while(st.hasMoreTokens())
        {
        	server = st.nextToken();
        	System.out.println("checking server " + server);
        	
        	try 
        	{
        		// The connection is used only as a reachability probe and is closed at once.
        		sock = new Socket(server, queryPort);
        		sock.close();
        		availableServers.add(server);
        	
        	} catch (UnknownHostException he) 
        	{
        		System.out.println("Client didn't know host " + server);
        	} catch (IOException e) 
        	{
        		System.out.println("Client had an IO error connecting to server " + server);
        	}	
        }
        
        int numServers = availableServers.size();
        
        // Exits when no server answers; with exactly one, it is chosen without asking the user.
        if(numServers == 0)
        {
        	System.out.println("No available hosts!");
        	System.exit(-1);
        }
        else if(numServers == 1)
        {
        	return availableServers.get(0);
        }
        else
        {
        	server = promptForServer(availableServers);
        	
        	if(server != null)
        	{
        		return server;
        	}
        	else
        	{
        		System.out.println("No server selected!");
        		System.exit(-1);
        	}
        }
        // Reached only in theory, since the branches above either return or exit.
        return null;
    }
    
    /**
     * Gets server to connect to from the user (over a popup).
     * @return the server the user selects
     */
    private String promptForServer(ArrayList<String> servers)
	{	
    	JFrame frame = null;
		// The modal dialog blocks setVisible until Connect or Cancel disposes it; then
		// m_serverName is read.
		m_dialog = new JDialog(frame, "Connect to server", true);
		Container content = m_dialog.getContentPane();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		content.setBackground(Color.white); 
		
		JLabel prompt = new JLabel("Which server do you want to connect to?");
		content.add(prompt);
		
		Vector<String> v = new Vector<String>();
		v.addAll(servers);
		
		m_list = new JList(v);
		m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		JScrollPane scroll = new JScrollPane(m_list);
		content.add(scroll);
		
		Box buttons = new Box(BoxLayout.X_AXIS);
		JButton connect = new JButton("Connect");
		connect.addActionListener(new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				// Null when Connect is pressed with nothing selected, which getServerName treats
				// like Cancel.
				m_serverName = (String) m_list.getSelectedValue();
				m_dialog.dispose();
			}
		});
		
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				m_serverName = null;
				m_dialog.dispose();
			}
		});
		
		buttons.add(connect);
		buttons.add(cancel);
		
		content.add(buttons);
		m_dialog.setSize(300, 500);
		m_dialog.setVisible(true);
				
		return m_serverName;
	}
}
