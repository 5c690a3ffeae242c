package edu.mit.multimodal;

import java.awt.Frame;
import java.io.File;

import javax.swing.JOptionPane;

/**
 A class with static methods prescribing input and output files.
 */
public class CorpusManager {
  public static File chooseDir(Frame frame) {
    // A cancelled dialog returns null, and then so does this method.
    String prefix=JOptionPane.showInputDialog("Enter prefix");
    if (prefix == null) return null;
    return findDir(prefix);
  }

  public static File findDirFromFile(String filename) {
    File dir = null;
    // The prefix ends at the first '.'; a name without a '.' throws
    // StringIndexOutOfBoundsException.
    String prefix = filename.substring(0,filename.indexOf('.'));
    return findDir(prefix);
  }

  public static File findDir(String prefix) {
    return findDir(new File(s_basedir),prefix);
  }
  /** Maps a prefix (two-digit id, role, condition, stimulus) to its frame directory. */
  public static File findDir(File base_dir, String prefix) {
    // The first two characters must be digits, such as "07".
    String numstring = prefix.substring(0,2);
    int pid = Integer.parseInt(numstring);
    String dir_pre = "";
    String dir = "";
    // Character 3 selects the condition; any other letter leaves the name without a condition
    // part.
    switch(prefix.charAt(3)) {
    case 'N':
      dir_pre = "nodiagram_";
      break;
    case 'D':
      dir_pre = "diagram_";
      break;
    case 'R':
      dir_pre = "drawing_";
      break;
    }
    // Character 4 selects the stimulus; any other letter leaves the directory name empty.
    switch(prefix.charAt(4)) {
    case 'P':
      dir = dir_pre+"piston";
      break;
    case 'N':
      dir = dir_pre+"pinball";
      break;
    case 'L':
      dir = dir_pre+"latchbox";
      break;
    case 'T':
      dir = dir_pre+"toy";
      break;
    case 'Z':
      dir = dir_pre+"pez";
      break;
    case 'C':
      dir = dir_pre+"cartoon";
      break;
    }
    // The result is base/NN/condition_stimulus, for example base/07/diagram_piston.
    return new File(base_dir,numstring+"/"+dir);
  }

  public static File findDir(int pid, char role, char condition, char stimulus) {

    return findDir(new File(s_basedir),pid,role,condition,stimulus);
  }
  public static File findDir(File base_dir, int pid, char role, char condition, char stimulus) {
    String prefix =
      String.format("%02d", pid)+role+condition+stimulus;
    return findDir(base_dir,prefix);
  }

  /**
   * This is chosen once, when the class loads: the corpus.dir setting if given, else a lab
   * location picked by the operating system name.
   */
  public static String s_basedir = System.getProperty("corpus.dir") != null ? System.getProperty("corpus.dir") :
    System.getProperty("os.name").startsWith("Windows") ?
    "J:/TRIMODAL/frames/" : "/afs/research.example/group/drg/data/trimodal-dialogue-study/frames";

  public static void main(String argv[]) {
    System.out.println(findDir(argv[0]).getPath());
  }
}
