/*
 * Shows a window listing integer segmentation arrays, one row per array labelled "s" plus its
 * position, and repaints the tablet with whichever row the user selects. The flag given at
 * construction decides, for the window's whole life, whether a selection goes to the tablet's
 * variable-length-HMM painter or to its plain segmentation painter.
 */
package edu.mit.sketch.ui;

import edu.mit.sketch.util.Util;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.List;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

/**
 * a GUI for viewing path results from variable length HMMs
 */
public class PathBrowser extends Frame {

  private Tablet tablet;
  private ArrayList segmentations;  // an ArrayList of int []
  private List current_segmentations;

  public PathBrowser (Tablet tablet, ArrayList segmentations, boolean using_variable_length_hmms) {
    super("PathBrowser");

    this.tablet = tablet;
    this.segmentations = segmentations;

    current_segmentations = new List();

    current_segmentations.addItemListener(
      new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          if (using_variable_length_hmms)
            paintVLHMMSegmentation();
          else
            paintSegmentation();
        }
      }
    );

    // Rows are added in list order, so a row's index is also the index of its array in
    // segmentations, and both paint methods rely on that.
    for (int i=0; i< segmentations.size(); i++) {
      current_segmentations.add(Util.printArrayConciselyToString ((int[]) segmentations.get(i), "s"+i));
    }

    this.setLayout(new BorderLayout());
    this.add(current_segmentations, BorderLayout.CENTER);

    this.pack();
    this.setVisible(true);
    this.setLocation(800, 500);

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        dispose();
      }
    });
  }

  /**
   * Reads the selected row index and passes the array at that index to the tablet unchanged.
   */
  public void paintSegmentation () {
    int selected_index = current_segmentations.getSelectedIndex();
    tablet.paintSegmentation ((int[]) segmentations.get(selected_index));
  }

    public void paintVLHMMSegmentation () {
    int selected_index = current_segmentations.getSelectedIndex();
    tablet.paintVLHMMSegmentation ((int[]) segmentations.get(selected_index));
  }

}
