package grid.session;

import java.io.IOException;

/**
 * This class uses SessionOutputStream to provide standard output
 * to remote output stream at the client job submitter
 * 
 * @see SessionOutputStream
 */
public class SessionOutputStreamGridOut extends SessionOutputStream {

  /**
   * Construct stream object with flush routine to output stream 
   * @param gridSession the remote gridsession of client to receive output data
   */
  public SessionOutputStreamGridOut(GridSession gridSession) {
	    super(gridSession);
  }

  /**
   * Write the flushed buffer to remote output stream
   * 
   * @param flushbuf The buffer of bytes to be written to stream
   */
  public void writeToStream(byte flushbuf[]) throws IOException {
    // Each flush becomes one remote writeOut call, so a larger buffer means fewer round trips to
    // the client.
    gridSession.writeOut(flushbuf);
  }

} //SessionOutputStreamGridOut
