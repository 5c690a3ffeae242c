/*
 * Shows DOT graphs in one shared window, one tab per graph. showGraph renders the graph through
 * DotVisualizer into a GrappaPanel, adds it as a new tab and makes the window visible.
 */
package edu.mit.sketch.util;

import att.grappa.GrappaPanel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class GraphDebugger extends JFrame
{
  /**
   * Created when the class loads; every showGraph call adds to this one window.
   */
  private static final GraphDebugger DEBUGGER = new GraphDebugger();

  private JTabbedPane m_tabs;
  private boolean m_inUse=true;

  public GraphDebugger()
  {
    super("TMS Demo Graphs");
    m_tabs = new JTabbedPane();
    getContentPane().add(m_tabs);
    setSize(640,480);
    addWindowListener(new WindowAdapter() {
                        public void windowActivated(WindowEvent e)
                        {
                          m_inUse = true;
                        }

                        public void windowClosing(WindowEvent e)
                        {
                          m_inUse = false;
                        }
                      });
  }

  public void addGraph(DotGraph graph, String name)
  {
    GrappaPanel panel = DotVisualizer.visualize(graph);
    // Scales the drawing to fit its tab instead of showing it at its natural size.
    panel.setScaleToFit(true);
    m_tabs.addTab(name, panel);
  }

  public static void showGraph(DotGraph graph, String name)
  {
    DEBUGGER.addGraph(graph, name);
    DEBUGGER.setVisible(true);
  }
}
