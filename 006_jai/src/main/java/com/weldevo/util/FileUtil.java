package com.weldevo.util;

import java.io.File;

import org.openide.loaders.DataObject;

/**
 * File helpers for data objects.
 */
public class FileUtil {

  /**
   * The absolute path on disk of the data object's primary file. Throws IllegalArgumentException
   * when the file is not on a local disk (for example inside an archive).
   */
  public static String getFilePath(DataObject dataObject) {
    File file = org.openide.filesystems.FileUtil.toFile(dataObject.getPrimaryFile());
    // toFile gives null for a file with no java.io.File behind it, such as an archive entry.
    if (file == null) {
      throw new IllegalArgumentException("Not a file on disk: " + dataObject.getPrimaryFile());
    }
    return file.getAbsolutePath();
  }
}
