/*
 * Runs one questionnaire window per start command for either the speaker or the listener. main
 * maps the role word to a role code, and the constructor publishes it under the object's lock.
 * sendSpecs blocks until the role is set, then reports the device name and OS. startExecuting
 * parses the part number, gets the pre, post or debrief frame from a TDParticipant, and shows it
 * full-screen. A status message goes out when that frame closes.
 */
package edu.mit.tools.study.trimodal;

import edu.mit.tools.study.StudyClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This is the client for running surveys and debriefing.  The part
 * sent in the start command (PRE, POST, or DEBRIEF) determines what
 * type of questionnaire will be run on the client.
 */
public class QuestionnaireClient extends StudyClient {
  
  public QuestionnaireClient(String propertiesFile, int role) {
    super(propertiesFile);
    // m_role stays 0 until this block runs, so 0 means "not yet set". notifyAll wakes a sendSpecs
    // call that is blocked in wait() so it sees the new value.
    synchronized (this) {
      m_role = role;
      notifyAll();
    }
  }
  
  /**
   * Write out the specs
   */
  public synchronized void sendSpecs() {
    // StudyClient's constructor starts the command thread before the role is set: wait for it
    while (m_role == 0) {
      // If the wait is interrupted, the specs line is never written.
      try { wait(); } catch (InterruptedException e) { return; }
    }
    Properties sys = System.getProperties();
    String os = sys.getProperty("os.name");
    // Role 1 (speaker) gives "Questionnaire_S" and any other role gives "Questionnaire_L",
    // matching the two device names Questionnaire requires. For example: "Questionnaire_L,Displays
    // questionnaire,Linux".
    m_out.println("Questionnaire_" + ((m_role == PRE) ? "S" : "L") + ",Displays questionnaire,"+ os);
  }
  
  public String getSuffix() {
    return ".questionnaire";
  }
  
  public void startExecuting(String studyID, String path, String localPath, String file, String startCommandParameter) {
    super.startExecuting(studyID, path, localPath, file, startCommandParameter);
    TDParticipant participant = new TDParticipant("anonymous", this);
    participant.initialize(new File(path), new File(localPath), m_role);
    try {
      // A non-numeric parameter reaches the NumberFormatException handler. A number other than 1,
      // 2 or 3 hits the default case and returns with no frame and no error message sent.
      int part = Integer.parseInt(startCommandParameter);
      JFrame f;
      switch (part) {
      case PRE:
        // construct the header
        JPanel panel = new JPanel();
        String head = "****    You will be the " + ((m_role == PRE) ? "speaker" : "listener") + ". ";
        // With studyID "42" and the speaker role, the shown ID is "42_s".
        head += "Your ID# will be " + studyID + "_" + ((m_role == PRE) ? "s" : "l") + ". You should write it down now.    ****";
        JLabel header = new JLabel(head);
        Font oldFont = header.getFont();
        header.setFont(new Font(oldFont.getName(),Font.BOLD,oldFont.getSize()));
        panel.setBackground(Color.YELLOW);
        header.setForeground(Color.RED);
        panel.add(header);
        f = participant.preQuestionnaire();
        f.getContentPane().add(panel,BorderLayout.NORTH);
        participant.addHeaderInfo();
        participant.printDetails();
        break;
      case POST:
        f = participant.postQuestionnaire();
        break;
      case DEBRIEF:
        f = participant.debriefer();
        break;
      default:
        System.out.println("invalid questionnaire part number!");
        return;
      }
      // Clicking the window's close button does nothing. Only disposing the frame fires
      // windowClosed, which sends "Questionnaire done".
      f.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      f.addWindowListener(new WindowAdapter() {
        public void windowClosed(WindowEvent e) {
          sendStatusMsg("Questionnaire done");
        }
      });
      GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
      gd.setFullScreenWindow(f);
      f.setVisible(true);
    } catch (NumberFormatException e) {
      System.out.println("invalid questionnaire part number!");
      sendErrorMsg("recieved invalid part number");
    }
  }
  
  
  /**
   * Main needs to construct a QuestionnaireClient with the correct set
   * of parameters
   * The args are:
   * <en>0</en>: properties file
   * <en>1</en>: The role: speaker/listener
   * @param args
   */
  public static void main(String[] args) {
    try {
      if (args.length != 2) {
        throw new IllegalArgumentException("Must have two command line arguments");
      }
      String propertiesFile = args[0];
      String r = args[1];
      int role;
      if (r.toLowerCase().equals("speaker")) {
        // Roles reuse the part constants: speaker is PRE (1) and listener is POST (2), so m_role
        // is never DEBRIEF.
        role = PRE;
      } else if (r.toLowerCase().equals("listener")) {
        role = POST;
      } else {
        throw new IllegalArgumentException("Only \"speaker\" or \"listener\" are permissable roles");
      }
      new QuestionnaireClient(propertiesFile, role);
    } catch (IllegalArgumentException e) {
      System.out.println("You must enter exactly two arguments: \n1. The name of the properties file\n2. The role (\"speaker\" or \"listener\").");
      e.printStackTrace();
    }
  }
  
  /**
   * These values serve both as part numbers in the start command and as role codes.
   */
  public static final int PRE = 1;
  public static final int POST = 2;
  public static final int DEBRIEF = 3;

  private int m_role;
}
