/*
 * Each GC_DATA element is parsed into one value. At the start tag, dtype picks a child handler,
 * which becomes the SAX content handler. At the matching end tag, the child's result goes to
 * handleValue with that element's key, and this handler becomes current again. Elements with any
 * other name pass through NestedHandler to the parent handler.
 */
package edu.mit.lcs.sls.galaxy.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles the <tt>GC_DATA</tt> wrapper.  Uses the dtype value to decide
 * which element handler to use.
 *
 */
public abstract class DataHandler 
  extends NestedHandler
{
    /**
     * Key of the GC_DATA element now open. It is read at the start tag and used at the end tag.
     */
    private String key;
    private StringBuffer buffer = new StringBuffer();

    DataHandler() {
    }

    /**
     * The key loses its first character, which Encode.writeDataStart writes as ':', so key=":name"
     * gives "name".
     */
    @Override
    public void startElement(String namespace, String name, String qName,
                             Attributes attrs)
	throws SAXException
    {
	// Redirect non-data elements (for superclasses).
	if (!name.equals("GC_DATA")) {
	    super.startElement(namespace, name, qName, attrs);
	    return;
	}

	// Extract key and data type.
	key = attrs.getValue("key").substring(1);
	String dtype = attrs.getValue("dtype");

	// A dtype other than these five accepts no child, so this handler keeps getting the events
	// inside the element.
	if (dtype.equals("integer"))
	  acceptInteger(key);
	else if (dtype.equals("float"))
	  acceptFloat(key);
	else if (dtype.equals("string"))
	  acceptString(key);
	else if (dtype.equals("list"))
	  acceptList(key);
	else if (dtype.equals("frame"))
	  acceptFrame(key);
    }

    public void acceptInteger(final String key) {
      // All text handlers made here share this handler's one buffer and differ only in how they
      // turn the text into a value.
      accept(new TextHandler(buffer) {
        @Override
        Object getValue() {
          return Integer.valueOf(value.toString());
        }
      });
    }

    public void acceptFloat(final String key) {
      accept(new TextHandler(buffer) {
        @Override
        Object getValue() {
          return Float.valueOf(value.toString());
        }
      });
    }

    public void acceptString(final String key) {
      accept(new TextHandler(buffer) {
        @Override
        Object getValue() {
          return value.toString();
        }
      });
    }

    public void acceptList(final String key) {
      accept(new ListHandler());
    }

    public void acceptFrame(final String key) {
      accept(new FrameHandler());
    }

    @Override
    public void endElement(String namespace, String name, String qName) 
	throws SAXException
    {
	// Redirect non-data elements (for superclasses).
	if (!name.equals("GC_DATA")) {
	    super.endElement(namespace, name, qName);
	    return;
	}
	// getResult reads what the child stored through the shared Context before it gave control
	// back.
	handleValue(key, getResult());
        setContentHandler(this);
    }

    public abstract void handleValue(String key, Object result);
}
