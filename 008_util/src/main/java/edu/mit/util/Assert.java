/*
 * Runtime assertion helpers: a false condition makes isTrue build a RuntimeException, report its
 * cause and stack trace to the Debug window's Errors tab when m_window is set, and then throw it.
 * note is the non-throwing variant and sends its text to the Notes tab. In main, the second isTrue
 * call throws, so the lines after it never run.
 */
package edu.mit.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;

public final class Assert {

  /**
   * When false, failed assertions and notes are not reported to Debug, but isTrue still throws.
   */
  static public boolean m_window = true;
    
  public static final void isTrue(boolean val) {
    isTrue(val, "");
  }

  public static final void isTrue(boolean val, String cause) {
    if (val) return;

    // The exception is created before reporting because its stack trace is captured when it is
    // built. That trace is printed to the Errors tab, and the same object is then thrown.
    Throwable e = new RuntimeException("AssertedErrorException");
    if (m_window) {
      StringWriter stack = new StringWriter();
      e.printStackTrace(new PrintWriter(stack));
      Debug.error(cause + "\n" + stack.toString());
    }

    throw (RuntimeException)e;
  }

  public static final void notNull(Object obj, String cause) {
    isTrue(obj != null, cause);
  }

  public static final void notNull(Object obj) {
    notNull(obj, "");
  }

  /**
   * A false reason only logs the cause to the Notes tab and never throws.
   */
  public static final void note(boolean reason, String cause) {
    if (reason == false) {
      if (m_window) {
        Debug.note(cause);
      }
    }
  }

  public static final void main(String[] args) {
    isTrue(true, "No error here!");
    isTrue(false, "Error here!");

    note(true, "No notes");
    note(false, "Yes!  Notes!");

    JFrame frame = new JFrame("Test");
    AbstractButton button = new JButton("test button");
    frame.getContentPane().add(button);
    button.addActionListener(
     new ActionListener() {
       public final void actionPerformed(ActionEvent evt) {
         notNull("Test", "But it's not null!");
         notNull(null, "Thank goodness it is null!");
       }

     });
    frame.pack();
    frame.show();
  }

}
