package edu.jalvadex.bpaulson.userstudy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import studywebhost.StudyWebHost;

/**
 * The setup applet saves a collection study on the study web host (the stand-in on 127.0.0.1:80,
 * as the applets' URLs carry no port), and the study file reads back whole. Needs a display and
 * port 80 (root).
 */
class UserStudySetupTest {

  @TempDir
  Path root;

  @Test
  void appletSavesAStudyOnTheWebHostThatReadsBack() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
    StudyWebHost host;
    try {
      host = new StudyWebHost(root.toFile(), 80);
    } catch (IOException e) {
      assumeTrue(false, "port 80 not free: " + e);
      return;
    }
    host.start();
    UserStudySetupFrame[] frame = new UserStudySetupFrame[1];
    try {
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
      SwingUtilities.invokeLater(() -> button(frame[0], "Save").doClick());
      assertEquals("Save successful.", closeMessage());

      File study = root.resolve("studies/pilot/pilot.usc").toFile();
      try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(study))) {
        UserStudyInfo usi = (UserStudyInfo) in.readObject();
        assertEquals("Pilot", usi.getTitle());
        assertEquals(UserStudyInfo.TYPE_COLLECT, usi.getType());
        assertArrayEquals(new String[] { "Arc" }, usi.getShapes());
        assertArrayEquals(new int[] { 2 }, usi.getNumToDraw());
      }
    } finally {
      host.stop();
      SwingUtilities.invokeAndWait(() -> frame[0].dispose());
    }
  }

  /** Waits for the message dialog, closes it and returns its message. */
  private static String closeMessage() throws Exception {
    long until = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < until) {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing()) {
          JOptionPane pane = find(w, JOptionPane.class, null);
          if (pane != null) {
            SwingUtilities.invokeAndWait(w::dispose);
            return String.valueOf(pane.getMessage());
          }
        }
      }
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
    for (int i = java.util.Arrays.asList(parts).indexOf(l); i < parts.length; i++)
      if (parts[i] instanceof JTextField)
        return (JTextField) parts[i];
    return null;
  }

  /** Depth first, the first component of this type (and trimmed text, if given). */
  private static <T> T find(Component c, Class<T> type, String text) {
    if (type.isInstance(c) && (text == null
        || text.equals(c instanceof JLabel ? ((JLabel) c).getText().trim() : ((AbstractButton) c).getText())))
      return type.cast(c);
    if (c instanceof Container)
      for (Component k : ((Container) c).getComponents()) {
        T t = find(k, type, text);
        if (t != null)
          return t;
      }
    return null;
  }
}
