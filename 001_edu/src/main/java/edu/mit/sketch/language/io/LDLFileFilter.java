package edu.mit.sketch.language.io;

import edu.mit.util.FileTypeFilter;

/** File chooser filter for .ldl files: directories and LADDER domain lists (*.ldl). */
public class LDLFileFilter extends FileTypeFilter {
  public LDLFileFilter() {
    // The extension is given without its leading dot.
    super("ldl", "LADDER domain lists (*.ldl)");
  }
}
