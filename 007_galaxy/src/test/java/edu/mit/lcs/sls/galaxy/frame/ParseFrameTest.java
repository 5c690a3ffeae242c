/*
 * Tests the text frame parser against one frame that uses clauses, topics, predicates, escaped
 * quotes, signed integers, exponent floats and nested lists, and checks that toString output
 * parses back to the same text. The parse helper builds a fresh ParseFrame for each call, so no
 * reader state carries between inputs.
 */
package edu.mit.lcs.sls.galaxy.frame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

class ParseFrameTest {

  static Object parse(String text) throws Exception {
    ParseFrame parser = new ParseFrame();
    parser.setInputStream(new StringReader(text));
    return parser.parseObject();
  }

  @Test
  void parsesATextFrameAndPrintsItBack() throws Exception {
    String text = "{c parse :input_string \"asr \\\"hi\\\"\" :n -3 :x 2.5e3"
      + " :l ( 1 \"a\" ( ) ) :t {q city :name \"boston\" } :pred {p near :d 4 } }";
    Frame frame = (Frame) parse(text);
    // The c, q and p frames in this input come back as kinds 1, 2 and 3 in turn.
    assertEquals(1, frame.getKind());
    assertEquals("parse", frame.getName());
    assertEquals("asr \"hi\"", frame.getProperty("input_string"));
    assertEquals(Integer.valueOf(-3), frame.getProperty("n"));
    // The exponent form 2.5e3 is read as a Float of 2500, not a Double.
    assertEquals(Float.valueOf(2500f), frame.getProperty("x"));
    assertEquals(Arrays.asList(1, "a", Arrays.asList()), frame.getProperty("l"));
    assertEquals(2, ((Frame) frame.getProperty("t")).getKind());
    Iterator preds = frame.getPredicates();
    // Predicates come back wrapped in PredicateReference, and get yields the frame itself.
    Frame pred = ((PredicateReference) preds.next()).get();
    assertEquals(3, pred.getKind());
    assertEquals(Integer.valueOf(4), pred.getProperty("d"));
    // toString writes the text form the parser reads.
    assertEquals(frame.toString(), parse(frame.toString()).toString());
    assertTrue(frame.toString().startsWith("{c parse :input_string \"asr \\\"hi\\\"\" :n -3"));
  }

  @Test
  void rejectsMalformedFrames() {
    // Each input breaks one rule: a :pred whose value is a c frame, a key with no value, and a
    // string that is never closed.
    assertThrows(Exception.class, () -> parse("{c x :pred {c y } }"));
    assertThrows(Exception.class, () -> parse("{c x :a }"));
    assertThrows(Exception.class, () -> parse("{c x :a \"open }"));
  }
}
