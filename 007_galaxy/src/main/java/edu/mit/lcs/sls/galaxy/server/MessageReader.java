package edu.mit.lcs.sls.galaxy.server;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

/**
 * MessagReader is a 'smart' reader that detects (logical) message boudarys in
 * the incoming data stream.  Each message is terminated by a sequence
 * <tt>"\r\n"</tt>.
 * 
 */
class MessageReader extends FilterReader
{
    /**
     * Capacity of the buffer and the most characters one refill can read.
     */
    static final int maxSize = 1024;
    char buffer[];
    private int start; 		// Start of remaining block

    private int end;		// First unconsumed character;

    private int bufferEnd;	// End of valid buffer.

    private boolean eom;	// End of message

    private boolean eof;	// End of file

    MessageReader(Reader in) {
	super(in);
	this.eof = false;
	this.eom = false;
	this.start = 0;
	this.end = 0;
	this.bufferEnd = 0;
	buffer = new char[maxSize];
    }

    //
    // Compute the next block, if different from the current block.
    //

    void nextBlock() throws IOException {

	// If already at start block boundary desired, then we're done.

	if (start < end)
	    return;

	// Otherwise, we'll need to update the block.

	this.start = end;

	while (!eof) {

	    // If we're out of buffer, refill it.

	    if (end >= bufferEnd) {
		// Refill overwrites the whole buffer; this is only reached once end has passed bufferEnd,
		// so no unread data is lost.
		refill(0);

		// Reset pointers

		this.start = 0;
		this.end = 0;
		continue;

	    }

	    // Check for terminators.
	    if (buffer[start] == '\r') {

		// If only one, read some more.

		if (start+1 >= bufferEnd) {

		    // A '\r' at the very end of the buffer is moved to index 0 and the refill reads after
		    // it, so it can still be paired with the next character.
		    buffer[0] = '\r';
		    start = 0;
		    end = 0;
		    refill(1);
		    continue;

		}

		// If it is a real terminator, consume it and return empty buffer.

		if (buffer[start+1] == '\n') {
		    // The "\r\n" is consumed and start equals end, so the block is empty and reads return
		    // -1 until reset clears eom.
		    eom = true;
		    end += 2;
		    this.start = end;
		    return;
		} 

	        // The \r is just data; keep it in the block.
		end++;
	    }

	    // buffer[start] is data here; the scan below extends the block up to the next '\r' or the
	    // end of the valid buffer.
	    break; // Not an terminator.

        }

	// Scan ahead until next terminator.
	while (end < bufferEnd && buffer[end] != '\r')
	    end++;

    }

    //
    // Read next chunk into buffer.
    //
    // @param idx Offset within buffer to read into
    //
    void refill(int idx) throws IOException {
	// At end of stream read returns -1, so with idx 0 bufferEnd becomes -1, which marks eof. For
	// example, 300 chars read at idx 1 give bufferEnd 301.
	this.bufferEnd =  idx + this.in.read(buffer, idx, maxSize - idx);
	if (this.bufferEnd == -1) {
	    eof = true;
	    eom = true;
	}
    }

    public int read() throws IOException {

	// Handle EOM.

	while (true) {

	    // While eom is set every read returns -1, so a parser sees each message as a complete
	    // stream.
	    if (eom)
		return -1;	// End of message

	    if (start < end)	// There is more in this block.
		return buffer[start++];
    
	    nextBlock();

        }

    }

    public int read(char[] cbuf, int off, int len) throws IOException {

	// Handle EOM

	while (true) {

	    if (eom)
		return -1;	// End of message

	    // If more is available in this block, then use it.

	    if (start != end)
		break;

	    // Otherwise, advance to next block

	    nextBlock();
	}

	// If more than in block, use block data.

	if (len > end - start)
	    len = end - start;

        // Copy in data and advance.
	for (int i = 0; i < len; i++) {
	    cbuf[off + i] = buffer[start++];
	}

	// At most the rest of the current block is copied, so one read never crosses a '\r'.
	return len;
    }

    public long skip(int n) throws IOException {

	// Handle EOM

	while (true) {

	    if (eom)
		return -1;	// End of message

	    // If more is available in this block, then use it.

	    if (start != end)
		break;

	    // Otherwise, advance to next block

	    nextBlock();
	}

	// If more than in block, use block data.

	if (n > end - start)
	    n = end - start;

        // Advance to end of block.
	start = end;

	return n;

    }

    /**
     * Drains whatever is left of the current message, then clears eom so the next message can be
     * read.
     */
    public void skipMessage() throws IOException {

	while (skip(maxSize) >= 0);
	reset();

    }

    // Move indications to next message

    public void reset() {
	// After end of stream eom stays set, so every later read returns -1.
	if (!eof) {   // Don't reset, if no more data.
	  eom = false;
	}
    }

    /**
     * Closing this reader leaves the wrapped reader open.
     */
    public void close() { }
}
