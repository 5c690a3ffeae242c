package edu.mit.tools.watch;

import edu.mit.util.ResourceFinder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Class for various Utils which are used across multiple classes of the code
 * None of the methods are instantiated, and contain all static methods
 * 
 * Configuration file names are built from the global package path and are
 * located either as resources or by constructing a file path (see comments
 * below for an explanation)
 */
public class Utils {

  // Resource names of the configuration files used to set up sections of WATCH
  public static String qtAssociationsFN = globalPath() + "config.QuickTimeAssociations";
  public static String rulesFN = globalPath() + "config.rules";
  public static String spacingFN = globalPath() + "config.spacing";
  public static String dataLabelsFN = globalPath() + "config.dataLabels";
  public static String recentFN = globalPath() + "config.recentFiles";

  public static String TEXT_FILE_SUFFIX = ".txt";
  public static String JESS_FILE_SUFFIX = ".clp";

  /**
   * Function to read in quoted text from a StringTokenizer Reads in tokens with
   * quotes around them as one value, and returns the value to be used by the
   * Function calling it
   * 
   * @param st
   *          StringTokenizer to get values from
   */
  public static String readQuotedText(StringTokenizer st) {
    // This throws NoSuchElementException when no tokens remain.
    StringBuffer b = new StringBuffer(st.nextToken());
    boolean quoted = false;

    // If the first character is a quote, then we want to consume tokens
    // until we find a token which ends with a quote
    if (b.charAt(0) == '\"') {
      quoted = true;
      // A quoted value is made of tokens, so runs of spaces or tabs inside the quotes come back as
      // single spaces. If no token ends with a quote, nextToken throws NoSuchElementException. A
      // token made of one quote passes this check at once and reaches the substring below with a
      // length of 1.
      while (b.charAt(b.length() - 1) != '\"') {
        b.append(' ');
        b.append(st.nextToken());
      }
    }

    // If we have what is wrapped in quotes, then we return what is inside the quotes
    // Otherwise, we just return the string
    if (quoted) {
      // The quotes are dropped, so "a b" gives a b.
      return b.substring(1, b.length() - 1);
    }
    return b.toString();
  }

  /**
   * Gets the next line from a BufferedReader which is not a comment or a blank
   * line. It reads through the file until it finds a line which isn't, then
   * returns that line.
   * 
   * @param br
   *          BufferedReader to get lines from
   * @throws IOException
   *           if the BufferedReader throws an IOException
   */
  public static String nextLine(BufferedReader br) throws IOException {
    String next = br.readLine();
    // Reading stops at the end of the stream, where null is returned.
    // Lines starting with ';' count as comments.
    while (next != null && (next.startsWith(";") || next.equals(""))) {
      next = br.readLine();
    }
    return next;
  }

  /**
   * Returns the global WATCH string. IMPORTANT - This is the only spot where
   * the names of the packages are used on every file call. Change this method
   * to suit package name changes.
   */
  public static String globalPath() {
    // The trailing dot lets callers append a name, which the file methods then turn into a path.
    return "edu.mit.tools.watch.";
  }

  /**
   * Centralized way to show errors. Shows an error message dialog displaying
   * the following information
   * 
   * @param frame
   *          The frame to use as a parent for the message
   * @param msg
   *          The message to display in the error dialog
   * @param title
   *          The title of the error message
   */
  public static void errorMsg(JFrame frame, String msg, String title) {
    JOptionPane.showMessageDialog(frame, msg, title, JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Shows a message with general program info. Contains a brief overview of
   * WATCH
   * 
   * @param frame
   *          JFrame to use as parent for info window
   */
  public static void aboutMsg(JFrame frame) {
    JOptionPane.showMessageDialog(frame, "Working Analysis Tool for Chronological Highlights\n"
            + "Created by Jordan Reed", "About WATCH", JOptionPane.INFORMATION_MESSAGE);
  }

  /*
   * IMPORTANT SECTION NOTE The next two methods deal with loading and saving
   * files. There are two ways of finding a file:
   * 1. Look it up as a resource. This handles files inside jars, but only
   * finds files that are on the class path.
   * 2. Construct the path from other pieces which are known. This handles
   * files outside the class path, but does not handle jars.
   * Files written this way are not saved in the jar.
   */

  /**
   * Opens a file for reading. The file is first looked up as a resource; if it
   * cannot be found, it is opened relative to the given context URL
   * 
   * @throws IOException
   *           if the file cannot be opened
   */
  public static BufferedReader getFile(URL context, String name, String suffix) throws IOException {

    // Dots become slashes, so "edu.mit.tools.watch.config.rules" with ".txt" becomes
    // "edu/mit/tools/watch/config/rules.txt". The suffix is added afterwards so its own dot stays.
    name = name.replace('.', '/');

    // Try for the filename passed in..
    URL inputURL = ResourceFinder.getResourceURL(name + suffix);

    // If that name is not found, resolve it against the context URL
    if (inputURL == null) {
      // Relative resolution follows java.net.URL rules, so a context without a trailing slash
      // drops its last path segment.
      inputURL = new URL(context, name + suffix);
    }

    return new BufferedReader(new InputStreamReader(inputURL.openStream()));

  }

  /**
   * Opens a file for writing using the options listed above Returns a
   * BufferedWriter in order to perform writing as conveniently as possible
   */
  public static BufferedWriter getOutFile(String name, String suffix, String existingName,
          String existingSuffix) throws IOException {

    name = name.replace('.', '/');

    String path;

    URL outputURL = ResourceFinder.getResourceURL(name + suffix);
    if (outputURL != null) {
      // This works only for file: URLs, since a resource inside a jar cannot be opened by
      // FileWriter.
      path = outputURL.getPath();
    } else {
      existingName = existingName.replace('.', '/');
      // Uses an existing file in order to construct the name
      // This is necessary to find the base directory in the directory tree
      // Without that, the base directory is unknown
      // This also means that this block will only work if the existing file
      // can be found, using its directory as the base for the new file
      URL existingURL = ResourceFinder.getResourceURL(existingName + existingSuffix);
      if (existingURL == null) {
        throw new IOException("Couldn't find existing file");
      }
      path = existingURL.getPath();
      // The base directory is everything before the existing file's resource name. Path
      // "/base/edu/mit/a.txt" with name "edu/mit/a" gives "/base/", and the new file becomes
      // "/base/" + name + suffix.
      int end = path.lastIndexOf(existingName);
      // If existingName is not in the path, end is -1 and substring throws
      // StringIndexOutOfBoundsException.
      path = path.substring(0, end);
      path = path + name + suffix;
    }

    // URL paths keep percent-escapes, so they are turned back into plain characters here.
    path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
    // FileWriter creates or truncates the file. The caller must close the returned writer.
    FileWriter fw = new FileWriter(path);
    BufferedWriter br = new BufferedWriter(fw);
    return br;
  }
}
