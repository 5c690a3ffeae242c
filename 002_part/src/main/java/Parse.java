import edu.mit.lcs.sls.galaxy.frame.BasicFrameFactory;
import edu.mit.lcs.sls.galaxy.frame.Frame;
import edu.mit.lcs.sls.galaxy.server.Server;
import edu.mit.lcs.sls.galaxy.server.ServerContext;

import java.io.IOException;

// Implementation
//===============

//-------------
// Class Parse
//-------------

/**
 * Main Parse Class
 */

public class Parse extends Server
{

    // Main()
    //-------

    //-----------
    // Method main
    //-----------

    /**
     * Main method for the <tt>Parse</tt> class.
     *
     * @param args The command-line arguments.
     */

    public static void main (String[] args)
    {
	// Expects hostname, port and server name in that order; fewer arguments throw
	// ArrayIndexOutOfBoundsException and a non-numeric port throws NumberFormatException before
	// the server starts.
	new Parse (args[0], Integer.parseInt (args[1]), args[2]).run();
    }


    // Methods
    //========

    //-------
    // Parse
    //-------

    Parse (String hostname, int port, String servername)
    {
	// Galaxy Information
	//-------------------

	// Define a Frame factory for Frame instances.

	super (hostname, port, servername, new BasicFrameFactory ());
    }


    //-----------
    // onException
    //-----------

    /**
     *
     * This method is called when an exception is reported to the server.
     *
     * @param e          The caught exception.
     *
     */

    public void onException (Exception e)
    {
	System.err.println ("ERROR: " + e.toString());
    }


    //---------
    // onFrame
    //---------

    /**
     *
     * This method is called for every frame the server receives.
     *
     * @param context    The server context.
     * @param frame      The frame to process.
     *
     */

    public void onFrame (ServerContext context,
			 Frame frame)
    {
	try {
	    // Check the frame name

	    if (frame.getName().equals ("parse"))
	    {
		// A non-string "input_string" is caught below as ClassCastException; a missing property
		// reaches onParse as null and fails there on indexOf.
		onParse (context, (String) frame.getProperty ("input_string"));
	    }
	    else
	    {
		System.err.println ("UNKNOWN: " + frame.toString());
	    }
	}
	catch (ClassCastException e)
	{
	    System.err.println("CAST: " + e.toString());
	}
    }


    //---------
    // onParse
    //---------

    /**
     * This method is called if the server receives a "parse" frame.
     *
     * @param context    The server context.
     * @param inputStr   The input string to process.
     *
     */

    public void onParse (ServerContext context,
		      String inputStr)
    {
	try
	{
	    // We've already extracted the input string from the opaque
	    // "input_string" property.  Now we need to get the target from the
	    // front of the string, followed by a space.

	    int spaceIndex = inputStr.indexOf (' ');

	    if (spaceIndex < 0)
	    {
		System.err.println ("NO TARGET: " + inputStr);
		return;
	    }

	    // Splits at the first space only: for "asr hello world" the target is "asr" and the
	    // command is "hello world". A string with no space is reported above and nothing is sent.
	    String target  = inputStr.substring (0, spaceIndex);
	    // Any further spaces stay inside the command, so the target server receives it unchanged.
	    String command = inputStr.substring (spaceIndex + 1);

	    // Now create an "exec" frame to send.

	    Frame toSend = frameFactory.createClause ("exec");

	    // Add the "command" property to this frame.

	    toSend.putProperty ("command", command);

	    // Next send this message to the target server.

	    sendMessage (target, toSend);
	}
	catch (IOException e)
	{
	    System.err.println (e.toString ());
	}
    }

}
