package edu.mit.lcs.sls.galaxy.xml;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Collects the text of a <tt>GC_DATA</tt> element and returns it, converted
 * by <tt>getValue</tt>, to the handler that accepted it.
 */
abstract class TextHandler extends NestedHandler {

  /** The text of the element, cleared when the handler is activated. */
  StringBuffer value;

  TextHandler(StringBuffer value) {
    this.value = value;
  }

  abstract Object getValue();

  @Override
  public void activate(Context context, ContentHandler parent) {
    // The buffer is cleared on each activation, so a reused handler does not carry text over from
    // an earlier element.
    value.setLength(0);
    super.activate(context, parent);
  }

  @Override
  public void characters(char[] ch, int start, int length) {
    // SAX may split one element's text across several calls, so each call appends.
    value.append(ch, start, length);
  }

  /**
   * Returns the value, then passes the end tag on so that the accepting
   * handler stores it.
   */
  @Override
  public void endElement(String namespace, String name, String qName)
    throws SAXException
  {
    // The result is returned before the end tag is passed on, so the accepting handler already
    // holds the value when it sees the end tag.
    returnResult(getValue());
    super.endElement(namespace, name, qName);
  }
}
