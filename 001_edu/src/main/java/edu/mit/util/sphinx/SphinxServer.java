package edu.mit.util.sphinx;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <code>SphinxServer</code> is a class of a server that performs forced alignment
 * using the CMU Sphinx2 speech recognition system for <code>SphinxClient</code>s.
 * 
 • connect to a client
 • process an audio file specified by a client
 • perform force alignment to find when words occurred in the audio file when
 specified by the client
 • transmit results from the force alignment operation to the client

* 
 *
 */

public class SphinxServer 
{
	public static int SERVER_PORT = 9532; // the server port number to listen on
	// the host clients connect to (setting sphinx.server); the server itself listens on 127.0.0.1
	public static String SERVER_HOST = System.getProperty("sphinx.server", "127.0.0.1");
	
    private ServerSocket m_serverSocket; // the socket to listen for a client connection	
	private Socket m_clientSocket; // the socket connected to the client
	private PrintWriter m_outgoing; // for sending messages to the client
	private BufferedReader m_incoming; // for reading messages from the client
	private ObjectOutputStream m_objectOutputStream; // for transmitting objects to the client
	
	private File m_tempDir; // the directory with write access used for temp files
	
	private File m_file; // the file to perform forced alignment on
	
	private SphinxResult m_sphinxResult; // the SphinxResult of the last forceAlign request
	
	/**
	 * Constructs a new <code>SphinxServer</code> with the given port to listen
	 * for a client on.
	 * 
	 * @param port  the port to listen for a client on
	 */
	public SphinxServer(int port)
	{
		m_outgoing = null;
		m_incoming = null;
		m_objectOutputStream = null;
		m_clientSocket = null;
		m_tempDir = null;
		m_file = null;
		m_sphinxResult = null;
		
		try 
		{
			// The socket is created unbound so SO_REUSEADDR can be set before bind; main rebinds
			// the same port after every client session.
			m_serverSocket = new ServerSocket();
			m_serverSocket.setReuseAddress( true );
			// The socket is bound to loopback only, so only clients on this machine can connect.
			m_serverSocket.bind( new InetSocketAddress( InetAddress.getLoopbackAddress(), port ) );
			// A 100 ms accept timeout lets connectToClient poll checkContinue between attempts.
			m_serverSocket.setSoTimeout( 100 );
		}
		catch (IOException e) 
		{
			System.err.println("Error opening server socket on port " + port );
			m_serverSocket = null;
		}
	}
	
	/**
	 * tries to connect the given <code>SphinxClient</code>s
	 * 
	 * @return true if a <code>SphinxClient</code> connected otherwise false
	 */
	public boolean connectToClient()
	{	
		System.out.println("The server is waiting for a client to connect.");
		
		// Loops until a client arrives or a key is pressed; each timeout just checks again.
		while( ( m_clientSocket == null) && ( checkContinue() ) )
		{
			try 
			{
				m_clientSocket = m_serverSocket.accept();
				if( m_clientSocket == null )
				{
					continue;
				}
				System.out.println("Client connected.");
				
				m_incoming = new BufferedReader(new InputStreamReader( m_clientSocket.getInputStream() ) );
				m_outgoing = new PrintWriter(m_clientSocket.getOutputStream(), true);
				// Creating this stream writes the serialization header at once, and the client's
				// ObjectInputStream constructor waits for it.
				m_objectOutputStream = new ObjectOutputStream(m_clientSocket.getOutputStream());
				
				return true;
			}
			catch(SocketTimeoutException e )
			{
				
			}
			catch (IOException ex) 
			{
				System.out.println( ex.toString() );
			}
		}
		
		return false;
	}
	
	/**
	 * returns false if the user pressed a key indicating the program should stop otheriwse true
	 * 
	 * @return false if the user pressed a key indicating the program should stop otheriwse true
	 */
	public static boolean checkContinue()
	{
		try 
		{
			// Never blocks: only bytes already buffered on stdin count.
			if( System.in.available() == 0 )
			{
				return true;
			}
			else
			{
				// Only one byte is consumed, so leftover input such as a line ending makes later
				// calls return false as well.
				System.in.read();
				return false;
			}
		} 
		catch (IOException e) 
		{
			return false;
		}
	}
	
	/**
	 * shuts down this <code>SphinxServer</code>
	 */
	public void shutdown()
	{
		// This also closes the listening socket; main creates a fresh server for the next client.
		System.out.println("Server is shutting down.");
		try 
		{
			if( m_incoming != null )
			{
				m_incoming.close();
			}
			if( m_outgoing != null )
			{
				m_outgoing.close();
			}
			if( m_clientSocket != null )
			{
				m_clientSocket.close();
			}
			if( m_serverSocket != null )
			{
				m_serverSocket.close();
			}
			if( m_objectOutputStream != null )
			{
				m_objectOutputStream.close();
			}
		}
		catch (IOException e) 
		{
            
		}
	}
	
	/**
	 * process messages from the <code>SphinxClient</code> and performs the requested operations
	 */
	public void processClientInput()
	{
		if( m_clientSocket.isConnected() == false )
		{
			return;
		}
		
		try
		{
			String input;
			// Serves requests until the client closes its side. Empty or unrecognized lines get no
			// reply.
			while( ( input = m_incoming.readLine() ) != null )
			{
				StringTokenizer st = new StringTokenizer( input, "," );
				if( st.hasMoreTokens() == true )
				{
					String first = st.nextToken();
					if( first.equalsIgnoreCase("processFile") )
					{
						if( st.hasMoreTokens() == true )
						{
							String tempdirname = st.nextToken();
							tempdirname = tempdirname.replace('\\', '/');
							File tempDir = new File( tempdirname );
							if( ( tempDir.exists() == true ) && ( tempDir.isDirectory() == true ) )
							{
								// The temp dir is kept even if the file check below fails.
								m_tempDir = tempDir;
								if( st.hasMoreTokens() == true )
								{
									String filename = st.nextToken();							
									filename = filename.replace('\\', '/');
									File file = new File( filename );
									if( file.exists() == true )
									{
										// When the check fails, the previously set file stays in
										// effect.
										m_file = file;
										sendSuccessMessage();
									}
									else
									{
										sendFailureMessage();
									}
								}
								else
								{
									sendFailureMessage();
								}
							}
							else
							{
								sendFailureMessage();
							}
						}
						else
						{
							sendFailureMessage();
						}
					}
					else if( first.equalsIgnoreCase("forceAlign") )
					{
						if( m_file == null )
						{
							sendFailureMessage();
						}
						else
						{
							// Needs a start, an end and at least one text token.
							if( st.countTokens() < 3 )
							{
								sendFailureMessage();
							}
							else
							{
								int startTime;
								int endTime;
								try
								{
									startTime = Integer.parseInt( st.nextToken() );
									endTime = Integer.parseInt( st.nextToken() );
								}
								catch( NumberFormatException e )
								{
									sendFailureMessage();
									// Moves on to the next line after the failure reply.
									continue;
								}
								// An empty delimiter returns the rest of the line, which still
								// starts with the comma after the end time; substring(1) drops it.
								// Example: ",georgia bar" becomes "georgia bar".
								String text = st.nextToken("").substring( 1 );
								// Success is sent before aligning, so the client's reply doesn't
								// wait on sox and sphinx. The client's next request is read only
								// after forceAlign returns.
								sendSuccessMessage();
								forceAlign(  startTime, endTime, text );
							}
						}
					}
					else if( first.equalsIgnoreCase("retrieveResult") )
					{
						SphinxResult result = m_sphinxResult;
						if( result == null )
						{
							result = new SphinxResult();
							result.setError( "Error! Trying to get result when none exists!" );
						}
						
						// No text line comes before the object, which matches the client's
						// readObject.
						m_objectOutputStream.writeObject( result );
						// Each result is delivered once; a repeat request gets the error result
						// built above.
						m_sphinxResult = null;
					}
				}
				
			}
		}
		catch (IOException ex) 
		{
            System.err.println( ex.toString() );
		}
	}
	
	// performs forced alignment against the given file using the given start time, end time and text
	private void forceAlign( int startTimeInMillis, int endTimeInMillis, String text )
	{
	    // get the sox command string to get the audio segment being looked for
	    String inputFilename = m_file.getAbsolutePath();
	    // With fixed file names in the temp dir, only one alignment can run at a time per temp
	    // dir, and each run overwrites the last.
	    File audioSegment = new File( m_tempDir, "tempAudio.wav" );
	    String audioSegmentFilename = audioSegment.getAbsolutePath();
	    double startSeconds = convertTimeFromMillisToSec( startTimeInMillis );
	    // Example: 8434 to 10343 ms gives a start of 8.434 s and a duration of about 1.909 s for
	    // the sox trim.
	    double durationSeconds = convertTimeFromMillisToSec( endTimeInMillis ) - startSeconds;
	    
	    // Resamples to 16 kHz, 16-bit, one channel and keeps only the trimmed span.
	    String[] soxCommand = {
	        "sox", inputFilename, "-r", "16000", "-e", "unsigned-integer", "-b", "16", "-c", "1",
	        audioSegmentFilename, "trim",
	        String.valueOf( startSeconds ), String.valueOf( durationSeconds ) };
	    
	    // get the sphinx command string
	    String sphinx = System.getProperty("sphinx.batch", "sphinx2-batch");
	    String hmmDir = System.getProperty("sphinx.hmm", "/usr/local/share/sphinx2/model/hmm/6k");
	    // Sphinx reads the segment from the temp dir (-datadir) and also dumps there (-kbdumpdir).
	    String taskDir = m_tempDir.getAbsolutePath();
	    File controlFile = new File( m_tempDir, "controlFile" );
	    String controlFilename = controlFile.getAbsolutePath();
	    File transcriptFile = new File( m_tempDir, "transcriptFile" );
	    String transcriptFilename = transcriptFile.getAbsolutePath();
	    String dictionary = System.getProperty("sphinx.dict", "/afs/lab.example/u/u/user1/drg/code/src/edu/mit/multimodal/forceAlign/cmudict06");
	    File resultsFile = new File( m_tempDir, "results.txt" );
	    String resultsFilename = resultsFile.getAbsolutePath();
	    
	    String[] sphinxCommand = {
	        sphinx, "-adcin", "TRUE", "-adcext", "wav", "-ctlfn", controlFilename,
	        "-tactlfn", transcriptFilename, "-taphone", "FALSE", "-datadir",
	        taskDir, "-agcmax", "TRUE", "-langwt", "6.5", "-fwdflatlw", "8.5", "-rescorelw", "9.5", "-ugwt", ".5", "-fillpen", "1e-8",
	        "-silpen", "0.005", "-inspen", "0.65", "-top", "4", "-topsenfrm", "5", "-topsenthresh", "-70000", "-beam", "2e-06", "-npbeam", "2e-06",
	        "-lpbeam", "2e-05", "-lponlybeam", "0.0005", "-nwbeam", "0.0005", "-fwdflat", "TRUE", "-fwdflatbeam", "1e-08",
	        "-fwdflatnwbeam", "0.0003", "-bestpath", "TRUE", "-kbdumpdir", taskDir, "-dictfn", dictionary,
	        "-ndictfn", hmmDir + "/noisedict", "-phnfn", hmmDir + "/phone", "-mapfn", hmmDir + "/map",
	        "-hmmdir", hmmDir, "-hmmdirlist", hmmDir, "-8bsen", "TRUE", "-sendumpfn", hmmDir + "/sendump",
	        "-cbdir", hmmDir, "-latsize", "5000000", "-backtrace", "FALSE", "-logfn", resultsFilename };
	    
	    try 
	    {
	        System.out.println("running sox");
            Process p = Runtime.getRuntime().exec( soxCommand );
            // Waiting makes sure the segment is fully written before sphinx reads it. Exit codes
            // are not checked, so a failure shows up only in the results file.
            p.waitFor();
            
            // The transcript and control files must exist before sphinx starts, because it reads
            // them through -tactlfn and -ctlfn.
            PrintWriter writer = new PrintWriter( transcriptFile );
            writer.println("*align_all*");
            writer.println(text);
            writer.close();

            writer = new PrintWriter( controlFile );
            String filename = audioSegment.getName();
            // The control file lists the segment name without its extension; the extension is
            // given by -adcext.
            writer.println(filename.substring(0, filename.indexOf(".")));
            writer.close();

            System.out.println("running sphinx");
            p = Runtime.getRuntime().exec( sphinxCommand );
            // Sphinx writes its log to results.txt through -logfn, and parseResults reads that
            // file next.
            p.waitFor();
            
            m_sphinxResult = parseResults(resultsFile);
            // Sphinx times are relative to the trimmed segment; adding the start makes them
            // relative to the whole file. Error results ignore the offset.
            m_sphinxResult.addOffset( startTimeInMillis );
            
            // The temp files are deleted only on this path. An exception leaves them, and the
            // previous m_sphinxResult, in place.
            transcriptFile.delete();
            controlFile.delete();
            audioSegment.delete();
            resultsFile.delete();
            
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
        }
        catch (InterruptedException e) 
	    {
	        e.printStackTrace();
	    }
	}

	// sends a "success" message to the client
    private void sendSuccessMessage()
    {
        m_outgoing.println( "success" );
    }
    
    // sends a "failure" message to the client
    private void sendFailureMessage()
    {
        m_outgoing.println( "failure" );
    }

    // reads the sphinx log file and builds a SphinxResult from the word alignment table
    private SphinxResult parseResults( File resultsFile )
	{
	    String result = "";
	    try 
	    {
	    	BufferedReader reader = new BufferedReader( new FileReader(resultsFile) );
	        StringBuffer resultBuffer = new StringBuffer(); 
	        
	        while( reader.ready() == true )
	        {
	            resultBuffer.append( reader.readLine() + "\n");
	           
	        }
	        result = resultBuffer.toString();
	        reader.close();
	    }
	    catch (IOException e) 
	    {
	    	SphinxResult sphinxResult = new SphinxResult();
            sphinxResult.setError( "Error reading parse results file: " + e.toString() );
            return sphinxResult;
	    }
	    
	    Pattern errorPattern = Pattern.compile(".*ERROR.*", Pattern.MULTILINE );
	    Pattern badResultPattern = Pattern.compile(".*No alignment for.*");
	    Pattern goodResultPattern = Pattern.compile("acscr.*", Pattern.MULTILINE );
	    Pattern resultStartPattern = Pattern.compile("\\s*Word\\s*Beg.*", Pattern.MULTILINE );
	    Pattern resultEndPattern = Pattern.compile("\\s*Phone\\s*Beg.*", Pattern.MULTILINE );
	    Pattern resultLinePattern = Pattern.compile("\\n", Pattern.MULTILINE );
	    Pattern resultPattern = Pattern.compile("\\s+");
	    
	    // check for known errors
	    Matcher errorMatcher = errorPattern.matcher(result);
	    // Any line containing ERROR turns the whole run into an error result. The matched lines
	    // are joined without separators.
	    boolean hasErrors = errorMatcher.find();
	    if( hasErrors == true )
	    {
	        String errorMsgs = "";
	        while( hasErrors == true )
	        {
	            errorMsgs += result.substring( errorMatcher.start(), errorMatcher.end() );
	            hasErrors = errorMatcher.find();
	        }
	        
	    	SphinxResult sphinxResult = new SphinxResult();
	        sphinxResult.setError( errorMsgs );
	        return sphinxResult;
	    }
	    
	    Matcher badResultMatcher = badResultPattern.matcher( result );
	    Matcher goodResultMatcher = goodResultPattern.matcher( result );
	    // A "No alignment for" line, or no line starting with acscr, is treated as a failed
	    // alignment.
	    if( badResultMatcher.find() == true  || goodResultMatcher.find() == false )
	    {
	    	SphinxResult sphinxResult = new SphinxResult();
	        sphinxResult.setError( "Could not complete forced alignment." );
	        return sphinxResult;
	    }
	    
	    // check for known good results
	    Matcher resultStart = resultStartPattern.matcher( result );
	    Matcher resultEnd = resultEndPattern.matcher( result );
	    
	    if( ( resultStart.find() == true) && ( resultEnd.find() == true ) )
	    {
	        // The table lies between the Word Beg header and the Phone Beg header. The substring
	        // starts at the end of the header line, so the first split piece is empty and the loop
	        // skips it by starting at 1.
	        String wordResults = result.substring(  resultStart.end(), resultEnd.start() );
	        String[] lines = resultLinePattern.split( wordResults );
	        
	        SphinxResult sphinxResult = new SphinxResult();
	        for(int i = 1; i < lines.length; i++)
	        {
	        	// Rows are expected to begin with whitespace, so items[0] is empty and items 1 to
	        	// 4 are the word, begin, end and score.
	        	String items[] = resultPattern.split(lines[i]);
	        	String word = items[1];
	        	// Begin and end are read as centiseconds; for example, 123 becomes 1230 ms.
	        	int start = convertCentiToMilli(Integer.parseInt(items[2]));
	        	int end = convertCentiToMilli(Integer.parseInt(items[3]));
	        	long acousticScore = Long.parseLong(items[4]);
	        	// <s>, SIL and </s> each become their own component type, and any other label
	        	// becomes a word.
	        	if( word.equalsIgnoreCase("<s>") )
	        	{
	        		SphinxStart s = new SphinxStart(start, end, acousticScore);
	        		sphinxResult.addResult( s );
	        	}
	        	else if( word.equalsIgnoreCase("SIL") )
	        	{
	        		SphinxSilence s = new SphinxSilence(start, end, acousticScore);
	        		sphinxResult.addResult( s );
	        	}
	        	else if( word.equalsIgnoreCase("</s>") )
	        	{
	        		SphinxEnd s = new SphinxEnd(start, end, acousticScore);
	        		sphinxResult.addResult( s );
	        	}
	        	else
	        	{
	        		SphinxWord s = new SphinxWord(word, start, end, acousticScore);
	        		sphinxResult.addResult( s );
	        	}
	        }
	        
	        return sphinxResult;
	    }
	    else
	    {
	    	SphinxResult sphinxResult = new SphinxResult();
	        sphinxResult.setError( "An unknown error occured while processing the forced alignment results." );
	        return sphinxResult;
	    }
	}
	
	// converts the given time in milliseconds to seconds
    private double convertTimeFromMillisToSec(int timeInMillis)
    {
        // Dividing by 1000.0 keeps the fraction: 8434 gives 8.434.
        return timeInMillis / 1000.0;
    }
    
    // converts the given time in centiseconds to milliseconds
    private int convertCentiToMilli(int timeInCenti)
    {
    	// Example: 843 centiseconds is 8430 ms.
    	return timeInCenti * 10;
    }
	
	/**
	 * starts the server and waits for clients
	 */
	public static void main(String[] args) 
	{
		// Serves one client per iteration, then binds a fresh server. A key press while waiting
		// ends the loop.
		while( checkContinue() )
		{
			SphinxServer server = new SphinxServer( SERVER_PORT );
			boolean status = server.connectToClient();
			if( status == true )
			{
				server.processClientInput();
			}
			server.shutdown();
		}
	}
}
