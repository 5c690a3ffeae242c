package edu.mit.util.sphinx;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * <code>SphinxClient</code> is class used by to perforam forced alignment
 * using the CMU Sphinx2 speech recognition system. Connects to a <code>SphinxServer</code>
 * 
 • connect to the SphinxServer
 • process an audio file
 • perform force alignment to find when words occured in the audio file
 • retreive results from the force alignment operation
 * 
 */

public class SphinxClient 
{
	private String m_serverName; // the server's name
	private int m_serverPort; // the server's port number
	private File m_localDir; // the file of the local directory contaning the file data to process 
    private File m_remoteTempDir; // the directory on the server with write access for temp files
	private File m_remoteDir; // the directory of the remote directory containing the file data to process
	
	private Socket m_socket; // the socket to conenct to the server
	private BufferedReader m_incoming; // for reading messages from the server
	private PrintWriter m_outgoing; // for sending messages to the server
	private ObjectInputStream m_objectInputStream; // for reading a serializable object from the server
		
	/**
	 * Set by the first successful processFile and never cleared, so forceAlign is refused only
	 * before any file has been accepted.
	 */
	private boolean m_fileSet; // true of a file want been successfully processed and ready for forced alignment
	
	/**
	 * constructs a new <code>SphinxClient</code> with a server name, a server port, the loca directory of the files
	 * to process and the remote directory of the the files to process
	 * 
	 * @param serverName - the server name
	 * @param serverPort - the server port
	 * @param localDirectory - the file of the local directory contaning the video files to process
	 * @param remoteTempDir - the directory on the server with write access for temp files
	 * @param remoteDirectory - the directory of the remote directory containing the video files to process
	 */
	public SphinxClient(String serverName, int serverPort, File localDirectory, File remoteTempDir, File remoteDirectory)
	{
		m_socket = null;
		m_incoming = null;
		m_outgoing = null;
		m_objectInputStream = null;
		m_serverName = serverName;
		m_serverPort = serverPort;
		m_localDir = localDirectory;
		m_remoteTempDir = remoteTempDir;
		m_remoteDir = remoteDirectory;
	
		m_fileSet = false;
	}
	
	/**
	 * connects to the <code>SphinxServer</code>
	 * 
	 * @return true if the connect succeeded
	 */
	public boolean connect()
	{
		try 
		{
			// This both resolves and connects the socket; an unreachable host or closed port ends
			// up in one of the catch branches below.
			m_socket = new Socket(m_serverName, m_serverPort);
			m_incoming = new BufferedReader(new InputStreamReader(m_socket.getInputStream()));
			m_outgoing = new PrintWriter(m_socket.getOutputStream(), true);			
			// This constructor blocks until the stream header written by the server's
			// ObjectOutputStream arrives. The server creates that stream right after accept, so
			// connect returns once a server session has begun.
			m_objectInputStream = new ObjectInputStream(m_socket.getInputStream());
			return true;
		}
    	catch (UnknownHostException he) 
    	{
    		System.err.println("Client didn't know host " + m_serverName);
    	}
    	catch (IOException e) 
    	{
    		System.err.println("Client had an IO error while connecting to server " + m_serverName + ":" + m_serverPort);	
    	}
    	
    	return false;
	}
	
	/**
	 * shuts down the client
	 */
	public void shutdown()
	{
		// Each stream is null-checked, so this can run after a failed or partial connect; close
		// errors are ignored.
		try 
		{
			if( m_incoming != null )
			{
				m_incoming.close();
			}
			if( m_outgoing != null)
			{
				m_outgoing.close();
			}
			if( m_socket != null )
			{
				m_socket.close();
			}
			if( m_objectInputStream != null )
			{
				m_objectInputStream.close();
			}
		}
		catch (IOException e) 
		{
		}
	}
	
	/**
	 * processes the given file using CMU Sphinx
	 * 
	 * @param relativeFilename - the filename of the file to process relative to the
	 * remote directory and the local directory
	 * 
	 * @return true if sphinx was able to process the file
	 */
	public boolean processFile(String relativeFilename)
	{
		// Existence is checked on the local copy, but the server is sent the path under the remote
		// directory, so both trees must share the same relative layout.
		File localFile = new File( m_localDir, relativeFilename );
		if( !localFile.exists() )
		{
			return false;
		}
		
		File remoteFile = new File( m_remoteDir, relativeFilename );
		// Requires a successful connect, since the message goes out on m_outgoing.
		boolean result = sendProcessFileMessage( remoteFile.getPath() );
		if( result == true )
		{
		    m_fileSet = true;
		    return true;
		}
		
		return false;
	}
	
	/**
	 * performs forced alignment on the given audio file 
	 * 
	 * @param startTimeInMillis - the start time in the audio file as an offset from the beginning of the audio file in milliseconds
	 * @param endTimeInMillis - the end time in the audio file as an offset from the beginning of the audio file in milliseconds
	 * @param text - the text to perform the forced alignment on
	 * 
	 * @return true of the forced alignment was sent successfully
	 */
	public boolean forceAlign(int startTimeInMillis, int endTimeInMillis, String text)
	{
		// Refused here until some processFile call has succeeded; the server also replies failure
		// when it holds no file.
		if( m_fileSet == true )
		{
			// True only means the server accepted the request, because the server replies before
			// it runs the alignment.
			return sendForceAlign(startTimeInMillis, endTimeInMillis, text);
		}
		
		return false;
	}
	
	/**
	 * request that the result be sent to the client
	 * 
	 * @return the result
	 */
	public SphinxResult retreiveResult()
	{
		// Requires a successful connect. The server reads this line only after any earlier
		// alignment has finished, so the object read below is that alignment's result.
		m_outgoing.println("retrieveResult");
		try 
		{
			// The server clears its result after sending, so a second retrieve without a new
			// forceAlign gets a result with its error set.
			SphinxResult result = (SphinxResult) m_objectInputStream.readObject();
			return result;
		} 
		catch (IOException ex) 
		{
			// Failures come back as an error result rather than an exception, so callers check
			// hasErrors().
			SphinxResult result = new SphinxResult();
			result.setError( "An IO Error occured while retreiving this result " + ex.toString() );
			return result;
		}
		catch (ClassNotFoundException e) 
		{
			SphinxResult result = new SphinxResult();
			result.setError( "An Class Not Found Exception occured while retreiving this result" );
			return result;
		}
	}
	
	// sends the "processFile" messages to the server
	// returns true if the server came back with a success message
	private boolean sendProcessFileMessage(String path)
	{
		// The server splits this line on commas, so neither the temp dir nor the path may contain
		// one; the server turns backslashes into slashes.
		String message = "processFile," + m_remoteTempDir.getPath() + "," + path;
		return sendServerMessage(message);
	}
	
	// sends the "forceAlign" messages to the server
	// returns true if the server came back with a success message	
	private boolean sendForceAlign(int startTime, int endTime, String text)
	{
		// The server takes the text as the rest of the line, so it may contain commas but no line
		// break, and it must not be empty. Example: forceAlign,8434,10343,georgia bar.
		String message = "forceAlign," + startTime + "," + endTime + "," + text;
		return sendServerMessage(message);
	}
	
	// sends the given message to the server and returns true if the server response is "success"
	private boolean sendServerMessage(String message)
	{
		m_outgoing.println(message);
		
		try
		{
			// A null line means the server closed the connection. Only processFile and forceAlign
			// get a reply line; retrieveResult is answered with an object.
			String response = m_incoming.readLine();
			if( ( response == null ) || ( response.equalsIgnoreCase("success") == false ) )
			{
				return false;
			}
		}
		catch( IOException e )
		{
			return false;
		}	
		
		return true;
	}

	public static void main(String[] args) 
	{
		// arguments: localDir remoteDir filename [remoteTempDir]
		File localDir = new File(args.length > 0 ? args[0] : "C:\\Documents and Settings\\user1\\Desktop\\local data copy\\1915953884\\Warmup");
		File remoteDir = new File(args.length > 1 ? args[1] : "/afs/lab.example/group/drg/data/dialogue/real/1915953884/Warmup");
		File remoteTempDir = new File( args.length > 3 ? args[3] : "/tmp/sphinx" );
		
		String filename = args.length > 2 ? args[2] : "Warmup0_video.wav";
		SphinxClient client = new SphinxClient(SphinxServer.SERVER_HOST, SphinxServer.SERVER_PORT, localDir, remoteTempDir, remoteDir);
		boolean result = client.connect();
		if( result == true )
		{
			System.out.println("connected");
			result = client.processFile(filename);
			if( result == true )
			{
				System.out.println("processed file");
				// Aligns the span from 8434 to 10343 ms, which the server trims to about 1.909 s
				// of audio starting at 8.434 s.
				result = client.forceAlign(8434, 10343, "georgia bar");
				if( result == true )
				{
					System.out.println("force align sent");
					String alignment = client.retreiveResult().toString();
					System.out.println("alignment: " + alignment );
				}
				else
				{
					System.out.println("force align sending failed");
				}
			}
			else
			{
				System.out.println("processing of file failed");
			}
		}
		else
		{
			System.out.println("conenct failed");
		}
	}
}
