package edu.mit.lcs.sls.galaxy.server;

import edu.mit.lcs.sls.galaxy.frame.Frame;

/**
 * Passed to onFrame so that a handler can reply to the sender of the current frame or send to
 * another component.
 */
public interface ServerContext {

    /**
     * Reply to a incoming frame, if possible.
     *
     * @param frame The object to be written.
     */

    void reply(Frame frame);

    /**
     * Send a message to another component.
     *
     * @param to The "to" target value for the message, or null.
     * @param frame The object to be written.
     */

    void send(String to, Frame frame);
}
