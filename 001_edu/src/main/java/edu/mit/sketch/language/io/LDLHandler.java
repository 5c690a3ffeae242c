/*
 * Reads and writes domain list files, in which each non-blank line names a shape description that
 * is loaded through LSDHandler into a DomainList. The current file and list model are static, so
 * every instance and every caller of getFile or setFile share one selection. The load, save,
 * getName and file-choosing methods all act on that shared file.
 */
package edu.mit.sketch.language.io;

import edu.mit.sketch.language.Constants;
import edu.jalvadex.hammond.io.ErrorMessage;
import edu.mit.sketch.language.parser.DomainList;
import edu.mit.sketch.language.parser.ShapeDef;
import edu.mit.sketch.language.util.io.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.DefaultListModel;

public class LDLHandler {
  /**
   * Static, so the chosen file outlives any one handler, and getName and load both read it.
   */
  private static File m_file = null; // the file to read from or write to
  private static DefaultListModel m_listModel = null; // model that helps manage domains

  public DomainList load(DomainList domainList)
  {
    if (m_file == null) chooseOpenFile();
    // If no file is chosen, even after the dialog, the whole program ends.
    if (m_file == null) System.exit(0);
    String total = FileHelper.load(m_file);

    // Each load starts with a fresh, empty list model.
    m_listModel = new DefaultListModel();

    if (domainList == null)
      domainList = new DomainList(getName());
    else
      domainList.reset(getName());

    try { // add the shape of each line to the domain list
      StringReader reader = new StringReader(total);
      BufferedReader in = new BufferedReader(reader);
      String line;
      while ((line = in.readLine()) != null) {
        if (line.equals(""))
          continue; // prevents reloading of blank lines
        String name = line;
        // A leading # marks a shape that is listed but commented out. For "#shapes.Arrow" the
        // lookup name becomes "shapes.Arrow" and the loaded shape is flagged as commented.
        if (line.startsWith("#")) {
          name = line.substring(1); // remove commented #
        }

        LSDHandler lsdhandler = new LSDHandler();
        // A fresh LSDHandler resolves each line as a dotted path under the shape description
        // directory.
        ShapeDef sd = lsdhandler.load(domainList, name);
        sd.setLongName(name);
        if (line.startsWith("#"))
          sd.setCommented(true);
        
        domainList.addShapeDef(sd);
      }
      in.close(); // close the reader
    } catch (IOException e) {
      ErrorMessage.funErrorMessage("Problem reading string");
    }

    return domainList;
  }

  /**
   * A null argument keeps the file chosen earlier. The method returns null only when no file
   * exists either way; otherwise it returns the file passed through
   * FileHelper.capsSuffixCreateFile with the .ldl suffix.
   */
  public static File chooseOpenFile(File tempfile) {
    if (tempfile != null)
      m_file = tempfile;
    if (m_file == null)
      return null;
    return m_file = FileHelper.capsSuffixCreateFile(m_file, ".ldl");
  }

  public static File chooseOpenFile() {
    File tempfile = m_file;
    if (tempfile == null)
      tempfile = new File(Constants.getLsdDir());
    tempfile = FileHelper.chooseOpenFile(new File(Constants.getLdlDir()), new LDLFileFilter(),
        "Open a LADDER domain list. (Type in to create new.)", "Open LDL");
    // Cancelling the dialog keeps the earlier file rather than clearing it.
    if (tempfile != null)
      m_file = tempfile;
    if (m_file == null)
      return null;
    return m_file = FileHelper.capsSuffixCreateFile(m_file, ".ldl");
  }

  public File chooseSaveFile() {
    m_file = FileHelper.chooseSaveFile(m_file, new LDLFileFilter(), "Save Ladder Domain List", "Save LDL");
    return m_file = FileHelper.capsSuffixCreateFile(m_file, ".ldl");
  }

  public void save(String text) {
    // When the file is not an existing regular file, either because nothing was chosen yet or
    // because it is a directory after upDirectory, the text goes through the save dialog instead.
    if (m_file == null || !m_file.isFile()) { // if file not already chosen, then this must be a
      // save as
      saveAs(text);
      return;
    }

    FileHelper.write(m_file, text);
  }

  public void saveAs(String text) {
    chooseSaveFile();
    if (m_file != null) { // to avoid them hitting cancel and saving a file null
      FileHelper.write(m_file, text);
    }
  }

  public void upDirectory() {
    if (m_file == null) {
      return;
    }
    m_file = m_file.getParentFile();
  }

  public String getName() {
    return m_file.getName().replaceAll(".ldl", "");
  }

  public static DefaultListModel getListModel() {
    return m_listModel;
  }

  public static void setListModel(DefaultListModel listModel) {
    m_listModel = listModel;
  }

  public static File getFile() {
    return m_file;
  }

  public static void setFile(File file) {
    m_file = file;
  }

}
