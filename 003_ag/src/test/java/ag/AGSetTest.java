/*
 * Exercises AGSet and its two tester programs through what they print and what they read back. run
 * captures a program's console output, and parse turns an XML string into the root element that
 * the AGSet(Element) constructor reads. The tests cover id generation and reuse, feature set,
 * unset and delete, anchors without offsets, and lossless round trips of toString through parse.
 * They also check offset-ordered queries over XML whose annotations sit inside unrelated tags.
 */
package ag;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class AGSetTest {

  /**
   * Swaps System.out for an autoflushing in-memory stream so every println reaches the buffer. The
   * original stream is restored in finally, so a main that throws cannot leave later tests
   * printing into this buffer.
   */
  private static String run(Runnable main) {
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buffer, true));
    try {
      main.run();
    } finally {
      System.setOut(out);
    }
    return buffer.toString();
  }

  /**
   * Encodes the string as UTF-8 explicitly so the parser sees the same bytes on any platform. Only
   * the root element is returned, since that is what the AGSet constructor takes.
   */
  private static Element parse(String xml) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
  }

  @Test
  void agTesterSplitsTheFirstAnnotationIntoTwenty() {
    String out = run(() -> AGTester.main(new String[0]));
    assertFalse(out.contains("AGException"), out);
    // Splitting on the tag prefix yields one more piece than there are occurrences. So 22 pieces
    // minus 1 means 21 annotations: the 20 pieces of the split annotation plus the untouched
    // second one.
    assertEquals(21, out.split("<Annotation ").length - 1);
    // The last piece ends where the split annotation ended; the second annotation is untouched.
    assertTrue(out.contains("endAnchor=\"AG1:Anc2\"></Annotation> 0.095 - 0.1"), out);
    assertTrue(out.contains("startAnchor=\"AG1:Anc2\" endAnchor=\"AG1:Anc3\"></Annotation> 0.1 - 2.0"), out);
  }

  @Test
  void agSetTesterRunsThroughAndItsXmlReadsBack() throws Exception {
    String out = run(() -> AGSetTester.main(new String[0]));
    assertFalse(out.contains("AGException"), out);
    assertTrue(out.contains("Printing annotions within offset span 0.0 to 100.0\n"
        + "AGSet1:AG1:Ann2\nAGSet1:AG1:Ann1\nAGSet1:AG1:Ann3\n"), out);
    // The serialized set is printed last, so everything from the final "<AGSet" on is its XML.
    // Trimming drops the trailing newline so the comparison with toString below is exact.
    String xml = out.substring(out.lastIndexOf("<AGSet")).trim();
    AGSet read = new AGSet(parse(xml));
    // Equal text shows that parsing and serializing again loses nothing of what AGSetTester
    // builds.
    assertEquals(xml, read.toString());
    assertEquals("\"The Return of Quinn\"", read.getFeature("AGSet1:AG1:Ann1", "title"));
    assertEquals(43.0f, read.getStartOffset("AGSet1:AG1:Ann1"));
  }

  @Test
  void idRules() throws Exception {
    AGSet set = new AGSet("S");
    String t = set.createTimeline("S");
    String ag = set.createAG("S", t, "words");
    // Ids nest under their parent's id with a kind prefix and a counter starting at 1: T1 and AG1
    // under S, S1 under the timeline.
    assertEquals("S:T1", t);
    assertEquals("S:AG1", ag);
    assertEquals("S:T1:S1", set.createSignal(t, "a.wav", "audio", "wav", "pcm", "sec", "1"));
    String a1 = set.createAnchor(ag, 1, "sec", "");
    String a2 = set.createAnchor(ag, 2, "sec", "");
    String ann = set.createAnnotation(ag, a1, a2, "w");
    // The second anchor of AG1 is Anc2 because the first took Anc1. Counters are per kind, so the
    // first annotation still gets Ann1.
    assertEquals("S:AG1:Anc2", a2);
    assertEquals("S:AG1:Ann1", ann);
    // A deleted id can be used again; a free id of its kind also names the new child.
    set.deleteAnnotation(ann);
    assertEquals(ann, set.createAnnotation(ann, a1, a2, "w"));
    // Anc7 is accepted although only Anc1 and Anc2 exist in this AG, so a caller-chosen id need
    // not follow the counter.
    assertEquals("S:AG1:Anc7", set.createAnchor("S:AG1:Anc7", "sec", ""));
    // Refused: an id in use, an id of another kind or parent, an unknown parent, a used anchor
    // or timeline.
    assertThrows(AGException.class, () -> set.createAnnotation(ann, a1, a2, "w"));
    assertThrows(AGException.class, () -> set.createAnchor(ann, 3, "sec", ""));
    assertThrows(AGException.class, () -> set.createTimeline("S:AG1"));
    assertThrows(AGException.class, () -> set.createAG("X", t, "w"));
    // a1 is still an end of the re-created annotation, and t is the timeline of ag, so both
    // deletions are refused.
    assertThrows(AGException.class, () -> set.deleteAnchor(a1));
    assertThrows(AGException.class, () -> set.deleteTimeline(t));
    // An anchor of another AG cannot be an end of this AG's annotation.
    String ag2 = set.createAG("S", t, "words");
    String b1 = set.createAnchor(ag2, 0, "sec", "");
    // b1 belongs to ag2, so it cannot end an annotation of ag even though both AGs share the
    // timeline.
    assertThrows(AGException.class, () -> set.createAnnotation(ag, a1, b1, "w"));
  }

  @Test
  void featuresUnsetDeleteAndMissing() throws Exception {
    AGSet set = new AGSet("S");
    String ag = set.createAG("S", set.createTimeline("S"), "words");
    // As the next assertion shows, each pair is split at its first '=', so b keeps "x=y" as its
    // value.
    set.setFeatures(ag, "a=1;b=x=y");
    assertEquals("x=y", set.getFeature(ag, "b"));
    set.unsetFeature(ag, "a");
    // unsetFeature keeps the name with an empty value; only deleteFeature below removes it.
    assertEquals("", set.getFeature(ag, "a"));
    set.deleteFeature(ag, "a");
    assertFalse(set.existsFeature(ag, "a"));
    // Markable relies on a missing feature throwing.
    assertThrows(AGException.class, () -> set.getFeature(ag, "a"));
    // No annotation Ann9 exists, so setting a feature on it throws.
    assertThrows(AGException.class, () -> set.setFeature("S:AG1:Ann9", "a", "1"));
  }

  @Test
  void anAnchorWithoutOffsetReadsBackUnfixed() throws Exception {
    AGSet set = new AGSet("S");
    String ag = set.createAG("S", set.createTimeline("S"), "words");
    String a0 = set.createAnchor(ag, 0, "sec", "");
    // Created without an offset, so this anchor is unfixed.
    String open = set.createAnchor(ag, "sec", "");
    set.createAnnotation(ag, a0, open, "w");
    AGSet read = new AGSet(parse(set.toString()));
    assertEquals(set.toString(), read.toString());
    // Only a0 is found between 0 and 1; the unfixed anchor matches no offset range.
    assertEquals(Set.of(a0), read.getAnchorSetByOffset(ag, 0, 1));
    // The only annotation ends on the unfixed anchor, so it is not found at offset 0.
    assertEquals(Set.of(), read.getAnnotationSetByOffset(ag, 0));
    // An anchor read back without an offset reports -1.0.
    assertEquals(-1.0f, read.getAnchorOffset(open));
  }

  @Test
  void readsTheCallersXmlAndOrdersQueries() throws Exception {
    // The form PalinkaScrubber reads: annotations nested in other tags, an AG feature, escaped text.
    String xml = "<AGSet id=\"S\"><Timeline id=\"S:T1\"/><AG id=\"S:AG1\" type=\"w\" timeline=\"S:T1\">"
        + "<Feature name=\"creator\">R &amp; D</Feature>"
        + "<Anchor id=\"n3\" offset=\"300\" unit=\"ms\"/><Anchor id=\"n1\" offset=\"100\" unit=\"ms\"/>"
        + "<Anchor id=\"n2\" offset=\"200\" unit=\"ms\"/><Anchor id=\"n0\" offset=\"0\" unit=\"ms\"/>"
        + "<SU><MARKABLE ID=\"m\">"
        + "<Annotation id=\"w2\" type=\"utterance\" startAnchor=\"n2\" endAnchor=\"n3\"><Feature name=\"word\">b&lt;</Feature></Annotation>"
        + "<Annotation id=\"w1\" type=\"utterance\" startAnchor=\"n1\" endAnchor=\"n2\"><Feature name=\"word\">a</Feature></Annotation>"
        + "</MARKABLE></SU>"
        + "<Annotation id=\"su\" type=\"SU\" startAnchor=\"n0\" endAnchor=\"n3\"/></AG></AGSet>";
    AGSet set = new AGSet(parse(xml));
    assertEquals(Set.of("S:AG1"), set.getAGIds());
    assertEquals("R & D", set.getFeature("S:AG1", "creator"));
    assertEquals("b<", set.getFeature("w2", "word"));
    // The anchors appear out of order in the XML, yet results are sorted by offset: w1 (100 to
    // 200) before w2 (200 to 300). su (0 to 300) starts before 100, so it is left out of this
    // span.
    assertEquals(List.of("w1", "w2"), List.copyOf(set.getAnnotationSeqByOffset("S:AG1", 100, 300)));
    // w2 ends at 300, past 250, so only w1 lies inside this span.
    assertEquals(List.of("w1"), List.copyOf(set.getAnnotationSeqByOffset("S:AG1", 50, 250)));
    // At 200, w1 ends and w2 starts, and both are returned along with su, ordered by start offset
    // 0, 100, 200.
    assertEquals(List.of("su", "w1", "w2"), List.copyOf(set.getAnnotationSetByOffset("S:AG1", 200)));
    // Both su and w1 cover 120; the single-result query returns su.
    assertEquals("su", set.getAnnotationByOffset("S:AG1", 120));
    // n1 at 100 is 20 away from 120, while n2 at 200 is 80 away.
    assertEquals(Set.of("n1"), set.getAnchorSetNearestOffset("S:AG1", 120));
    // New children get ids of the set's own form; the read set writes what it read.
    assertEquals("S:AG1:Ann1", set.createAnnotation("S:AG1", "n0", "n1", "SU"));
    assertTrue(new AGSet(parse(set.toString())).toString().equals(set.toString()));

    // An anchor with an offset that does not parse, or an annotation on an unknown anchor, is refused.
    assertThrows(AGException.class, () -> new AGSet(parse(
        "<AGSet id=\"S\"><AG id=\"S:AG1\"><Anchor id=\"n\" offset=\"x\" unit=\"ms\"/></AG></AGSet>")));
    assertThrows(AGException.class, () -> new AGSet(parse(
        "<AGSet id=\"S\"><AG id=\"S:AG1\"><Annotation id=\"a\" startAnchor=\"x\" endAnchor=\"x\"/></AG></AGSet>")));
  }
}
