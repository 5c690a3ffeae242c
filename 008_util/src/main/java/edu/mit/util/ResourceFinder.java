/*
 * Finds files on the system class path and wraps them as Swing image icons. getIcon returns null
 * when no resource matches.
 */
package edu.mit.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class ResourceFinder {
  public static URL getResourceURL(String filename) {
    // Uses the system class loader, so only resources visible to it are found.
    return ClassLoader.getSystemResource(filename);
  }

  public static Icon getIcon(String description, String filename) {
    Icon icon = null;
    URL resource = getResourceURL(filename);
    if (resource != null) {
      icon = new ImageIcon(resource, description);
    }
    return icon;
  }

  public static Icon getIcon(String filename) {
    return getIcon(null, filename);
  }

  /**
   * Interactive check: the find button keeps prompting and logs each name with its URL to Notes
   * until q or quit is entered. Cancelling the dialog returns null and exits the program with
   * status 1.
   */
  public static void main(String[] argv) {
    Debug.addButton("Resources", "find", new ActionListener() {
      public final void actionPerformed(ActionEvent e) {
        String response = null;
        while (! "q".equals(response) && ! "quit".equals(response)) {
          response = JOptionPane.showInputDialog("Please enter the resource");
          if (response == null) {
            System.exit(1);
          } else {
            Debug.note(response);
            Debug.note("URL:  " + getResourceURL(response) + "\n");
          }
        }
      }
    });
    Debug.makeActive("Resources");
  }
}
