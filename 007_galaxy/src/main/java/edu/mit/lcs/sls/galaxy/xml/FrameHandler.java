/*
 * A GC_FRAME element is built into a Frame. The type and name attributes of the start tag pick the
 * factory method. Each nested GC_DATA value becomes a predicate when its key is pred, and a
 * property otherwise. The end tag returns the frame to the parent handler. Each nested frame gets
 * its own FrameHandler, so an instance fills only one frame at a time.
 */
package edu.mit.lcs.sls.galaxy.xml;

import edu.mit.lcs.sls.galaxy.frame.Frame;
import edu.mit.lcs.sls.galaxy.frame.FrameFactory;
import edu.mit.lcs.sls.galaxy.frame.Predicate;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Dispatches the <tt>GC_FRAME</tt> wrapper.  Uses the type value to decide
 * which element handler to use.  For frames, this handler is extended
 * for every frame element.
 */
public class FrameHandler
  extends DataHandler 
{
    /**
     * Frame being filled. It is replaced at every GC_FRAME start tag, so a reused handler starts
     * fresh for each message.
     */
    Frame frame;

    public FrameHandler() {
    }

    @Override
    public void handleValue(String key, Object value) {
      // Encode writes predicates under the key pred, so values with that key are stored as
      // predicates.
      if (key.equals("pred"))
	frame.putPredicate((Predicate) value);
      else 
	frame.putProperty(key, value);
    }       

    @Override
    public void startElement(String namespace, String name, String qName, Attributes attrs)
	throws SAXException 
    {
	// Redirect non-frame elements (for data and superclasses)
	if (name.equals("GC_FRAME")) {
	  String objName = attrs.getValue("name");
	  String frameType = attrs.getValue("type");
	  this.frame = getFrame(frameType, objName);
	} else {
	  super.startElement(namespace, name, qName, attrs);
	}
    }

    public Frame getFrame(String frameType, String frameName) throws SAXException {
      FrameFactory factory = getFrameFactory();
      // An unknown type raises a SAXException, which ObjectParser.parse turns into a
      // ParseException.
      if (frameType.equals("clause"))
	return factory.createClause(frameName);
      else if (frameType.equals("pred"))
	return factory.createPredicate(frameName);
      else if (frameType.equals("topic"))
	return factory.createTopic(frameName);
      else
	throw new SAXException("Unknown frame type");
    }

    @Override
    public void acceptFrame(String key) {
      // A frame under the key pred must have type pred; any other type raises a SAXException at
      // its start tag.
      if (key.equals("pred"))
	accept(new FrameHandler() {
	  @Override
	  public Frame getFrame(String frameType, String frameName) throws SAXException {
	    if (frameType.equals("pred")) {
	      FrameFactory factory = getFrameFactory();
	      return factory.createPredicate(frameName);
	    } else
	      throw new SAXException("Predicate expected");
	  }
        });
      else
	accept(new FrameHandler());
    }

    @Override
    public void endElement(String namespace, String name, String qName) 
	throws SAXException
    {
	// Redirect non-frame elements (for superclasses hooks).
	if (name.equals("GC_FRAME")) 
	  returnResult(frame);
	else
	  super.endElement(namespace, name, qName);
    }
}
