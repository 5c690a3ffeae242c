/*
 * Collects text output in a single Swing frame that has one tab per title, each backed by a
 * DebugPanel created on first use. The static calls go through getDebug, which creates the frame
 * and the panel if needed, appends the text, and then has markDirty give the tab a red DotIcon.
 * Clicking or selecting a tab turns its dot green. Tab and window changes are queued with
 * SwingUtilities.invokeLater so they run on the event thread. The m_debug flag turns off print,
 * clear, addButton and makeActive, but not toggleVisible.
 */
package edu.mit.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Debug extends JFrame  {
  JTabbedPane m_tabs = new JTabbedPane();
  /**
   * The single frame, created by getDebug or getDebugFrame on first need; its constructor also
   * shows it.
   */
  static private Debug m_theDebug;
  private static boolean m_debug = true;

  /**
   * Maps each title to its DebugPanel. A repeated title returns the stored panel, so a second tab
   * is never added for it.
   */
  private static HashMap m_panels = new HashMap();
  protected static final String NEWLINE = 
   System.getProperty("line.separator");

  public static void print(final String title, 
                            final Object str) {
    if (m_debug) {
      DebugPanel panel = getDebug(title);
      panel.print(str);
      // getDebug has just created m_theDebug if it was missing, so this never meets a null frame.
      m_theDebug.markDirty(title);
    }
  }

  public static void println(
   final String title, final Object str) {
    print(title, str + NEWLINE);
  }

  public static void note(String note) {
    println("Notes", note);
  }

  public static void error(String error) {
    println("Errors", error);
    // println runs first, so the Errors panel exists and its addTab is queued before this
    // runnable. The tab is therefore present when makeActive selects it and raises the window.
    makeActive("Errors");
  }

  public static void makeActive(final String title) {
    if (m_debug)  {
      SwingUtilities.invokeLater(new Runnable() {
        public final void run() {
          DebugPanel panel = getDebug(title);
          m_theDebug.m_tabs.setSelectedComponent(panel);
          makeActive();
        }
        });
    }
  }

  public static void makeActive() {
    if (m_debug)  {
      SwingUtilities.invokeLater(new Runnable() {
        public final void run() {
          JFrame w = getDebugFrame();
          w.setState(JFrame.NORMAL);
          w.setVisible(true);
          w.toFront();
        }
      });
    }
  }

  public static void toggleVisible() {
    SwingUtilities.invokeLater(new Runnable() {
      public final void run() {
        JFrame w = getDebugFrame();
        if (w != null) {
          if (w.isShowing()) {
            w.setVisible(false);
          } else {
            w.setState(JFrame.NORMAL);
            w.setVisible(true);
            w.toFront();
          }
        }
      }
    });
  }

  /**
   * Sends the exception text and full stack trace through error(String), so the Errors tab is also
   * raised.
   */
  public static void error(Throwable e) {
    StringWriter stack = new StringWriter();
    e.printStackTrace(new PrintWriter(stack));
    error(e.toString() + NEWLINE + stack.toString());

  }

  public static void clear(String title) {
    if (m_debug) {
      DebugPanel panel = getDebug(title);
      panel.clear();
    }
  }

  public static void addButton(String title, JButton button) {
    if (m_debug) {
      DebugPanel panel = getDebug(title);
      panel.addButton(button);
    }
  }

  public static void addButton(String title, String text,
                                 ActionListener l) {
    JButton b = new JButton(text);
    b.addActionListener(l);
    addButton(title, b);
  }

  protected static JFrame getDebugFrame() {
    if (m_theDebug == null) {
      m_theDebug = new Debug();
    }
    return (JFrame)m_theDebug;
  }


  public static void setDebugging(boolean d) {
    m_debug = d;
  }

  public static boolean isDebugging(boolean deflt) {
    return m_debug;
  }

  /**
   * Uses the same lazy creation as getDebugFrame, then hands off to the instance lookup by title.
   */
  private static final DebugPanel getDebug(String title) {
    if (m_theDebug == null) {
      m_theDebug = new Debug();
    }
    return m_theDebug.getDebugPanel(title);
  }


  protected DebugPanel getDebugPanel(final String title) {
    DebugPanel panel = (DebugPanel) m_panels.get(title);
    if (panel != null) {
      return panel;
    }
    // A new panel is stored in the map at once so later calls find it. Adding the tab is deferred
    // to the event thread, and the new tab starts with a red dot and becomes selected.
    final DebugPanel debugPanel = new DebugPanel(title);
    m_panels.put(title, debugPanel);

    SwingUtilities.invokeLater(new Runnable() {
      public final void run() {
        m_tabs.addTab(title,
               new DotIcon(Color.red),debugPanel);
        m_tabs.setSelectedComponent(debugPanel);
      }
    });
    return debugPanel;
  }

  void markDirty(final String title) {
    SwingUtilities.invokeLater(new Runnable() {
      public final void run() {
        int index = m_tabs.indexOfTab(title);
        // Only a tab that is not selected turns red, marking unseen output. For example, printing
        // to out1 while out2 is shown reddens out1's dot.
        if (m_tabs.getSelectedIndex() != index)  {
          ((DotIcon)m_tabs.getIconAt(index)).setColor(Color.red);
          m_tabs.repaint();
        }
      }
    });
  }

  /**
   * Demo: the loop runs for i = 1 and 2, so each out2 line appears twice. b1 goes on the out2 tab
   * but prints to out1, b2 does the reverse, and b3 clears out1.
   */
  public static void main(String[] args) {
    println("out1", "  this is a comment");
    println("out1", "this is another comment");
    for (int i = 1; i < 3; i++) {
      println("out2", "other comments go here");
      println("out2", "it is like the second nature...:-)");   
    }

    JButton b1 = new JButton("out1");
    b1.addActionListener(new ActionListener() {
      public final void actionPerformed(ActionEvent ae) {
        println("out1", "more output");
      }
    });

    JButton b2 = new JButton("out2");
    b2.addActionListener(new ActionListener() {
      public final void actionPerformed(ActionEvent ae) {
        println("out2", "more output");
      }
    });

    JButton b3 = new JButton("clear");
    b3.addActionListener(new ActionListener() {
      public final void actionPerformed(ActionEvent ae) {
        clear("out1");
      }
    });
    addButton("out2", b1);
    addButton("out1", b2);
    addButton("out1", b3);
  }

  protected Debug() { this("Debug Window"); }

  protected Debug(String title) {
    super(title);
    // Both listeners turn the selected tab's dot green. Together with markDirty, red means unread
    // output and green means read.
    m_tabs.addMouseListener(new MouseAdapter() {
      public final void mouseClicked(MouseEvent me) {
        ((DotIcon)m_tabs.getIconAt(m_tabs.getSelectedIndex())).
         setColor(Color.green);
        m_tabs.repaint();
      }
    });
    m_tabs.addChangeListener(new ChangeListener() {
      int state = 0;
      public final void stateChanged(ChangeEvent ce) {
        ((DotIcon)m_tabs.getIconAt(m_tabs.getSelectedIndex())).
         setColor(Color.green);
      }
    });
    this.addWindowListener(new WindowAdapter() {
      // Closing only hides the frame, so the panels survive and later calls can show it again.
      public final void windowClosing(WindowEvent we) {
        hide();
      }
    });

    getContentPane().add(m_tabs, BorderLayout.CENTER);
    setSize(400, 500);
    show();
  }


}
