/*
 * Drives an installation from the running jar, where the constructor picks an interface and reads
 * the file list and run performs the steps in a fixed order. checkFiles confirms each listed file
 * is on the class path, then the interface supplies a target directory. copyFiles extracts the
 * listed jar entries there, and changePermissions marks the shell scripts executable. The steps
 * share the files set and installDir, and each failing step shows an error key before throwing
 * SetupException.
 */
package com.brabeto.installer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Setup {

  /**
   * Archive file listing
   */
  Set files;

  /**
   * Installed application's name
   */
  String name;

  /**
   * Installation interface
   */
  SetupUI ui;

  /**
   * Archive holding the files to install
   */
  ZipFile zf;

  /**
   * Class loader of Setup, read only by copyFiles.
   */
  ClassLoader loader;

  /**
   * Target directory, null until run fills it from the interface; copyFiles and changePermissions
   * both need it set.
   */
  String installDir;

  /**
   * An answer file takes priority over guiMode and selects the automatic interface.
   */
  public Setup(boolean guiMode, String autoFile) throws SetupException {
    ResourceBundle bundle = ResourceBundle.getBundle("com.brabeto.installer.Messages");

    if (autoFile == null) {
      if (guiMode) {
        ui = new SetupGUI(bundle);
      } else {
        ui = new SetupTextUI(bundle);
      }
    } else {
      ui = new SetupAutoUI(bundle, autoFile);
    }

    bundle = ResourceBundle.getBundle("setup");

    name = bundle.getString("NAME");
    files = new HashSet();

    // FILES is a space-separated list; repeated names collapse in the set, so "a b a" yields two
    // entries.
    StringTokenizer st = new StringTokenizer(bundle.getString("FILES"), " ");

    while (st.hasMoreTokens()) {
      files.add(st.nextToken());
    }

    loader = getClass().getClassLoader();
  }

  public static void main(String[] args) {
    boolean guiMode = false;
    String autoFile = null;

    // The headless property is read, but the text mode is always used
    "true".equals(System.getProperty("java.awt.headless", "false"));

    // The first argument, if any, is the path of the answer file.
    if (args.length > 0) {
      autoFile = args[0];
    }

    try {
      new Setup(guiMode, autoFile).run();
    } catch (SetupException ex) {
      System.out.print("ERROR: Unable to launch the installer");
    }
  }

  /**
   * Stops at the first listed name that is not found as a system resource; progress reports
   * indexes 0 to total minus one.
   */
  public void checkFiles() throws SetupException {
    ClassLoader loader = getClass().getClassLoader();
    Iterator it = files.iterator();
    int total = files.size();
    ui.initCheck(total);

    for (int i = 0; i < total; i++) {
      URL url = loader.getSystemResource((String) it.next());

      if (url == null) {
        ui.displayError("ERR_CORRUPTED_ARCHIVE");
        throw new SetupException();
      }

      ui.showCheckCompletion(i);
    }

    ui.endCheck();
  }

  /**
   * Precondition: setup.properties is served from a jar, since its connection is cast to a
   * JarURLConnection to reach the archive.
   */
  public void copyFiles() throws SetupException {
    try {
      ClassLoader loader = this.loader;
      URL url = loader.getSystemResource("setup.properties");
      JarURLConnection jarConnection = (JarURLConnection) url.openConnection();
      zf = jarConnection.getJarFile();

      byte[] buffer = new byte[1024];
      int bytesRead;
      File targetInstallDir = new File(installDir);
      int total = zf.size();
      Enumeration e = zf.entries();
      ui.initCopy(total);

      for (int i = 0; i < total; i++) {
        ZipEntry ze = (ZipEntry) e.nextElement();

        // Progress advances for every entry, including directories and unlisted ones, so an
        // archive of 5 entries with 2 listed reports 5 steps but writes 2 files.
        if (!ze.isDirectory()) {
          String name = ze.getName();

          if (files.contains(name)) {
            InputStream is = zf.getInputStream(ze);
            File target = new File(targetInstallDir, name);
            File parent = new File(target.getParent());

            if (parent != null && !parent.exists()) {
              parent.mkdirs();
            }

            FileOutputStream fos = new FileOutputStream(target);

            while ((bytesRead = is.read(buffer, 0, buffer.length)) > 0) {
              fos.write(buffer, 0, bytesRead);
            }

            fos.close();
          }
        }

        ui.showCopyCompletion(i);
      }

      zf.close();
      ui.endCopy();
    } catch (IOException ex) {
      ui.displayError("ERR_FILES_COPY");
      throw new SetupException();
    }
  }

  public void changePermissions() throws SetupException {
    try {
      // Only names ending in .sh directly inside installDir/bin are made executable; a missing bin
      // directory skips this step and its progress output.
      File binDir = new File(installDir + System.getProperty("file.separator") + "bin");

      if (binDir.exists()) {
        String[] binDirContent = binDir.list(new FilenameFilter() {

          public boolean accept(File dir, String name) {
            return name.endsWith(".sh");
          }

        });

        ui.initChmod(binDirContent.length);

        for (int i = 0; i < binDirContent.length; i++) {
          try {
            // exec only starts the process, so only a failure to launch chmod reaches the catch
            // below.
            Runtime.getRuntime().exec(
                new String[] { 
                    "chmod",
                    "a+x",
                    installDir + System.getProperty("file.separator") + "bin"
                        + System.getProperty("file.separator") + binDirContent[i] });
          } catch (IOException ioe) {
            String osName = System.getProperty("os.name");

            // chmod failures are ignored on MS Windows and Mac OS
            if (!osName.startsWith("Win") && !osName.startsWith("Mac")) {
              throw ioe;
            }
          }

          ui.showChmodCompletion(i);
        }

        ui.endChmod();
      }
    } catch (IOException ex) {
      ui.displayError("ERR_FILES_CHMOD");
      throw new SetupException();
    }
  }

  /**
   * Checking comes before the directory prompt so a broken archive fails before any question is
   * asked; a failed step shows its own error and then ERR_INSTALL_KO.
   */
  public void run() {
    try {
      checkFiles();
      installDir = ui.getInstallationDirectory();

      if (installDir == null) {
        throw new SetupException();
      }

      copyFiles();
      changePermissions();
      ui.displayMessage("MES_INSTALL_OK");
    } catch (SetupException e) {
      ui.displayError("ERR_INSTALL_KO");
    }
  }
}
