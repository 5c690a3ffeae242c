package edu.mit.tools.study.trimodal;

import edu.mit.tools.study.Condition;
import edu.mit.tools.study.GenericFile;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * A class that extends condition with the devices, instruction URL and
 * time limits of a trimodal study condition.
 *
 */
public class TDCondition extends Condition {

  /**
   * Makes a Condition with the devices for the given type of condition
   * @param p_name
   * @param p_type conditionID of type of condition
   */
  public TDCondition(String p_name, int p_type, String p_url_suffix, Properties props, int instructionTime, int conditionTime) throws IllegalArgumentException, MalformedURLException {

    // The instruction URL is the fixed prefix plus the suffix. p_type is checked in getDevices
    // before the URL is built.
    super(p_name, getDevices(p_type), new URL(prefix + p_url_suffix), props);

    m_instructionTime = instructionTime;
    m_conditionTime = conditionTime;
  }
  
    /**
     * Fills out the array based on what condition the Condition is
     */
    private static String[] getDevices(int p_type) {
      String[] devices = (String[]) null;
      // Only 0 to 2 (DRAWING, DIAGRAM, NO_DIAGRAM) are accepted.
      if ((p_type < 0) || (p_type > 2)) {
        throw new IllegalArgumentException(p_type + " is not a valid argument");
      } else {
        switch (p_type) {
          // Drawing conditions get all five devices, including "Mimio". The others get only the
          // first four, so the device array order matters.
          case (DRAWING): devices = all_devices; break;
          default: devices = new String[4];
                   devices[0] = all_devices[0];
                   devices[1] = all_devices[1];
                   devices[2] = all_devices[2];
                   devices[3] = all_devices[3];
                  break;
        }
      }
      return devices;
    }
    
    public static String makeURL(int p_type, String p_diagram) throws IllegalArgumentException  {
      String i_type = null;
      switch (p_type) {
        case (DRAWING): i_type = "draw"; break;
        case (DIAGRAM): i_type = "diagram"; break;
        case (NO_DIAGRAM): i_type = "nodiagram"; break;
        default: throw new IllegalArgumentException(p_type + " is not a valid argument");
      }
      // For example DIAGRAM with "pez" gives "instructions.html?diagram_pez".
      return "instructions.html?" + i_type + "_" + p_diagram;    
    }

    public static final int DRAWING = 0;
    public static final int DIAGRAM = 1;
    public static final int NO_DIAGRAM = 2;
    
    // Where the instruction pages are served from: a setting (study.instructions).
    private static final String prefix = System.getProperty("study.instructions", "http://www.lab.example/people/researcher/study/");
    
    private static final String[] all_devices = { "Video0", "Video1", "Tablet PC", "Print", "Mimio"};

    private int m_instructionTime;
    private int m_conditionTime;

    public boolean hasInstructionTimeLimit() {
      return true;
    }
    
    public boolean hasTaskTimeLimit() {
      return true;
    }

    public int getInstructionTimeLimit() {
      return m_instructionTime;
    }
    
    public int getTaskTimeLimit() {
      return m_conditionTime;
    }
    
    /**
     * For a condition under TDCondition, the directory is just the
     * name of the condition
     */
    public GenericFile getDirectory(GenericFile rootDir) {
      // Condition names must be unique, or two conditions share one data directory.
      return new GenericFile(rootDir, getName());
    }
}
