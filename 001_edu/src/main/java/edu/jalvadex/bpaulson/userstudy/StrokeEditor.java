package edu.jalvadex.bpaulson.userstudy;

import javax.swing.JApplet;

/**
 * Opens the editor frame either as an applet or standalone. Both paths build the frame in the same
 * way.
 */
public class StrokeEditor extends JApplet {

  private static final long serialVersionUID = 6383209157821048337L;

  /**
   * Initialization method that will be called after the applet is loaded into
   * the browser.
   */
  @Override
  public void init() {
    StrokeEditorFrame f = new StrokeEditorFrame();
    f.setVisible(true);
  }

  public static void main(String[] args) {
    StrokeEditorFrame f = new StrokeEditorFrame();
    f.setVisible(true);
  }
}
