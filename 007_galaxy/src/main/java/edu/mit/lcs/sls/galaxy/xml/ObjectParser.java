package edu.mit.lcs.sls.galaxy.xml;

import edu.mit.lcs.sls.galaxy.frame.FrameFactory;

import java.io.IOException;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * A parser of XML Framewworks.
 *
 * @see DescentHandler
 * @see ParseException
 */
public class ObjectParser 
  implements Context 
{
    TopLevelHandler topLevelHandler;
    XMLReader reader;
    /**
     * A single result slot, overwritten by every setResult during a parse.
     */
    Object object;
    FrameFactory frameFactory;

    public ObjectParser(FrameFactory frameFactory) {
	try {
          reader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
          // Do not resolve external entities in incoming messages.
          reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
          reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException se) {
          System.err.println("Cannot initialize XML parser: " + se.toString());
	  // No message can be parsed without a reader, so the process exits.
	  System.exit(1);
        }
	this.topLevelHandler = new TopLevelHandler();
	this.frameFactory = frameFactory;
    }
	
    /**
     * Parse a SAX input source into an Object.
     *
     * @param inputSource The SAX input source.
     * @param handler The DescentHandler matching the input source.
     */
    public Object parse(InputSource inputSource, DescentHandler handler)
      throws IOException, ParseException
    {
	// Put the client handler into to parse control.
	handler.activate(this, this.topLevelHandler);

	// Parse from the input source, extracting the object.

	try {
          // The client handler was installed as the content handler just before this call, with
          // topLevelHandler as its parent for events it does not handle.
          reader.parse(inputSource);
          // If no handler set a result during this parse, the object from the previous parse is
          // returned.
          return this.object;
	} catch (SAXException e) {
	  // Only the text of the SAXException is kept.
	  throw new ParseException(e.toString());
	}
    }

    /**
     * The parser will switch to this handler for parsing subsequent data.
     * @param handler The handler to be set.
     */
    public void setContentHandler(ContentHandler handler) {
	// Switching handlers on the reader in the middle of a parse affects only the events that
	// follow.
	this.reader.setContentHandler(handler);
    }

    /**
     * The return value is set to this object.
     *
     * @param object The return value
     */
    public void setResult(Object object) {
	this.object = object;
    }

    /**
     * Recover the result that was set by a child.
     *
     * @return The result that was set by a child.
     */
    public Object getResult() {
	return this.object;
    }

    /**
     * Accesses the frame factory.
     *
     * @return The frame factory.
     */
    public FrameFactory getFrameFactory() {
	return frameFactory;
    }
}
