package edu.mit.lcs.sls.galaxy.xml;

import edu.mit.lcs.sls.galaxy.frame.Frame;
import edu.mit.lcs.sls.galaxy.frame.PredicateReference;
import edu.mit.lcs.sls.galaxy.frame.PropertyReference;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;

/** 
 * The <tt>Encode</tt> class provides static routines for encoding Object to an XML
 * output stream.
 *
 * @see edu.mit.lcs.sls.galaxy.frame.Frame
 */
public class Encode {

  /**
   * Write a data value to the stream.
   *
   * @param writer The stream to be written.
   * @param value The value to be sent.
   */

  public static void writeValue(Writer writer, Object value) 
    throws IOException 
  {
    // Values of any other type, including null, write nothing.
    if (value instanceof Integer)
      writeValue(writer, (Integer) value);
    else if (value instanceof Float)
      writeValue(writer, (Float) value);
    else if (value instanceof String)
      writeValue(writer, (String) value);
    else if (value instanceof Collection)
      writeValue(writer, (Collection) value);
    else if (value instanceof Frame)
      writeValue(writer, (Frame) value);
  }

  public static void writeValue(Writer writer, Integer value) 
    throws IOException
  {
    writer.write(value.toString());
  }

  public static void writeValue(Writer writer, Float value) 
    throws IOException
  {
    writer.write(value.toString());
  }

  public static void writeValue(Writer writer, String string) 
    throws IOException
  {
        int i;
        int last = 0;

        // Only '<', '>' and '&' are escaped; the text between them is written in single runs. For
        // example, "a<b" is written as "a", "&lt;", "b".
        for (i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            switch(c) {
            case '<':
            case '>':
            case '&':		
                if (i != last)
                    writer.write(string, last, i - last);
		// last is the index of the first character not yet written.
		last = i + 1;
                switch(c) {
                case '<':
                    writer.write("&lt;");
                    break;
                case '>':
                    writer.write("&gt;");
                    break;
                case '&':
                    writer.write("&amp;");
                    break;
                }
            }
        }
        if (i != last)
            writer.write(string, last, i - last);
    }

  public static void writeValue(Writer writer, Frame frame) 
    throws IOException
  {
	writer.write("<GC_FRAME");

	// Write out the frame type.

	switch (frame.getKind()) {
        // Any other kind writes no type attribute.
        case 1:
          writeAttr(writer,"type", "clause");
  	  break;
	case 2:
          writeAttr(writer,"type", "topic");
	  break;
   	case 3:
          writeAttr(writer,"type", "pred");
	  break;
	}

	// Write out the frame name.

	writeAttr(writer, "name", frame.getName());
	writer.write(">");

	// Walk through all properties and write them out.

	Iterator iter = frame.getProperties();
	while (iter.hasNext()) {
	    PropertyReference ref =
		(PropertyReference) iter.next();
	    // Properties are written before predicates. Each predicate is written as data named
	    // "pred", which the reading side turns back into a predicate.
	    writeData(writer, ref.getPropertyName(), ref.get());
	}

	// Walk through all predicates and write them out.

	iter = frame.getPredicates();
	while (iter.hasNext()) {
	    PredicateReference ref =
		(PredicateReference) iter.next();
	    writeData(writer, "pred", ref.get());
	}

	writer.write("</GC_FRAME>");

  }

  public static void writeValue(Writer writer, Collection collection) 
    throws IOException
  {
    writer.write("<GC_LIST>");
    int i = 0;
    for (Object o : collection) 
      writeData(writer, null, o);
    writer.write("</GC_LIST>");
  }

  /**
   * Each element is named after its list and index, e.g. "slots[0]", "slots[1]". name must be
   * non-null because writeAttr reads its length.
   */
  private static void writeValue(Writer writer, Collection collection, String name) 
    throws IOException
  {
    writer.write("<GC_LIST");
    writeAttr(writer, "name", name);
    writer.write(">");
    Iterator iter = collection.iterator();
    int n = 0;
    while (iter.hasNext())
      writeData(writer, name + "[" + String.valueOf(n++) + "]", 
                iter.next());
    writer.write("</GC_LIST>");
  }

  /**
   * Only '&' and '"' are escaped; value must be non-null.
   */
  private static void writeAttr(Writer writer, String key, String value) 
    throws IOException 
  {
    writer.write(" " + key + "=\"");
    int i = 0;
    int last = 0;
    for (i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
      case '&':
      case '"':
	if (i != last)
	    writer.write(value, last, i - last);
        last = i + 1;
        switch(c) {
        case '"':
          writer.write("&quot;");
          break;
        case '&':
          writer.write("&amp;");
          break;
        }
      }
    }
    if (i != last)
	writer.write(value, last, i - last);
    writer.write("\"");
  }

  private static void writeDataStart(Writer writer, String name, String dtype)
    throws IOException 
  {
    writer.write("<GC_DATA");
    // A null name, as for elements of an unnamed list, writes no key attribute. A non-null name
    // is written with a ':' in front.
    if (name != null)
      writeAttr(writer, "key", ":" + name);
    writeAttr(writer, "dtype", dtype);
    writer.write(">");
  }

  private static void writeDataEnd(Writer writer) throws IOException {
    writer.write("</GC_DATA>");
  }

  /**
   * Write a data element
   *
   * @param name The name of the field, or null.
   * @param value The value to be written.
   */
  
  public static void writeData(Writer writer, String name, Object value)
    throws IOException
  {
    // Values of any other type, including null, write nothing, not even an empty element.
    if (value instanceof Integer)
      writeData(writer, name, (Integer) value);
    else if (value instanceof Float)
      writeData(writer, name, (Float) value);
    else if (value instanceof String)
      writeData(writer, name, (String) value);
    else if (value instanceof Collection)
      writeData(writer, name, (Collection) value);
    else if (value instanceof Frame)
      writeData(writer, name, (Frame) value);
  }

  /**
   * Write an integer to the stream.
   *
   * @param name The name of the field, or null.
   * @param value The value to be sent.
   */

  public static void writeData(Writer writer, String name, Integer value)
    throws IOException 
  {
    writeDataStart(writer, name, "integer");
    writeValue(writer, value);
    writeDataEnd(writer);
  }

  /**
   * Write a float to the stream.
   *
   * @param name The name of the field, or null.
   * @param value The value to be sent.
   */

  public static void writeData(Writer writer, String name, Float value)
    throws IOException 
  {
    writeDataStart(writer, name, "float");
    writeValue(writer, value);
    writeDataEnd(writer);
  }

  /**
   * Write a string to the stream.
   *
   * @param name The name of the field, or null.
   * @param value The value to be sent.
   */

  public static void writeData(Writer writer, String name, String value)
    throws IOException 
  {
    writeDataStart(writer, name, "string");
    writeValue(writer, value);
    writeDataEnd(writer);
  }

  /**
   * Write a collection to the stream.
   *
   * @param name The name of the field, or null.
   * @param collection The value to be sent.
   */
  
  public static void writeData(Writer writer, String name, Collection collection)
    throws IOException
  {
    writeDataStart(writer, name, "list");
    if (name == null)
      writeValue(writer, collection);
    else
      writeValue(writer, collection, name);
    writeDataEnd(writer);
  }

  /**
   * Write a frame to the stream.
   *
   * @param name The name of the field, or null.
   * @param frame The value to be sent.
   */

  public static void writeData(Writer writer, String name, Frame frame)
    throws IOException
  {
    writeDataStart(writer, name, "frame");
    writeValue(writer, frame);
    writeDataEnd(writer);
  }
}
