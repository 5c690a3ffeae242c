/*
 * Round-trips one sample frame through the XML encoder and ObjectParser, and through Xdr's binary
 * form, comparing the results by their text form. It also checks that an unknown element inside
 * GC_FRAME is skipped, not rejected.
 */
package edu.mit.lcs.sls.galaxy.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.mit.lcs.sls.galaxy.frame.Frame;
import edu.mit.lcs.sls.galaxy.frame.FrameFactory;
import edu.mit.lcs.sls.galaxy.frame.Predicate;
import edu.mit.lcs.sls.galaxy.frame.Xdr;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

class FrameCodecTest {

  static Frame sample() {
    FrameFactory f = FrameFactory.basic;
    // The name holds an ampersand and double quotes, so the encoder must escape them in the name
    // attribute for the parse to return the same string.
    Frame frame = f.createClause("q&\"a\"");
    frame.putProperty("text", "a <b> & \"c\"");
    frame.putProperty("n", 7);
    frame.putProperty("x", 1.5f);
    Frame topic = f.createTopic("city");
    topic.putProperty("name", "boston");
    // A list nesting an integer, a list of a string and a float, and a topic frame exercises every
    // value type the codec writes.
    frame.putProperty("slots", Arrays.asList(1, Arrays.asList("in", 2.5f), topic));
    Predicate pred = f.createPredicate("near");
    pred.putProperty("d", 4);
    frame.putPredicate(pred);
    return frame;
  }

  static Frame read(String xml) throws Exception {
    return (Frame) new ObjectParser(FrameFactory.basic)
      .parse(new InputSource(new StringReader(xml)), new FrameHandler());
  }

  @Test
  void encodedFramesParseBackEqual() throws Exception {
    Frame frame = sample();
    StringWriter xml = new StringWriter();
    Encode.writeValue(xml, frame);
    Frame back = read(xml.toString());
    assertEquals("q&\"a\"", back.getName());
    // The frames are compared through toString because the text form covers the name, every
    // property and the predicates in one string.
    assertEquals(frame.toString(), back.toString());
  }

  @Test
  void unknownElementsInAFrameAreSkipped() throws Exception {
    // The empty note element comes before the data element, so the handler must skip it and still
    // read the data that follows; the result is the topic with only :n.
    Frame back = read("<GC_FRAME type=\"topic\" name=\"t\"><note/>"
                      + "<GC_DATA key=\":n\" dtype=\"integer\">3</GC_DATA></GC_FRAME>");
    assertEquals("{q t :n 3 }", back.toString());
  }

  @Test
  void xdrFramesReadBackEqual() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // The Xdr writer and reader use the same FrameFactory as the XML test, so both codecs are
    // checked against the same text form.
    Xdr.write(new DataOutputStream(bytes), sample());
    Object back = Xdr.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())),
                           FrameFactory.basic);
    assertEquals(sample().toString(), back.toString());
  }
}
