package grid.session;

import java.io.IOException;

/**
 * This class uses SessionOutputStream to provide error output
 * to remote output stream at the client job submitter
 * 
 * @see SessionOutputStream
 */
public class SessionOutputStreamGridErr extends SessionOutputStream {

  /**
   * Construct stream object with flush routine to error stream 
   * @param gridSession the client object to which stream is directed on flush
   */
  public SessionOutputStreamGridErr(GridSession gridSession) {
	  super(gridSession);
  }

  /**
   * Write the flushed buffer to grid error stream
   * 
   * @param flushbuf The buffer of bytes to be written to stream
   */
  public void writeToStream(byte flushbuf[]) throws IOException {
    // Each flush becomes one remote writeErr call; any failure propagates to the writer as
    // IOException.
    gridSession.writeErr(flushbuf);
  }
}
