/*
 * Saves a hand-built clock through Writer.outputXML and parses the file back with the JDK DOM
 * parser. It checks that the digit element keeps its numeral and one point element per stroke
 * point.
 */
package edu.mit.sketch.danclock.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

import edu.mit.sketch.danclock.model.CenterSymbol;
import edu.mit.sketch.danclock.model.Clock;
import edu.mit.sketch.danclock.model.DigitSymbol;
import edu.mit.sketch.danclock.model.FaceSymbol;
import edu.mit.sketch.danclock.model.Point;
import edu.mit.sketch.danclock.model.Stroke;
import edu.mit.sketch.danclock.model.Test;

/** The XML that Writer saves for a classified clock. */
class WriterTest {

  private static Stroke stroke(int index, double x, double y) {
    // Each stroke has two points, the second offset by 5 in x, y and time.
    return new Stroke(List.of(new Point(x, y, 10L * index, 100), new Point(x + 5, y + 5, 10L * index + 5, 100)), index);
  }

  @org.junit.jupiter.api.Test
  void aSavedDigitKeepsItsStrokes(@TempDir Path dir) throws Exception {
    // The clock has a face, a centre and one digit 3, with its other sets empty.
    Clock clock = new Clock(new FaceSymbol(stroke(1, 100, 100)), new CenterSymbol(stroke(2, 200, 200)),
        Set.of(new DigitSymbol(stroke(3, 290, 200), 3)), Set.of(), Set.of());
    // The same clock fills both clock arguments of the Test.
    Test test = new Test(new Test.TestInfo("bob", "pan", "john", "smith", "998", "c"), clock, clock, Set.of(), "raw");
    Path file = dir.resolve("clock.xml");
    try (OutputStream out = new FileOutputStream(file.toFile())) {
      Writer.outputXML(test, out);
    }
    Element digit = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile())
        .getElementsByTagName("digit").item(0);
    assertEquals("3", digit.getAttribute("numeral"));
    // Two point elements match the digit stroke's two points.
    assertEquals(2, digit.getElementsByTagName("point").getLength());
  }
}
