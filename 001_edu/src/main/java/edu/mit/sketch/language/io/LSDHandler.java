/*
 * Maps shape description files to ShapeDef objects and back. load reads a file's text and compiles
 * it into a ShapeDef whose long name is its dotted path below the domain_descriptions directory,
 * and save writes a ShapeDef to the file that its long name maps to. Each instance keeps its own
 * current file, which starts at the shape description directory and is moved by every load, choose
 * and save call.
 */
package edu.mit.sketch.language.io;

import edu.mit.sketch.language.Constants;
import edu.mit.sketch.language.parser.DomainList;
import edu.mit.sketch.language.parser.ShapeDef;
import edu.mit.sketch.language.util.io.FileHelper;

import java.io.File;

public class LSDHandler {
  private File m_file = new File(Constants.getLsdDir());

  public LSDHandler() {
  }

  public void setFile(File f) {
    m_file = f;
  }

  public ShapeDef load(DomainList domainList, File file) {
    m_file = file;
    String text = "";

    m_file = FileHelper.createFileIfNeeded(m_file);
    text = FileHelper.load(file);

    return compile(domainList, text, m_file);
  }

  private ShapeDef compile(DomainList domainList, String shapeDefText, File file) {
    // creates/loads a LSD

    ShapeDef sd = new ShapeDef(shapeDefText);

    String longName = file.getPath(); // what ever is at the end of LSD
    // directory, replace all "\\"'s with dots
    longName = longName.substring(longName.indexOf("domain_descriptions") + 20);
    longName = longName.replaceAll("\\\\", ".");
    longName = longName.replaceAll("/", ".");
    longName = longName.replace(".lsd", "");
    sd.setLongName(longName);
    sd.setName(file.getName().replace(".lsd", "")); // remove the .lsd after
    // reading the file in
    // (.lsd is not a valid
    // subdomain character
    // to store in the lsd)

    return sd;
  }

  public ShapeDef load(DomainList domainList) {
    if (chooseOpenFile() == null)
      return null;
    return load(domainList, m_file);
  }

  public ShapeDef load(DomainList domainList, String shapename) {
    return load(domainList, createFile(shapename));
  }

  private File createFile(String shapename) {
    // Reverses the long-name mapping, so shapes.Arrow becomes shapes/Arrow.lsd under the shape
    // description directory.
    shapename = shapename.replaceAll("\\.", "\\/");
    m_file = new File(Constants.getLsdDir().concat(shapename).concat(".lsd"));
    return m_file;
  }

  public File upDirectory() {
    if (m_file != null)
      m_file = m_file.getParentFile();
    return m_file;
  }

  public File chooseOpenFile() {
    if (m_file == null)
      m_file = new File(Constants.getLsdDir());
    m_file = FileHelper.chooseOpenFile(m_file, new LSDFileFilter(),
        "Open Ladder Shape Description (Type in to create new.)", "Open LSD");
    return m_file = FileHelper.capsSuffixCreateFile(m_file, ".lsd");
  }

  private File chooseSaveFile() {
    if (m_file == null)
      m_file = new File(Constants.getLsdDir());
    m_file = FileHelper.chooseSaveFile(m_file, new LSDFileFilter(), "Save Ladder Shape Description", "Save LSD");
    return m_file = FileHelper.capsSuffixCreateFile(m_file, ".lsd");
  }

  public void save(ShapeDef sd) {
    // The target path comes from the long name, not from any file chosen earlier.
    m_file = createFile(sd.getLongName());
    FileHelper.write(m_file, sd.toString());
  }

  public void saveAs(ShapeDef shapeDef) {
    m_file = chooseSaveFile();
    if (m_file == null)
      return;
    // The short name is taken from the file picked in the dialog, so a new name chosen in Save As
    // is stored in the written description.
    shapeDef.setName(m_file.getName().replaceAll(".lsd", ""));
    FileHelper.write(m_file, shapeDef.toString());
  }

}
