package edu.jalvadex.bpaulson.userstudy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static edu.mit.sketch.database.StudyGuiToolsTest.await;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Examples of two strokes, one below the other: five positive (about equal lengths, close), of
 * which two look negative, and four negative (one short, far apart), of which one looks positive.
 * Every method prints the two missed positives as false negatives and the missed negative as a
 * false positive.
 */
class StrokeAnalyzerTest {

  static void example(Path file, int length2, int gap) throws Exception {
    StringBuilder xml = new StringBuilder("<BeginSketch>\n");
    for (int s = 0; s < 2; s++) {
      xml.append("<stroke>\n");
      for (int i = 0; i <= 20; i++)
        xml.append("<point x=\"").append(100 + (s == 0 ? 100 : length2) * i / 20.0).append("\" y=\"")
           .append(100 + s * gap).append("\" time=\"").append(1000 * (s + 1) + 10 * i).append("\"/>\n");
      xml.append("</stroke>\n");
    }
    Files.writeString(file, xml.append("</BeginSketch>\n"));
  }

  @Test
  @Timeout(60)
  void missedPositivesAreFalseNegativesInEveryMethod(@TempDir Path dir) throws Exception {
    int[][] pos = {{100, 20}, {90, 22}, {95, 18}, {30, 50}, {28, 52}}, neg = {{30, 50}, {25, 55}, {35, 45}, {95, 20}};
    Files.createDirectories(dir.resolve("pos"));
    Files.createDirectories(dir.resolve("neg"));
    for (int i = 0; i < pos.length; i++)
      example(dir.resolve("pos/pos" + i + ".xml"), pos[i][0], pos[i][1]);
    for (int i = 0; i < neg.length; i++)
      example(dir.resolve("neg/neg" + i + ".xml"), neg[i][0], neg[i][1]);

    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      Thread analyzer = new Thread(() -> StrokeAnalyzer.main(new String[0]));
      analyzer.start();
      for (String which : new String[] {"Positive", "Negative"}) {
        JFileChooser chooser = await(JFileChooser.class);
        while (!chooser.getDialogTitle().contains(which) || !chooser.isShowing())
          Thread.sleep(50);
        SwingUtilities.invokeAndWait(() -> {
          chooser.setSelectedFile(dir.resolve(which.substring(0, 3).toLowerCase()).toFile());
          chooser.approveSelection();
        });
      }
      analyzer.join();
    } finally {
      System.setOut(out);
    }
    Matcher m = Pattern.compile("false (positives|negatives) = (\\S+)").matcher(printed.toString());
    List<String> rates = new ArrayList<String>();
    while (m.find())
      rates.add(m.group(1) + " " + m.group(2));
    // exemplar, z-test and hillclimbing for both features, then the non-weighted and weighted classifiers
    assertEquals(8, rates.size() / 2, printed.toString());
    for (int i = 0; i < rates.size(); i += 2)
      assertEquals(List.of("positives 11.11%", "negatives 22.22%"), rates.subList(i, i + 2), printed.toString());
  }
}
