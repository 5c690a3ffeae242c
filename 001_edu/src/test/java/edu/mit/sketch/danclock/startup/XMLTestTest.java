/*
 * Writes raw pen files in the format XMLTest.main reads and runs main with System.out captured.
 * Each file has a page header and three strokes: a circle, a hand, and a third stroke each test
 * varies. Each stroke carries an ID, a sample count, a colour, a start time and one line per
 * sample. The tests then check the printed XML, or the lack of it.
 */
package edu.mit.sketch.danclock.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** XMLTest on pen files written here: a face circle, one hand, and a centre mark or a digit. */
class XMLTestTest {

  @TempDir
  Path dir;

  private static List<String> stroke(int id, double[][] pts) {
    List<String> l = new ArrayList<>(List.of("StrokeID: " + id, "Number of samples: " + pts.length,
        "Color: 0", "StartTime: " + id));
    // Each sample line is x and y followed by two fixed fields.
    for (double[] p : pts) l.add(p[0] + " " + p[1] + " 10 100");
    return l;
  }

  private String run(double[][] third) throws Exception {
    // 37 points at 10° steps from 0° to 360° close a circle of radius 100 about (200, 200); a = 36
    // gives 36π/18 = 2π.
    double[][] circle = new double[37][];
    for (int a = 0; a < 37; a++)
      circle[a] = new double[] {200 + 100 * Math.cos(a * Math.PI / 18), 200 + 100 * Math.sin(a * Math.PI / 18)};
    // The hand runs from the centre (200, 200) upward to (210, 130).
    double[][] hand = {{200, 200}, {203, 180}, {206, 160}, {210, 130}};
    List<String> lines = new ArrayList<>(List.of("Pen id: 0x1", "Number of pages: 1",
        "Page address: 1.2.3.4", "Page bounds: 0 0 400 400", "Number of strokes: 3"));
    lines.addAll(stroke(1, circle));
    lines.addAll(stroke(2, hand));
    lines.addAll(stroke(3, third));
    Path raw = dir.resolve("clock.txt");
    Files.write(raw, lines);
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true, "UTF-8"));
    try {
      XMLTest.main(new String[] {raw.toString()});
    } finally {
      System.setOut(old);
    }
    return out.toString("UTF-8");
  }

  @Test
  void writesTheClassifiedClockAsXml() throws Exception {
    // A small cross within 8 units of (200, 200) serves as the centre mark.
    String xml = run(new double[][] {{192, 192}, {200, 200}, {208, 208}, {200, 200}, {192, 208}, {208, 192}});
    assertTrue(xml.contains("<clocksketch>"), xml);
    assertTrue(xml.contains("<patient first=\"bob\" last=\"pan\" />"));
    assertTrue(xml.contains("<clinic_id>998</clinic_id>"));
    assertTrue(xml.contains("<clock type=\"command\">") && xml.contains("<clock type=\"copy\">"));
    String face = xml.substring(xml.indexOf("<face>"), xml.indexOf("</face>"));
    // All 37 circle points must land in the face.
    assertEquals(37, face.split("<point ").length - 1, "the circle is the face");
    String center = xml.substring(xml.indexOf("<center>"), xml.indexOf("</center>"));
    // Coordinates are written with four decimals.
    assertTrue(center.contains("x=\"192.0000\" y=\"192.0000\" time=\"3010\""), center);
    assertTrue(xml.contains("<raw>") && xml.contains("this is the raw data"));
  }

  @Test
  void aDrawingWithNoCentreStrokeWritesNoXml() throws Exception {
    // Two points far from the centre give no centre stroke, so main prints a failure instead of
    // XML.
    String out = run(new double[][] {{250, 150}, {270, 120}});
    assertTrue(out.contains("fail"), out);
    assertFalse(out.contains("<clocksketch>"), out);
  }
}
