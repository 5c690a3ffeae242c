package edu.mit.tools.study.trimodal;

import edu.mit.tools.study.GenericFile;
import edu.mit.tools.study.Task;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * A simple task that consists of the questionnaires used in the
 * trimodal study
 */
public class Questionnaire extends Task {
  
  public Questionnaire(int iteration) {
    m_iteration = iteration;
  }

  /**
   * Name is "Questionnaire iteration " followed by the iteration number
   */
  public String getName() {
    // The name embeds the iteration number, so each iteration has a distinct name.
    String s = "Questionnaire iteration " + m_iteration;
    return s;
  }
  
  /**
   * There are two questionnaire clients (speaker & listener)
   */
  public Set<String> getRequiredDevices() {
    HashSet<String> s = new HashSet<String>();
    // These names must match what QuestionnaireClient.sendSpecs reports for each role,
    // "Questionnaire_S" and "Questionnaire_L".
    String q = "Questionnaire_S";
    s.add(q);
    q = "Questionnaire_L";
    s.add(q);
    return s;
  }
  
  public int getPart() {
    return m_iteration;
  }
  
  public boolean hasInstructions() {
    return false;
  }
  
  public Set<String> getRequiredInstructionDevices() {
    return null;
  }
  
  public URL getInstructionURL() {
    return null;
  }
  
  public boolean hasInstructionTimeLimit() {
    return false;
  }
  
  public boolean hasTaskTimeLimit() {
    return false;
  }

  public int getInstructionTimeLimit() {
    return -1;
  }
  
  public int getTaskTimeLimit() {
    return -1;
  }
  
  public GenericFile getDirectory(GenericFile rootDir) {
    // Questionnaire data goes straight into the root directory rather than a per-condition
    // subdirectory.
    return rootDir;
  }
  
  public String getStartCommandParameter() {
    // The client parses this back with Integer.parseInt to pick PRE, POST or DEBRIEF.
    return Integer.toString(getPart());
  }
  
  private int m_iteration = 0;
}
