/*
 * Checks Assert and Debug through the Swing Debug window. A failed check throws and writes its
 * message and the caller's stack to the Errors tab. A true check and a note whose condition holds
 * write nothing, and turning debugging off suppresses println. Each check reads a tab's text only
 * after flushing the event queue.
 */
package edu.mit.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Assert and Debug write to the Debug window, so these run on a display (Xvfb in CI). */
class AssertTest {

  /**
   * assumeFalse skips the tests without failing them when there is no display.
   */
  @BeforeAll
  static void display() {
    assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
  }

  private static String tab(String title) throws Exception {
    // Posting an empty task and waiting for it lets every write already queued on the event thread
    // reach the text pane before it is read.
    SwingUtilities.invokeAndWait(() -> { });
    Debug debug = (Debug) Debug.getDebugFrame();
    JScrollPane scroll = (JScrollPane) debug.getDebugPanel(title).getComponent(0);
    return ((JTextPane) scroll.getViewport().getView()).getText();
  }

  @Test
  void failedCheckThrowsAndShowsItsCauseInTheErrorsTab() throws Exception {
    Assert.isTrue(true, "never shown");
    RuntimeException e = assertThrows(RuntimeException.class, () -> Assert.notNull(null, "value missing"));
    // The exception carries the fixed text AssertedErrorException, not the caller's message, which
    // appears only in the Errors tab.
    assertEquals("AssertedErrorException", e.getMessage());
    String errors = tab("Errors");
    assertTrue(errors.contains("value missing"), errors);
    assertTrue(errors.contains("AssertTest"), "the stack shows the caller");
    assertTrue(!errors.contains("never shown"));
    // Flushing the queue again lets the window's show and tab selection, both event-thread work,
    // finish before they are checked.
    SwingUtilities.invokeAndWait(() -> { });
    Debug debug = (Debug) Debug.getDebugFrame();
    assertTrue(debug.isVisible());
    assertEquals("Errors", debug.m_tabs.getTitleAt(debug.m_tabs.getSelectedIndex()));
  }

  @Test
  void noteNeverThrowsAndDebuggingOffWritesNothing() throws Exception {
    Assert.note(false, "first note");
    Assert.note(true, "not a note");
    Debug.setDebugging(false);
    // The finally block turns debugging back on even if println throws, so later tests still write
    // to the window.
    try {
      Debug.println("Notes", "hidden line");
    } finally {
      Debug.setDebugging(true);
    }
    String notes = tab("Notes");
    assertTrue(notes.contains("first note"));
    assertTrue(!notes.contains("not a note") && !notes.contains("hidden line"), notes);
  }
}
