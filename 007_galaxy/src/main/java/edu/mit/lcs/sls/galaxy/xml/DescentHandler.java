package edu.mit.lcs.sls.galaxy.xml;

import edu.mit.lcs.sls.galaxy.frame.FrameFactory;

import org.xml.sax.ContentHandler;

/**
 * DescentHandlers implement parsers for the communications protocol.  Each 
 * <tt>DescentHandler</tt> recognizes a subset of the protocol elements. 
 *
 * <p> Implementations execute the following steps: <li> 1. Accept: A
 * newly-activated <tt>DescentHandler</tt> is first announced to a
 * parent for ownership. The parent can either decline, ignoring the
 * activation, or accept, taking ownership of the handler.
 *
 * <li> 2. Active: Once accepted, a handler is activated when its children
 * invoke the <tt>activate</tt> method.  Once active, the handler can make
 * use of services in the <tt>Context</tt> interface to communicate with
 * its parents, or with its child.
 *
 * <li> 3. Dectivation: An active handler is deactivated by switching to the
 * next handler or by reaching its  <tt>endElement</tt> event.  A deactivated
 * handler can no longer access the <tt>Context</tt> interface.
 *
 * <p> Intermediate-level handlers should not directly implement this
 * interface.  They should extend the <tt>NestedHandler</tt> class which
 * provides support for things like activation and callbacks.
 * Content is delegated to child handlers, with an awareness that only
 * some of the handlers may be active at any one time.
 *
 */

public interface DescentHandler 
  extends ContentHandler
{   
     /**
     * Activates this handler.
     *
     * @param context Communicates with active parent.
     * @param parent Parent while this handler is active to succeed.
     */
    public void activate(Context context, ContentHandler parent);

    /**
     * Accesses the frame factory.
     */
    public FrameFactory getFrameFactory(); 
}
