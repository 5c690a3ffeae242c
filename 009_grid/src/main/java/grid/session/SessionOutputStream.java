package grid.session;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Buffered output stream whose flushed contents are handed to a
 * subclass for delivery to the grid session.
 */
public abstract class SessionOutputStream extends OutputStream {
  /** The buffer where data is stored */
  protected byte buf[];
  /** Flush buffer reference */
  protected byte flushbuf[];
  /** The number of valid bytes in the buffer. */
  protected int count;

  /** Default buffer size */
  public static final int DEFAULT_BUF = 512;

  /** Reference to calling gridSession */
  protected final GridSession gridSession;

  /**
   * Create the output stream 
   */
  public SessionOutputStream(GridSession gridSession) {
    this.gridSession = gridSession;
    buf = new byte[DEFAULT_BUF];
  }
  /**
   * Writes the specified byte to this output stream. The byte to be
   * written is the eight low-order bits of the argument <code>b</code>.
   * The buffer is flushed first when it is full.
   * 
   * @param      b   the <code>byte</code>.
   * @exception  IOException  if an I/O error occurs.
   */
  public synchronized void write(int b) throws IOException {
    // A full buffer is sent on before the new byte is stored, so count never exceeds DEFAULT_BUF
    // (512).
    if (count >= buf.length) {
		flushBuffer();
	}
    buf[count++] = (byte)b;
  }
  
  /**
   * Flushes this output stream and forces any buffered output bytes
   * to be written out.
   * 
   * @exception  IOException  if an I/O error occurs.
   */
  public void flush() throws IOException {
    // Not synchronized, unlike write, so a flush can run alongside a write on the same buffer.
    flushBuffer();
  }
  
  /**
   * Flush the internal buffer 
   */
  private void flushBuffer() throws IOException {
    if (count > 0) {
		// A fresh exact-size copy is handed off, so the receiver gets only the valid bytes; 3
		// buffered bytes give a 3-byte array, never 512. flushBuffer does nothing when the buffer
		// is empty.
		flushbuf = new byte[count];
		System.arraycopy(buf,0,flushbuf,0,count);
		writeToStream(flushbuf);
		// count is reset only after writeToStream returns; if it throws, the bytes stay buffered
		// and the next flush sends them again.
		count = 0;
    }
  }
  
  /**
   * Write the flushed buffer to error/output stream
   * 
   * @param flushbuf The buffer of bytes to be written to stream
   */
  abstract protected void writeToStream(byte flushbuf[]) throws IOException;
} //SessionOutputStream
