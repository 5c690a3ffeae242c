package edu.mit.lcs.sls.galaxy.xml;

import edu.mit.lcs.sls.galaxy.frame.FrameFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The class <tt>NestedHandler</tt> implements the <tt>DescentHandler</tt>
 * and <tt>Context</tt> interfaces.  This class should be subclassed to
 * implemented DecentHandlers.  In addition to the features provided by
 * <tt>Context</tt>, this class provides a default implementation of
 * <tt>activate</tt> and two convenience 
 * methods: <tt>accept</tt>, and <tt>returnResult</tt>.
 *
 */

public class NestedHandler 
  extends DefaultHandler 
  implements Context, DescentHandler 
{
    /**
     * Receives the events this handler does not handle itself and regains control on returnResult.
     */
    private ContentHandler parent;
    private Context context;

    protected NestedHandler() { }

    /**
     * Accept the ownership of a new <tt>DescentHandler</tt>.  The handler
     * will become active at next event.
     *
     * @param handler The handler to be activated.
     *
     */
    public void accept(DescentHandler handler) {
	// The child gets this handler's context rather than this handler, so its results and handler
	// switches go straight to the root; this handler is only its parent for delegation and return.
	handler.activate(context, this);
    }

    /**
     * The return value is set to this object.
     * @param result The return value
     */
    public void setResult(Object result) {
	// All context calls forward to the root, which has a single result slot shared by every
	// handler in the parse.
	this.context.setResult(result);
    }

    /**
     * Recover the result that was set by a child.
     * @return The result that was set by a child.
     */
    public Object getResult() {
	return context.getResult();
    }

    /**
     * The parser will switch to this handler for parsing subsequent data.
     * @param handler The handler to be set.
     */
    public void setContentHandler(ContentHandler handler) {
	this.context.setContentHandler(handler);
    }

    /**
     * Set the result and resume the parent.  This is merely a convenience
     * that performs both <tt>setResult</tt> and <tt>setContentHandler</tt>
     * operations.
     *
     * @param result The result being returned to the parent.
     */
    public void returnResult(Object result) {
	// The result must be set before the parent resumes, because the parent reads it when it
	// handles the end tag.
	context.setResult(result);
	context.setContentHandler(parent);
    }

    /**
     * Activates this handler.
     * @param context Communicates with active parent.
     * @param parent Parent while this handler is active to succeed.
     */
    public void activate(Context context, ContentHandler parent) {
	this.parent = parent;
	this.context = context;
	// This handler receives every event from here on, until it switches to another handler.
	this.context.setContentHandler(this);
    }

    /**
     * Accesses the frame factory.
     *
     * @return The frame factory.
     */
    public FrameFactory getFrameFactory() {
      // Only valid after activate, since context is unset before then.
      return context.getFrameFactory();
    }	

    /**
     * Dispatch to parent handler.
     */
    @Override 
    public void startElement(String namespace, String name, String qName, Attributes attrs)
	throws SAXException 
    {
      // Dispatch to parent handler.
      parent.startElement(namespace, name, qName, attrs);
    }

    /**
     * Dispatch to parent handler.
     */
    @Override
    public void endElement(String namespace, String name, String qName) 
	throws SAXException 
    {
      // Dispatch to parent handler.
      parent.endElement(namespace, name, qName);
    }
}
