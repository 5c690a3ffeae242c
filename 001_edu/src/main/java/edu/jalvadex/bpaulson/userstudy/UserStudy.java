package edu.jalvadex.bpaulson.userstudy;

import javax.swing.JApplet;
import javax.swing.WindowConstants;

public class UserStudy extends JApplet {

  private static final long serialVersionUID = -5632841662559767201L;

  /**
   * Initialization method that will be called after the applet is
   * loaded into the browser.
   */
  @Override
  public void init() {
    String randomParam = "true";
    try {
      randomParam = getParameter("random");
    } catch (Exception e) {
      // A missing parameter or a failed lookup both default to random ordering. Only the text
      // "true" (in any case) makes parseBoolean return true.
      randomParam = "true";  // On exceptions, default is random
    }
    if (randomParam == null) randomParam = "true";  // Default is random
    UserStudyFrame usf = new UserStudyFrame(getParameter("userstudy"),
        getParameter("unix_path"), getParameter("cgi_bin"),
        Boolean.parseBoolean(randomParam));
    // The frame is shown and focused only while the study is unfinished.
    if (!usf.isDone()) {
      setVisible(true);
      requestFocus();
      usf.setVisible(true);
      usf.requestFocus();
      usf.toFront();
      usf.getComponent(0).requestFocus();
    }
  }
  
  public static void main(String[] args) {
    UserStudyFrame usf = new UserStudyFrame(null, null, null, true);
    usf.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    usf.setVisible(true);
  }

}
