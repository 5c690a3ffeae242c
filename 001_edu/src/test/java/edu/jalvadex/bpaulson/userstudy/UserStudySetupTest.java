/*
 * Drives the study setup frame and the primitive study applet through their Swing components while
 * a StudyWebHost serves a temporary root, then checks what reached disk: a UserStudyInfo
 * serialized to a .usc file, or the text record of a recognition. Studies to be loaded are written
 * into the root with ObjectOutputStream before the host starts. Each step that opens a dialog is
 * started with invokeLater or on its own thread, so the test thread stays free to wait for the
 * dialog with optionDialog and then answer or close it. After a load, the frame's fields are
 * polled until they fill.
 */
package edu.jalvadex.bpaulson.userstudy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;
import static edu.mit.sketch.database.StudyGuiToolsTest.find;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import studywebhost.StudyWebHost;

/**
 * The setup applet saves a collection study on the study web host (the stand-in on 127.0.0.1:80,
 * as the applets' URLs carry no port), and the study file reads back whole; the primitive study
 * applet keeps its recognition record there. Needs a display and port 80 (root).
 */
class UserStudySetupTest {

  /**
   * A fresh directory for each test; the host serves it, and the frame and applet are also given
   * its path with a trailing slash.
   */
  @TempDir
  Path root;

  /** The study web host on this test's root, started, or the test is skipped. */
  private StudyWebHost host() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
    StudyWebHost host = null;
    try {
      // If port 80 cannot be bound, the assumption aborts the test as skipped, so host is never
      // used while still null.
      host = new StudyWebHost(root.toFile(), 80);
    } catch (IOException e) {
      assumeTrue(false, "port 80 not free: " + e);
    }
    host.start();
    return host;
  }

  @Test
  void appletSavesAStudyOnTheWebHostThatReadsBack() throws Exception {
    StudyWebHost host = host();
    // A one-element array lets the lambda running on the event thread hand the frame back for use
    // in the finally block.
    UserStudySetupFrame[] frame = new UserStudySetupFrame[1];
    try {
      // All edits happen inside one invokeAndWait on the event thread, so they are done before
      // Save is pressed; Add Shape... is clicked before the shape's fields are looked up.
      SwingUtilities.invokeAndWait(() -> {
        frame[0] = new UserStudySetupFrame(root + "/", "http://127.0.0.1/studies", "http://127.0.0.1/cgi-bin/");
        frame[0].setVisible(true);
        button(frame[0], "Add Shape...").doClick();
        field(frame[0], "Save Directory:").setText("http://127.0.0.1/studies/pilot");
        field(frame[0], "Study Title:").setText("Pilot");
        field(frame[0], "User Info Filename:").setText("userinfo.txt");
        field(frame[0], "Description 1:").setText("Arc");
        field(frame[0], "Directory:").setText("arc");
        field(frame[0], "NumToDraw:").setText("2");
        field(frame[0], "MaxToAllow:").setText("1");
      });
      // invokeLater rather than invokeAndWait, so the test thread is free to find and close the
      // dialog that the save opens.
      SwingUtilities.invokeLater(() -> button(frame[0], "Save").doClick());
      assertEquals("Save successful.", closeMessage());

      File study = root.resolve("studies/pilot/pilot.usc").toFile();
      try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(study))) {
        // The file is read back as one serialized UserStudyInfo whose title, shapes and counts
        // must match what was typed.
        UserStudyInfo usi = (UserStudyInfo) in.readObject();
        assertEquals("Pilot", usi.getTitle());
        assertEquals(UserStudyInfo.TYPE_COLLECT, usi.getType());
        assertArrayEquals(new String[] { "Arc" }, usi.getShapes());
        assertArrayEquals(new int[] { 2 }, usi.getNumToDraw());
      }
    } finally {
      // Stopped and disposed even when an assertion fails, so port 80 and the window are freed for
      // the next test.
      host.stop();
      SwingUtilities.invokeAndWait(() -> frame[0].dispose());
    }
  }

  @Test
  void appletSavesALoadedStudyBackToItsOwnFile() throws Exception {
    Files.createDirectories(root.resolve("studies/pilot"));
    File study = root.resolve("studies/pilot/first.usc").toFile(); // not the pilot.usc a new study gets
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(study))) {
      out.writeObject(new UserStudyInfo("Pilot", UserStudyInfo.TYPE_COLLECT, "http://127.0.0.1/studies/pilot", "userinfo.txt",
          new String[0], new String[] { "Arc" }, new String[] { "arc" }, new int[] { 2 }, new int[] { 1 }, new String[] { "" }));
    }
    StudyWebHost host = host();
    UserStudySetupFrame[] frame = new UserStudySetupFrame[1];
    try {
      SwingUtilities.invokeAndWait(() -> {
        frame[0] = new UserStudySetupFrame(root + "/", "http://127.0.0.1/studies", "http://127.0.0.1/cgi-bin/");
        frame[0].setVisible(true);
      });
      SwingUtilities.invokeLater(() -> button(frame[0], "Load").doClick());
      // Load opens an input dialog: the URL goes in as its input value, and setting OK closes it.
      Window w = optionDialog();
      JOptionPane pane = find(w, JOptionPane.class, null);
      SwingUtilities.invokeAndWait(() -> {
        pane.setInputValue("http://127.0.0.1/studies/pilot/first.usc");
        pane.setValue(JOptionPane.OK_OPTION);
      });
      // Polls for up to 100 × 50 ms = 5 s until the loaded title appears in the field, which shows
      // that the load has finished.
      for (int i = 0; i < 100 && !"Pilot".equals(field(frame[0], "Study Title:").getText()); i++)
        Thread.sleep(50);
      // Taken before saving; the check below passes only if the save writes to first.usc rather
      // than to a new file.
      long before = study.length();
      SwingUtilities.invokeLater(() -> button(frame[0], "Save").doClick());
      assertEquals("Save successful.", closeMessage());
      // the host's writefile appends, so the study saved back makes the loaded file longer
      assertTrue(study.length() > before, "the loaded study file was not written");
    } finally {
      host.stop();
      SwingUtilities.invokeAndWait(() -> frame[0].dispose());
    }
  }

  @Test
  void appletVerificationTabHandsALoadedCollectionStudyToTheCollectionTab() throws Exception {
    // Checks for a display here instead of calling host(), because this host binds any free port.
    assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
    Files.createDirectories(root.resolve("studies/pilot"));
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(root.resolve("studies/pilot/pilot.usc").toFile()))) {
      out.writeObject(new UserStudyInfo("Pilot", UserStudyInfo.TYPE_COLLECT, "http://127.0.0.1/studies/pilot", "userinfo.txt",
          new String[0], new String[] { "Arc" }, new String[] { "arc" }, new int[] { 2 }, new int[] { 1 }, new String[] { "" }));
    }
    StudyWebHost host = new StudyWebHost(root.toFile(), 0); // loading needs no port 80
    host.start();
    UserStudySetupFrame[] frame = new UserStudySetupFrame[1];
    try {
      SwingUtilities.invokeAndWait(() -> {
        frame[0] = new UserStudySetupFrame(root + "/", "http://127.0.0.1/studies", "http://127.0.0.1/cgi-bin/");
        frame[0].setVisible(true);
        // Index 1 selects the verification tab of the first JTabbedPane found in the frame.
        find(frame[0], JTabbedPane.class, null).setSelectedIndex(1);
      });
      Container verify = (Container) find(frame[0], JTabbedPane.class, null).getComponentAt(1);
      // button searches only inside the verification tab's container, so it finds that tab's Load
      // button and not the collection tab's.
      SwingUtilities.invokeLater(() -> button(verify, "Load").doClick());
      JOptionPane pane = find(optionDialog(), JOptionPane.class, null);
      SwingUtilities.invokeAndWait(() -> {
        // Port 0 let the system choose a port, so the URL takes the one the host reports.
        pane.setInputValue("http://127.0.0.1:" + host.getPort() + "/studies/pilot/pilot.usc");
        pane.setValue(JOptionPane.OK_OPTION);
      });
      // The study is loaded through the verification tab but awaited in the Study Title field,
      // which the collection tab holds.
      for (int i = 0; i < 100 && !"Pilot".equals(field(frame[0], "Study Title:").getText()); i++)
        Thread.sleep(50);
      assertEquals("Pilot", field(frame[0], "Study Title:").getText(), "the collection tab did not get the study");
    } finally {
      host.stop();
      // Disposes every open window, in case a dialog left by a failed step is still showing.
      for (Window w : Window.getWindows())
        SwingUtilities.invokeAndWait(w::dispose);
    }
  }

  @Test
  void primStudyAppletRecordsTheRecognitionOnTheWebHost() throws Exception {
    Files.createDirectories(root.resolve("studies/prim"));
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(root.resolve("studies/prim/prim.usc").toFile()))) {
      out.writeObject(new UserStudyInfo("Prims", UserStudyInfo.TYPE_COLLECT, "http://127.0.0.1/studies/prim", "userinfo.txt",
          new String[0], new String[] { "Line" }, new String[] { "line" }, new int[] { 2 }, new int[] { 1 }, null));
    }
    // The stub serves only these three parameters; any other name gets null from Map.get.
    Map<String, String> params = Map.of("userstudy", "http://127.0.0.1/studies/prim/prim.usc", "unix_path", root + "/",
        "cgi_bin", "http://127.0.0.1/cgi-bin/");
    StudyWebHost host = host();
    PrimStudy applet = new PrimStudy();
    try {
      applet.setStub(new AppletStub() {
        public boolean isActive() { return true; }
        public URL getDocumentBase() { return null; }
        public URL getCodeBase() { return null; }
        public String getParameter(String name) { return params.get(name); }
        public AppletContext getAppletContext() { return null; }
        public void appletResize(int width, int height) {}
      });
      // init runs on its own thread so that the test thread can answer the dialog that begins the
      // study.
      new Thread(applet::init).start();
      answer(JOptionPane.YES_OPTION); // begin the study
      PrimStudyFrame frame = null;
      // Polls up to 100 times, 100 ms apart, for a PrimStudyFrame that is showing.
      for (int i = 0; i < 100 && frame == null; i++, Thread.sleep(100))
        for (Window w : Window.getWindows())
          if (w instanceof PrimStudyFrame && w.isShowing())
            frame = (PrimStudyFrame) w;
      Component panel = frame.drawPanel;
      // 21 mouse events from (100,100) to (300,200) in steps of (10,5): one press, 19 drags with
      // button 1 held, one release, each dispatched on the event thread about 10 ms apart.
      for (int i = 0; i <= 20; i++) { // a line, drawn with the mouse
        int x = 100 + 10 * i, y = 100 + 5 * i, id = i == 0 ? MouseEvent.MOUSE_PRESSED : i == 20 ? MouseEvent.MOUSE_RELEASED : MouseEvent.MOUSE_DRAGGED;
        SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(),
            id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false, MouseEvent.BUTTON1)));
        Thread.sleep(10);
      }
      AbstractButton save = button(frame, "Save");
      SwingUtilities.invokeLater(save::doClick);
      answer(JOptionPane.YES_OPTION); // "Did you intend to draw the following? Line"
      File record = root.resolve("studies/prim/primcollect.txt").toFile();
      for (int i = 0; i < 50 && record.length() == 0; i++)
        Thread.sleep(100);
      // The record is compared in full: user 0, the drawing saved as line0-0.xml under the shape's
      // directory line, and the label the user confirmed.
      assertEquals("User: 0\nDrew: http://127.0.0.1/studies/prim/line/line0-0.xml\nRecognized As: Line\n\n",
          new String(Files.readAllBytes(record.toPath())));
    } finally {
      host.stop();
      for (Window w : Window.getWindows())
        SwingUtilities.invokeAndWait(w::dispose);
    }
  }

  /** Waits for the option dialog and gives it this answer. */
  private static void answer(int option) throws Exception {
    Window w = optionDialog();
    // With no dialog within ten seconds this does nothing; setting a value on the pane closes a
    // dialog created by JOptionPane, and the loop then waits up to 500 × 20 ms = 10 s for it to
    // hide.
    if (w != null) {
      JOptionPane pane = find(w, JOptionPane.class, null);
      SwingUtilities.invokeAndWait(() -> pane.setValue(option));
      for (int i = 0; i < 500 && w.isShowing(); i++)
        Thread.sleep(20);
    }
  }

  /** Waits for the message dialog, closes it and returns its message. */
  private static String closeMessage() throws Exception {
    Window w = optionDialog();
    // A null return makes the caller's assertEquals fail and show the expected message.
    if (w == null)
      return null;
    // String.valueOf also handles a message that is not a String.
    String message = String.valueOf(find(w, JOptionPane.class, null).getMessage());
    SwingUtilities.invokeAndWait(w::dispose); // once closed, the dialog lets its option pane go
    return message;
  }

  /** The dialog holding an option pane once it shows (null after ten seconds). */
  private static Window optionDialog() throws Exception {
    long until = System.currentTimeMillis() + 10000;
    // Checks every 50 ms and returns the first showing JDialog that holds a JOptionPane, whatever
    // its title.
    while (System.currentTimeMillis() < until) {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && find(w, JOptionPane.class, null) != null)
          return w;
      Thread.sleep(50);
    }
    return null;
  }

  private static AbstractButton button(Container c, String text) {
    return find(c, AbstractButton.class, text);
  }

  /** The first text field after the label with this text, in the collection tab. */
  private static JTextField field(Container c, String label) {
    JLabel l = find(c, JLabel.class, label);
    Component[] parts = l.getParent().getComponents();
    // The scan starts at the label's own index among its parent's children, so the field must
    // share the label's parent and come after it; null if no such field does.
    for (int i = java.util.Arrays.asList(parts).indexOf(l); i < parts.length; i++)
      if (parts[i] instanceof JTextField)
        return (JTextField) parts[i];
    return null;
  }

}
