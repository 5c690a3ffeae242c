package edu.mit.sketch.language.io;

import edu.mit.util.FileTypeFilter;

/** File chooser filter for .lsd files: directories and LADDER shape descriptions (*.lsd). */
public class LSDFileFilter extends FileTypeFilter {
  public LSDFileFilter() {
    // The extension is given without its leading dot.
    super("lsd", "LADDER shape descriptions (*.lsd)");
  }
}
