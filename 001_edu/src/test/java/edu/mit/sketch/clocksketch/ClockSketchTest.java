/*
 * Writes a raw pen-data file of an ideal clock: a circular face, twelve numeral strokes and two
 * hands. Fields and parameters let each test move the hands or the numerals, or leave numerals
 * out. The file is parsed by PenIO and classified by DrawingAnalyzer. The spreadsheet, PDF and
 * .csk writers are then checked, and the .xls is read back with POI into a map from each row label
 * to its values. The remaining tests use tiny hand-written raw files for parsing and symbol edge
 * cases.
 */
package edu.mit.sketch.clocksketch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.mit.sketch.clocksketch.analysis.ClockSymbols.Drawings;
import edu.mit.sketch.clocksketch.analysis.ClockSymbols.Symbols;
import edu.mit.sketch.clocksketch.analysis.DrawingAnalyzer;
import edu.mit.sketch.clocksketch.model.ClockFaceSymbol;
import edu.mit.sketch.clocksketch.model.DigitSymbol;
import edu.mit.sketch.clocksketch.model.PenDrawing;
import edu.mit.sketch.clocksketch.model.PenSymbol;
import edu.mit.sketch.clocksketch.model.Stroke;
import edu.mit.sketch.clocksketch.model.Symbol;
import edu.mit.sketch.clocksketch.penIO.PenIO;
import edu.mit.sketch.clocksketch.report.PDFReport;
import edu.mit.sketch.clocksketch.report.SpreadSheet;

/** Raw pen data of a drawn clock -> analysis -> .csk, .xls and .pdf -> the .csk read back. */
class ClockSketchTest {

  /**
   * JUnit 5 creates a new instance for each test method, so this directory and the geometry fields
   * below start fresh in every test.
   */
  @TempDir
  Path dir;

  /** The hands' angles in degrees, counter-clockwise from 3 o'clock: hour to 3, minute to 12 unless a test sets them. */
  private double hourDegrees = 0, minuteDegrees = 90;
  /** The numerals' distance from the centre, as a share of the face's radius. */
  private double numeralRadius = 0.8;

  /** The raw clock read as the command drawing and classified, as File > Load and Classify do. */
  private PenDrawing classifiedClock(int... leftOut) throws Exception {
    // PenIO reads from a path string, so the written file's path is passed. The strokes are then
    // wrapped as the command drawing.
    PenDrawing drawing = new PenDrawing(new PenSymbol(PenIO.getData(rawClock(leftOut).toString())), Drawings.COMMAND);
    DrawingAnalyzer.classifyClockfaceDrawing(drawing);
    return drawing;
  }

  /** A face of 61 samples, twelve short numeral strokes (less those left out) and two hands, in pen units (0.3 mm). */
  private Path rawClock(int... leftOut) throws Exception {
    // PatientName in the header block is what getClockSketchData reads back.
    List<String> out = new ArrayList<>(List.of("<ClockSketch>", "PatientName <String> Test Patient",
        "</ClockSketch>", "<PenData>"));
    // u converts millimetres to pen units. The centre lies at 70 mm (≈233.3 units) and the radius
    // is 50 mm (≈166.7 units).
    double u = 1 / 0.3, cx = 70 * u, cy = 70 * u, r = 50 * u;
    List<double[][]> strokes = new ArrayList<>();
    double[][] face = new double[61][];
    // Samples are taken every 6°, so sample 60 repeats sample 0 and the face closes.
    for (int a = 0; a < 61; a++)
      face[a] = new double[] {cx + r * Math.cos(a * Math.PI / 30), cy + r * Math.sin(a * Math.PI / 30)};
    strokes.add(face);
    for (int h = 1; h <= 12; h++) {
      // binarySearch needs leftOut sorted ascending, as in (3, 8). An empty array leaves every
      // numeral in.
      if (java.util.Arrays.binarySearch(leftOut, h) >= 0) continue;
      // The angle is 90−30h degrees, so 12 sits at the top and 3 at 0°. y subtracts the sine
      // because screen y grows downward. For h=3 this gives (cx+0.8r, cy).
      double ang = Math.toRadians(90 - 30 * h), x = cx + numeralRadius * r * Math.cos(ang), y = cy - numeralRadius * r * Math.sin(ang);
      double[][] digit = new double[11][];
      // Each numeral is a vertical stroke of 11 samples, 30 units tall, 6 units left of its
      // anchor.
      for (int i = 0; i < 11; i++) digit[i] = new double[] {x - 6, y - 15 + 3 * i};
      strokes.add(digit);
    }
    double[][] hour = new double[11][], minute = new double[11][];
    // The hands reach 0.45r and 0.75r from the centre, and y is flipped the same way as for the
    // numerals.
    double h = Math.toRadians(hourDegrees), m = Math.toRadians(minuteDegrees);
    for (int i = 0; i < 11; i++) {
      hour[i] = new double[] {cx + 0.45 * r * i / 10 * Math.cos(h), cy - 0.45 * r * i / 10 * Math.sin(h)};
      minute[i] = new double[] {cx + 0.75 * r * i / 10 * Math.cos(m), cy - 0.75 * r * i / 10 * Math.sin(m)};
    }
    strokes.add(hour);
    strokes.add(minute);
    for (int n = 0; n < strokes.size(); n++) {
      out.add("StrokeID: " + (n + 1));
      out.add("RandomStrokeID: " + (1000 + n));
      // Start times are 2 s apart from 1000 s. The third field of a point is 0 for the first
      // sample and 15 ms for each later one.
      out.add("StartTime: " + (1000 + 2 * n) + ".000");
      double[][] s = strokes.get(n);
      for (int i = 0; i < s.length; i++) out.add(s[i][0] + " " + s[i][1] + " " + (i == 0 ? 0 : 15) + " 120");
    }
    // This line closes the last stroke, as each StrokeID line closes the one before it.
    out.add("StrokeID: end");
    out.add("</PenData>");
    Path raw = dir.resolve("clock.raw");
    Files.write(raw, out);
    return raw;
  }

  @Test
  void analysesARawClockAndWritesItsReports() throws Exception {
    String raw = rawClock().toString();
    LinkedList<Stroke> strokes = PenIO.getData(raw);
    // The count is the face, 12 numerals and 2 hands.
    assertEquals(15, strokes.size());
    // A start time of 1000.000 s comes back as 1000000 ms.
    assertEquals(1000000L, strokes.getFirst().getFirstPoint().getUNIXTimeStamp());
    HashMap data = PenIO.getClockSketchData(raw);
    assertEquals("Test Patient", data.get("PatientName"));
    // The form fields, as the window's updateClockSketchMetaData puts them.
    HashMap<String, String> patient = new HashMap<>(), doctor = new HashMap<>();
    patient.put("first", "Ann");
    patient.put("last", "Lee");
    doctor.put("first", "Bo");
    doctor.put("last", "Ng");
    data.put("Patient", patient);
    data.put("Doctor", doctor);
    data.put("Clinic", "c1");
    data.put("Comments", "none");

    PenDrawing drawing = new PenDrawing(new PenSymbol(strokes), Drawings.COMMAND);
    DrawingAnalyzer.classifyClockfaceDrawing(drawing);
    assertNotNull(drawing.getClockFaceSymbol(), "the circle is taken as the clock face");
    int digits = 0;
    for (Symbol s : drawing.getSymbols()) if (s.getSymbolType().isDigit()) digits++;
    assertTrue(digits > 0, "numerals found: " + drawing.getSymbols());

    File xls = dir.resolve("clock.xls").toFile(), pdf = dir.resolve("clock.pdf").toFile();
    assertTrue(new SpreadSheet(xls).createSpreadSheet(drawing, drawing, data));
    assertTrue(new PDFReport(pdf).createReport(drawing, drawing, data));
    assertTrue(xls.length() > 0 && pdf.length() > 0);
    // A page with no copy clock drawn below the divide still gives a report of the command clock.
    File oneClock = dir.resolve("one.pdf").toFile();
    // An empty COPY drawing stands for a page on which only the command clock was drawn.
    assertTrue(new PDFReport(oneClock).createReport(drawing, new PenDrawing(new PenSymbol(new LinkedList<Stroke>()), Drawings.COPY), data));
    assertTrue(oneClock.length() > 0);

    File csk = dir.resolve("clock.csk").toFile();
    List<PenDrawing> drawings = new ArrayList<>(List.of(drawing));
    PenIO io = new PenIO();
    assertTrue(io.writeXMLClockSketchFile(csk, drawings, data));
    List<PenDrawing> back = io.getXMLPenData(io.openXMLDocument(csk.toURI().toURL()));
    assertEquals(1, back.size());
    assertEquals(Drawings.COMMAND, back.get(0).getDrawingType());
    assertEquals(drawing.getStrokes().size(), back.get(0).getStrokes().size());
    List<Symbol> classified = new ArrayList<>();
    // Only symbols with a type other than UNCLASSIFIED are compared against the original's list,
    // in order.
    for (Symbol s : back.get(0).getSymbols()) if (s.getSymbolType() != Symbols.UNCLASSIFIED) classified.add(s);
    assertEquals(drawing.getSymbols().toString(), classified.toString());
  }

  @Test
  void lastStrokeClosedByPenDataEndIsNumberedLikeTheOthers() throws Exception {
    Path raw = dir.resolve("two.raw");
    // The first stroke has no StrokeID line, and the second is ended by </PenData> alone. Both
    // must still get consecutive indexes from 0.
    Files.write(raw, List.of("<PenData>", "100 100 0 120", "130 100 15 120", "StrokeID: 2",
        "100 200 0 120", "130 200 15 120", "</PenData>"));
    LinkedList<Stroke> strokes = PenIO.getData(raw.toString());
    assertEquals(0, strokes.getFirst().getIndexNumber());
    assertEquals(1, strokes.getLast().getIndexNumber());
  }

  @Test
  void spreadsheetListsRepeatedNumeralsAndTheFaceVerticalSymmetry() throws Exception {
    PenDrawing drawing = classifiedClock();
    // the user retypes the 4 as a 3, as the stroke tree's symbol editor does
    for (Symbol s : new ArrayList<>(drawing.getSymbols()))
      if (s.getSymbolType() == Symbols.FOUR) {
        drawing.removeSymbol(s);
        drawing.addSymbol(new DigitSymbol(s.getStrokes(), Symbols.THREE, drawing.getClockFaceSymbol()));
      }
    HashMap<String, String> rows = spreadSheetRows(drawing);
    // With the 4 retyped, no numeral is a 4 and two are 3s.
    assertEquals("4", rows.get("Missing"));
    assertEquals("3", rows.get("Repeated"));
    assertEquals(String.valueOf(drawing.getClockFaceSymbol().getRegularVerticalSymmetry()), rows.get("Vertical Symmetry"));
  }

  /** Save Spreadsheet of the drawing as command and copy: each row's label -> its values from column 1 on, joined by spaces (a label in several blocks: each block's, joined by " | "). */
  private HashMap<String, String> spreadSheetRows(PenDrawing drawing) throws Exception {
    // Raw maps, as the writer takes them. One person map serves as both patient and doctor.
    HashMap data = new HashMap(), person = new HashMap();
    person.put("last", "Lee");
    person.put("first", "Ann");
    data.put("Patient", person);
    data.put("Doctor", person);
    data.put("Clinic", "c1");
    File xls = dir.resolve("clock.xls").toFile();
    // Passing the drawing as both command and copy makes many labels appear in more than one
    // block, which the merge below joins.
    assertTrue(new SpreadSheet(xls).createSpreadSheet(drawing, drawing, data));
    HashMap<String, String> rows = new HashMap<>();
    try (FileInputStream in = new FileInputStream(xls)) {
      HSSFSheet sheet = new HSSFWorkbook(in).getSheetAt(0);
      for (int r = 0; r <= sheet.getLastRowNum(); r++) {
        HSSFRow row = sheet.getRow(r);
        // Rows with no value in column 1 carry no data and are skipped.
        if (row == null || row.getCell((short) 1) == null) continue;
        StringBuilder v = new StringBuilder();
        // Reads string cells from column 1 up to the first empty cell.
        for (short c = 1; row.getCell(c) != null; c++) v.append(c > 1 ? " " : "").append(row.getCell(c).getStringCellValue());
        // Blocks are joined in sheet order, so the command block always comes first.
        rows.merge(row.getCell((short) 0).getStringCellValue(), v.toString(), (a, b) -> a + " | " + b);
      }
    }
    return rows;
  }

  @Test
  void clockWithTwoNumeralsLeftOutIsClassifiedAndListsThemMissing() throws Exception {
    PenDrawing drawing = classifiedClock(3, 8);
    HashMap<String, String> rows = spreadSheetRows(drawing);
    assertEquals("3 8", rows.get("Missing"));
    assertTrue(Double.isFinite(Double.parseDouble(rows.get("Avg Width(mm)"))));
    // the Drawing block's time runs from the first stroke (1000 s) to the end of the last (1024 s + 10 samples of 15 ms)
    assertTrue(rows.get("Time(s)").startsWith("24.15 | "), rows.get("Time(s)"));
    // Two numerals are left out, which leaves 10 in the Numbers row.
    assertEquals(10, rows.get("Numbers").split(" ").length, rows.get("Numbers"));
  }

  @Test
  void numeralsOfAWellDrawnClockLieNearTheirIdealAngles() throws Exception {
    PenDrawing drawing = classifiedClock();
    // The last block holds the numerals' angles.
    String[] blocks = spreadSheetRows(drawing).get("Difference from Ideal Angle").split(" \\| ");
    String[] numerals = blocks[blocks.length - 1].split(" ");
    assertEquals(12, numerals.length);
    // A numeral counts as near when it is within 20° either way.
    for (String d : numerals) assertTrue(Math.abs(Double.parseDouble(d)) < 20, String.join(" ", numerals));
  }

  @Test
  void handAnglesAcrossThreeOClockAreWrappedToTheShortWay() throws Exception {
    hourDegrees = 120;
    minuteDegrees = 350; // its ideal is 30, ten past
    PenDrawing drawing = classifiedClock();
    HashMap<String, String> rows = spreadSheetRows(drawing);
    // The minute hand at 350° and its ideal of 30° differ by 40° going across 3 o'clock, not by
    // 320°.
    assertEquals(40, Double.parseDouble(rows.get("Difference from Ideal Angle").split(" \\| ")[1]), 1e-9);
    // The hands lie 230° apart one way and 130° the other. The short way is reported.
    assertEquals(130, Double.parseDouble(rows.get("Angle between Hands").split(" \\| ")[0]), 1e-9);
  }

  @Test
  void faceWithNoStrokeInTheNumeralRingIsStillClassified() throws Exception {
    numeralRadius = 1.6; // every numeral written outside the face
    PenDrawing drawing = classifiedClock();
    // Even with the numeral ring empty, the circle must still become the clock face.
    assertNotNull(drawing.getClockFaceSymbol(), drawing.getSymbols().toString());
  }

  @Test
  void whitespaceOnlyLineInPenDataLosesNoPoint() throws Exception {
    Path raw = dir.resolve("blank.raw");
    // A line of only spaces lies between the two points, and both points must still be read.
    Files.write(raw, List.of("<PenData>", "100 100 0 120", "   ", "130 100 15 120", "</PenData>"));
    assertEquals(2, PenIO.getData(raw.toString()).getFirst().getNumberOfPoints());
  }

  @Test
  void cskSavedUnderACommaDecimalLocaleReadsBackItsPoints() throws Exception {
    PenDrawing drawing = classifiedClock();
    File csk = dir.resolve("comma.csk").toFile();
    java.util.Locale locale = java.util.Locale.getDefault();
    PenIO io = new PenIO();
    try {
      // The German locale writes decimals with a comma. It is restored in finally, so the
      // read-back and later tests run under the original locale.
      java.util.Locale.setDefault(java.util.Locale.GERMANY);
      assertTrue(io.writeXMLClockSketchFile(csk, new ArrayList<>(List.of(drawing)), new HashMap()));
    } finally {
      java.util.Locale.setDefault(locale);
    }
    PenDrawing back = io.getXMLPenData(io.openXMLDocument(csk.toURI().toURL())).get(0);
    assertEquals(drawing.getStrokes().first().getNumberOfPoints(), back.getStrokes().first().getNumberOfPoints());
  }

  @Test
  void aShortStrokeRetypedAsTheClockFaceIsAnalysedWithoutACrash() throws Exception {
    Path raw = dir.resolve("short.raw");
    // Three collinear points 10 units apart make a short straight stroke, and retyping it as a
    // face must not throw.
    Files.write(raw, List.of("<PenData>", "100 100 0 120", "110 100 15 120", "120 100 15 120", "</PenData>"));
    // as the stroke tree's symbol editor does when the type is changed to clock face
    assertNotNull(new ClockFaceSymbol(PenIO.getData(raw.toString())).getStrokes());
  }
}
