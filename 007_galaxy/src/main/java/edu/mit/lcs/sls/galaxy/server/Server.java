package edu.mit.lcs.sls.galaxy.server;

import edu.mit.lcs.sls.galaxy.frame.Frame;
import edu.mit.lcs.sls.galaxy.frame.FrameFactory;
import edu.mit.lcs.sls.galaxy.frame.Obj;
import edu.mit.lcs.sls.galaxy.xml.FrameHandler;
import edu.mit.lcs.sls.galaxy.xml.ObjectParser;
import edu.mit.lcs.sls.galaxy.xml.ParseException;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.UnknownHostException;

import org.xml.sax.InputSource;

/**
 * A implementation of a automatically (re)connecting (galaxy) event server.
 */
public abstract class Server 
  implements Runnable 
{
    // The host name to connect to

    private String host;

    // The port to connect to
    private int port;

    // The socket connecting to server
    private Socket socket;

    // The (galaxy) name of this server.
    private String name;

    // The input stream from the server.
    private MessageReader in;

    // The output stream to the server.
    private Writer out;

    // Whether to stop the server at the next opportunity.
    private boolean exit;

    // Source for SAX.
    private InputSource inputSource;

    // Object parser for incoming messages.
    private ObjectParser objectParser;

    // Default frame handler
    private FrameHandler frameHandler;

    /**
     * Set only at the end of connect and cleared only by disconnect.
     */
    private boolean connected;

    protected FrameFactory frameFactory;


    public Server(String host, int port, String name, 
          FrameFactory frameFactory) {
	this.host = host;
	this.port = port;
	this.name = name;
	this.frameFactory = frameFactory;
	this.inputSource = new InputSource();
	this.frameHandler = new FrameHandler();
	this.connected = false;
        this.objectParser = new ObjectParser(this.frameFactory);
    }

    /**
     * Write a frame to the event server.
     *
     * @param to The "to" target value for the message, or null.
     * @param frame The object to be written.
     */
    protected synchronized void sendFrame(String to, Frame frame) {
	// A null destination drops the frame without error, for example a reply to a frame that had no
	// reply_to.
	if (to == null)
	    return;
	try {
	    // The destination is stored on the caller's frame, so sending changes that frame.
	    frame.putProperty("destination", to);
	    out.write("$CFRAME=");
	    Obj.print(out, frame);
	    out.write("\r\n");
	    out.flush();
        } catch (IOException e) {
	    // A write failure drops the connection and is reported through onException; the caller
	    // does not see the exception.
	    disconnect();
	    onException(e);
	}
    }

    /**
     * Send a frame message once connected.
     */

    public void sendMessage(final String to, final Frame frame) 
      throws IOException 
    {
	// Blocks, retrying the connection, until connected or aborted; then sends on the calling
	// thread.
	whileConnected(new Operation() {
          public void invoke() throws IOException {
	    sendFrame(to, frame);
          }
        });
    }

    /**
     * Connect to the server, throwing an exceptions if unsuccessful.
     *
     * @post connected() == true - no exceptions
     * @exception UnknownHostException If the host cannot be contacted.
     * @exception IOException If the socket cannot be opened.
     */

    protected synchronized void connect()
      throws IOException, UnknownHostException
    {
	if (connected)
	    return;
	socket = new Socket(this.host, this.port);
	in = new MessageReader(new InputStreamReader(socket.getInputStream()));
	inputSource.setCharacterStream(in);
	out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	// Handshake: the message format line comes first, then the name, each ended by "\r\n" like
	// every other message.
	out.write("$CMESSAGE_FORMAT=XML\r\n");
	out.flush();
	out.write("$CNAME=" + this.name + "\r\n");
	out.flush();
	// Set only after both handshake lines are flushed, so a failure part way leaves connected
	// false and the next attempt starts over.
	connected = true;
    }

    /**
     * Ask server to stop at the next opportunity.
     *
     * @post exit == true
     */
    public void abort() {
	// Loops check this between connection attempts and between messages; a read that is already
	// blocked is not interrupted.
	exit = true;
    }

    /**
     * Disconnect from the server.
     *
     * @post connected() == false
     */
    public void disconnect() {
	// Cleared first so the next whileConnected reconnects. Closing out closes the socket's stream;
	// in.close does nothing.
	connected = false;
	try {
  	  if (in != null)
  	    in.close();
	  if (out != null)
	    out.close();
        } catch (IOException ie) { }
	in = null;
	out = null;
    }

    /**
     * Perform the operation when the server is connected.
     *
     * @op - The operation to perform.
     * @post connected() == true - no exceptions
     * @exception IOException and subclasses - connection failure
     * @exception UnknownHostException and subclasses - invalid host name
     */

    public void whileConnected(Operation op)
      throws UnknownHostException, IOException
    {

        // First, we establish a stable connection (if possible).

        while (!exit) {
            try {
	      connect();
            } catch (IOException ie) {
	      try {
                onException(ie);
                // Every failed attempt is reported, then the loop waits 5 seconds before retrying.
                Thread.sleep(5000);
              } catch (InterruptedException e) { }
              continue;
            }
            break;
        }

	// An abort during the retry loop returns without running the operation.
	if (exit)
	    return;

	// Perform the operation, with variable entry guarenteed.

	op.invoke();
    }

    /**
     * Main loop for the server.
     */
    public void run() {
	// Clears any earlier abort so that run can be started again.
	exit = false;
	try {
	  while (!exit) {
            try {
              whileConnected(new Operation() {
                public void invoke()
                  throws IOException
                {
                  while (!exit)
	      	    handleMessage();
                }
              });
	    } catch (UnknownHostException ue) {
	      onException(ue);
	      // An unknown host is never retried: it is rethrown to leave the loop and caught below,
	      // which ends run.
	      throw ue;
	    } catch (IOException ie) {
	      onException(ie);
	      // Any other I/O failure drops the connection, and the loop reconnects.
	      disconnect();
	    }
	  }
        } catch (UnknownHostException ue) { }
    }

    /**
     * Read one frame from the server and service it.
     */

    public void handleMessage()
      throws IOException
    {
	// Look for a frame message
	int first = in.read();
	// read also returns -1 for an empty message, so an empty message counts as a lost connection
	// as well.
	if (first == -1)
	    throw new IOException("Lost connection");
	if (first == '$') {
	  int second = in.read();
	  if (second == -1)
	    throw new IOException("Lost connection");
	  // Only messages starting with "$F" are parsed; every other message is skipped whole below.
	  if (second == 'F') {
	      try {
	  	// The parser reads from the same MessageReader through inputSource, so it stops at this
	  	// message's terminator.
	  	Frame frame = (Frame) objectParser.parse(inputSource, frameHandler);
	        handleFrame(frame);
	      } catch (ParseException ie) {
		// A malformed frame is reported and skipped; the connection stays open.
		onException(ie);
	      }
	  }
        }

	// Reset to start of next block

	if (in == null)
	    throw new IOException("Lost connection");
	in.skipMessage();
    }

    /**
     * Handle a single incoming frame.
     *
     * @frame - the incoming frame
     */

    void handleFrame(Frame frame) {

	// Remove reply stuff

	final Object rtVal = frame.removeProperty("reply_to");
	// Both routing properties are removed, so onFrame sees only the payload.
	Object toVal = frame.removeProperty("destination");

	// If a real value, extract.

	final String replyTo = rtVal instanceof String ? (String) rtVal : null;
	// A value that is not a String is treated as absent.
	final String to = toVal instanceof String ? (String) toVal : null;

	// Call the server substance for further operations.

	onFrame(new ServerContext() {
	  // Replies go to the incoming reply_to; if it was absent, sendFrame drops the reply.
	  public void reply(Frame frame) {
	    sendFrame(replyTo, frame);
	  }
	  public void send(String to, Frame frame) {
	    sendFrame(to, frame);
          }
	}, frame);
    }

    /**
     * Server exception hook.
     *
     * @exception - An exception
     */

    public abstract void onException(Exception exception);

    /**
     * Server frame hook.  Called for each frame received.
     *
     * @context - The "current" context for additional operations.
     * @frame - The frame just received.
     */
    public abstract void onFrame(ServerContext context, Frame frame);

    /**
     * An operation is a basesically a closure that performs some 
     * operation without arguments, but which may signal an IOException.
     */
    public interface Operation {
	public void invoke() throws IOException;
    }
}
