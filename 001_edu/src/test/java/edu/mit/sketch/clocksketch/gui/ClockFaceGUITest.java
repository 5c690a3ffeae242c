/*
 * Opens ClockFaceGUI on a two-stroke raw file and fills in the patient and doctor names. It then
 * checks how closing the window depends on whether the sketch has been saved. Quit, followed by
 * Yes to saving and then Cancel in the chooser, must leave the close operation at
 * DO_NOTHING_ON_CLOSE. A Save As from the File menu followed by Quit must turn it to
 * EXIT_ON_CLOSE. Dialogs are reached through the shared await and find helpers.
 */
package edu.mit.sketch.clocksketch.gui;

import static edu.mit.sketch.database.StudyGuiToolsTest.await;
import static edu.mit.sketch.database.StudyGuiToolsTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Closing the window of an uploaded sketch (needs a display: Xvfb in CI). */
class ClockFaceGUITest {

  @TempDir
  Path dir;

  @Test
  void cancelledSaveOnCloseKeepsTheWindowUntilTheSketchIsSaved() throws Exception {
    // Skipped rather than failed when no display is available.
    assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
    Path raw = dir.resolve("up.raw");
    Files.write(raw, List.of("<PenData>", "100 100 0 120", "300 100 15 120", "StrokeID: 2",
        "100 200 0 120", "300 300 15 120", "</PenData>"));
    SplashScreen.createSplashScreen();
    java.net.URL settings = dir.toUri().toURL();
    // A one-element array lets the event-thread lambda hand the window back to the test thread.
    ClockFaceGUI[] gui = new ClockFaceGUI[1];
    EventQueue.invokeAndWait(() -> {
      gui[0] = new ClockFaceGUI(new String[] {raw.toString(), "true"}, settings);
      gui[0].setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE); // as ClockSketchStartUp does
      InformationPanel info = find(gui[0].getContentPane(), InformationPanel.class, null);
      info.setPatientFirstName("Ann");
      info.setPatientLastName("Lee");
      info.setDoctorFirstName("Bo");
      info.setDoctorLastName("Ng");
    });
    try {
      // Quit, "Yes" to saving, then Cancel in the Save As dialog.
      EventQueue.invokeLater(() -> gui[0].windowClosing(null));
      JOptionPane ask = await(JOptionPane.class);
      EventQueue.invokeAndWait(() -> find(ask, JButton.class, "Yes").doClick());
      JFileChooser chooser = await(JFileChooser.class);
      EventQueue.invokeAndWait(chooser::cancelSelection);
      // An empty task run after the cancel ensures the events it queued have been handled before
      // the close operation is read.
      EventQueue.invokeAndWait(() -> {});
      assertEquals(WindowConstants.DO_NOTHING_ON_CLOSE, gui[0].getDefaultCloseOperation());

      // Saved from the File menu, the sketch closes on the next Quit.
      File saved = dir.resolve("saved.csk").toFile();
      EventQueue.invokeLater(() -> {
        JMenu file = gui[0].getJMenuBar().getMenu(0);
        // Finds the item by its text. The null check skips separators, for which JMenu.getItem
        // returns null.
        for (int i = 0; i < file.getItemCount(); i++)
          if (file.getItem(i) != null && "Save As...".equals(file.getItem(i).getText()))
            file.getItem(i).doClick();
      });
      JFileChooser saveAs = await(JFileChooser.class);
      EventQueue.invokeAndWait(() -> {
        saveAs.setSelectedFile(saved);
        saveAs.approveSelection();
      });
      // Run to completion, so the file and the close operation are checked only after the handler
      // returns.
      EventQueue.invokeAndWait(() -> gui[0].windowClosing(null));
      assertTrue(saved.length() > 0);
      assertEquals(WindowConstants.EXIT_ON_CLOSE, gui[0].getDefaultCloseOperation());
    } finally {
      EventQueue.invokeAndWait(() -> {
        gui[0].setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        for (Window w : Window.getWindows())
          w.dispose();
      });
    }
  }
}
