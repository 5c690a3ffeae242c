package edu.mit.lcs.sls.galaxy.xml;

import edu.mit.lcs.sls.galaxy.frame.FrameFactory;

import org.xml.sax.ContentHandler;

/**
 * DescentHandlers may communicate upward through this interface which passes
 * control and communicates with the container above.  This interface should not
 * be directly implemented.  <tt>ResultHandlers</tt> also use this interface
 * to communicate their results upward.
 *
 */
public interface Context {
    /**
     * The return value is set to this object.
     *
     * @param result The return value
     */
    void setResult(Object result);

    /**
     * Recover the result that was set by a child.
     *
     * @return The result that was set by a child.
     */
    Object getResult();

    /**
     * The parser will switch to this handler for parsing subsequent data.
     *
     * @param handler The handler to be set.
     */
    void setContentHandler(ContentHandler handler);

    /**
     * Accesses the frame factory.
     */
    FrameFactory getFrameFactory(); 
}
