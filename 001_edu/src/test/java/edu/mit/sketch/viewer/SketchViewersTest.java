/*
 * Tests the viewers against a generated two-stroke file: the data browser's loading,
 * classification, selection and time-window drawing; its actions while no tab is open; the
 * animated player; the lookup of the closest stroke point; and the history panel's range. Swing
 * work is done on the event thread. await polls until work started elsewhere has produced a value.
 * pixels paints a component into an image and counts the pixels close to a colour, and drawn state
 * is judged by these counts.
 */
package edu.mit.sketch.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static edu.mit.sketch.database.StudyGuiToolsTest.find;

import edu.mit.sketch.language.shapes.MultimodalAction;
import edu.mit.sketch.toolkit.MultimodalActionHistory;
import edu.mit.sketch.toolkit.StrokeReader;
import edu.mit.sketch.toolkit.StrokeSet;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The sketch viewers on a two-stroke .drs file: a line drawn from 1 s to 1.4 s, then a circle
 * from 3 s to 4 s (needs a display: Xvfb in CI).
 */
class SketchViewersTest {

  @TempDir
  Path dir;

  /**
   * Writes a header and then one brace-delimited stroke per line, made of (x y time) triples.
   */
  private File twoStrokes() throws IOException {
    File f = dir.resolve("two.drs").toFile();
    try (FileWriter w = new FileWriter(f)) {
      w.write("version=v2.0\ntimeConversion=1.0\nname=two\n{");
      for (int i = 0; i <= 20; i++)
        w.write(" (" + (50 + 10 * i) + " " + (50 + 5 * i) + " " + (1000 + 20 * i) + ")");
      w.write(" }\n{");
      for (int i = 0; i <= 40; i++) {
        double a = 2 * Math.PI * i / 40;
        // 41 points around centre (300,200) with radius 60, at times 3000 to 4000 ms. The first
        // and last points coincide.
        w.write(" (" + (300 + 60 * Math.cos(a)) + " " + (200 + 60 * Math.sin(a)) + " " + (3000 + 25 * i) + ")");
      }
      w.write(" }\n");
    }
    return f;
  }

  /** Waits (up to 10 s) for the event thread to find a value. */
  private static <T> T await(Callable<T> find) throws Exception {
    // The 10 s deadline is measured by the wall clock.
    long until = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < until) {
      Object[] found = new Object[1];
      // find runs on the event thread. Its checked exceptions are wrapped because a Runnable
      // cannot throw them, and invokeAndWait then reports them as an InvocationTargetException.
      EventQueue.invokeAndWait(() -> {
        try {
          found[0] = find.call();
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      });
      // A null result means the value is not ready yet, and the loop tries again after 20 ms.
      if (found[0] != null) {
        @SuppressWarnings("unchecked")
        T t = (T) found[0];
        return t;
      }
      Thread.sleep(20);
    }
    throw new AssertionError("timed out");
  }

  /** Counts the pixels of the component drawn near the colour. */
  private static int pixels(JComponent c, Color color) {
    // The image takes the component's current size, so the component must already have a non-zero
    // width and height.
    BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
    c.paint(img.getGraphics());
    int n = 0;
    for (int x = 0; x < img.getWidth(); x++)
      for (int y = 0; y < img.getHeight(); y++) {
        Color p = new Color(img.getRGB(x, y));
        // A pixel counts as near when the sum of its three channel differences is under 60. For
        // example, (200,190,185) against lightGray (192,192,192) gives 8+2+7 = 17, so it counts.
        if (Math.abs(p.getRed() - color.getRed()) + Math.abs(p.getGreen() - color.getGreen())
            + Math.abs(p.getBlue() - color.getBlue()) < 60)
          n++;
      }
    return n;
  }

  @Test
  void dataBrowserLoadsClassifiesSelectsAndStepsThroughTheSketch() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
    DataBrowser browser = new DataBrowser();
    try {
      browser.loadFileIntoTab(twoStrokes());
      // The tab can appear after loadFileIntoTab returns, so the test polls until there is exactly
      // one.
      DataBrowserPanel panel = await(() -> {
        JTabbedPane tabs = find(browser.getContentPane(), JTabbedPane.class, null);
        return tabs.getTabCount() == 1 ? (DataBrowserPanel) tabs.getComponentAt(0) : null;
      });
      SampleList samples = panel.getSamples();
      assertEquals(2, samples.size());
      assertEquals("stroke-1", samples.getValueAt(1, 2));
      // (3000 - 1000) ms between the two strokes' starts gives 2.0.
      assertEquals(2.0, samples.getValueAt(1, 1)); // seconds after the first stroke
      assertEquals(1000, panel.getOverallStrokeStartTime());

      samples.runClassify();
      // Classification finishes later, so the test waits until the circle's class cell is no
      // longer empty.
      await(() -> "".equals(samples.getValueAt(1, 3)) ? null : samples);
      assertEquals("Line", samples.getValueAt(0, 3));
      assertEquals("Ellipse", samples.getValueAt(1, 3));
      // Selecting by the class "line" ticks row 0, the line.
      samples.selectAll("line");
      assertEquals(1, panel.getSelectedSamples().size());
      assertEquals(true, samples.getValueAt(0, 0));

      // The time window [2 s, 3 s] holds the circle only; the line is drawn outside it, in gray.
      SketchViewPanel view = find(panel, SketchViewPanel.class, null);
      // The view is given a size by hand because pixels needs one to build its image.
      view.setSize(300, 200);
      view.getRangeModel().setLowerValue(2);
      assertTrue(pixels(view, Color.lightGray) > 0);
      assertTrue(pixels(view, Color.blue) > 0);
      assertEquals(0, pixels(view, Color.red)); // the selected line is outside the window
      // With the window starting at 0 the line is inside it: nothing is drawn gray, and the
      // selected line is drawn red.
      view.getRangeModel().setLowerValue(0);
      assertEquals(0, pixels(view, Color.lightGray));
      assertTrue(pixels(view, Color.red) > 0);
    } finally {
      browser.dispose();
    }
  }

  @Test
  void dataBrowserActionsDoNothingWhileNoTabIsOpen() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
    DataBrowser browser = new DataBrowser();
    try {
      // All the clicks and the combo box change run in one event-thread task; afterwards there
      // must still be no tab.
      EventQueue.invokeAndWait(() -> {
        for (String name : new String[] {"New Tab", "Select All", "Toggle Selection", "Run Recognition"})
          find(browser.getContentPane(), JButton.class, name).doClick();
        JMenu file = browser.getJMenuBar().getMenu(0);
        for (int i = 0; i < file.getItemCount(); i++)
          if (file.getItem(i).getText().startsWith("Save"))
            file.getItem(i).doClick();
        find(browser.getContentPane(), JComboBox.class, null).setSelectedItem("Ellipse");
      });
      assertEquals(0, find(browser.getContentPane(), JTabbedPane.class, null).getTabCount());
    } finally {
      browser.dispose();
    }
  }

  @Test
  void animatedPlayerStepsThroughTheStrokes() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
    AnimatedSketchPlayer player = new AnimatedSketchPlayer();
    try {
      assertTrue(player.loadFileIntoTab(twoStrokes()));
      AnimatedSketchPanel panel = await(() -> find(player.getContentPane(), AnimatedSketchPanel.class, null));
      EventQueue.invokeAndWait(() -> {
        // Stops the animation so that only the calls below set the paint range.
        panel.stopAnimate();
        player.addNotify(); // the panel keeps the 640x480 the player gave it
        // At 2 s the line has been drawn and the circle is still to come.
        panel.updatePaintRange(2000);
        assertTrue(pixels(panel, Color.blue) > 0);
        assertTrue(pixels(panel, Color.lightGray) > 0);
        // At 5000 ms both strokes are complete, so no pixels are gray.
        panel.updatePaintRange(5000);
        assertEquals(0, pixels(panel, Color.lightGray));
        // At 500 ms, which is before the line starts at 1000, no pixels are blue.
        panel.updatePaintRange(500);
        assertEquals(0, pixels(panel, Color.blue));
      });
    } finally {
      player.dispose();
    }
  }

  @Test
  void clickOnASketchFindsTheClosestStrokePoint() throws Exception {
    // Clicks are not tested here, so the handler is left empty.
    MousableSketchDisplay display = new MousableSketchDisplay() {
      public void mouseClickOnSketch(MouseEvent e, Point2D p) {
      }
    };
    // A display with no stroke sets returns null.
    assertNull(display.findClosestSetStrokePoint(new Point2D.Double(0, 0)));
    StrokeSet set = new StrokeSet(StrokeReader.loadStrokes(twoStrokes()));
    display.addStrokeSet(set);
    // Circle point 10 lies at angle π/2: (300 + 60·0, 200 + 60·1) = (300, 260), about 7.07 px from
    // the click at (305, 265).
    StrokeSetClick click = display.findClosestSetStrokePoint(new Point2D.Double(305, 265));
    assertSame(set.getStrokeAt(1), click.getStroke());
    assertEquals(10, click.getPointIndex()); // (300, 260), the circle's lowest point
    assertEquals(260, click.getPoint().getY(), 1e-9);
  }

  @Test
  void historyPanelRangeReachesAnActionAddedLater() throws Exception {
    SketchHistoryPanel panel = new SketchHistoryPanel(new MultimodalActionHistory());
    panel.addAction(new MultimodalAction());
    // The range is built before the action is added, so this checks that its maximum has grown to
    // 1.
    panel.getAnimationRange().setUpperValue(1); // the slider moved to its end
    assertEquals(1, panel.getPosition());
    assertEquals(1, panel.getAnimationRange().getMaximum());
  }
}
