/*
 * Lets the user pick a starting stroke with a slider and see one score row per model for that
 * stroke. Choosing a row asks the tablet's object manager to paint the strokes that model covers
 * from that point. The slider position is shared state read by both the list listener and the
 * slider listener, and the list is filled only once the slider moves.
 */
package edu.mit.sketch.ui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.List;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * a GUI for viewing segmentation results
 */
public class SegmentationBrowser extends Frame {

  /**
   * Indexed as [model][stroke]; every row must be at least as long as row 0, because the slider
   * range is taken from row 0.
   */
  private double [][] final_sums;
  private Tablet tablet;
  private Scrollbar stroke_slider;
  private List current_segmentations;
  private int [] input_lengths;

  public SegmentationBrowser (Tablet tablet, double [][] final_sums, int [] input_lengths) {
    super("Segmentation Browser");

    this.tablet = tablet;
    this.final_sums = final_sums;
    this.input_lengths = input_lengths;

    current_segmentations = new List();
    stroke_slider = new Scrollbar(Scrollbar.HORIZONTAL);

    current_segmentations.addItemListener(
      new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          paintSegmentation();
        }
      }
    );

    stroke_slider.setUnitIncrement (1);
    // A visible amount of 1 with a maximum of final_sums[0].length lets the value run from 0 to
    // length-1, the valid stroke indices; row 0 must exist.
    stroke_slider.setValues (0, 1, 0, final_sums[0].length);  // set parameters of the slider

    // we display segmentations whenever the user clicks on a stroke slider entry
    stroke_slider.addAdjustmentListener(
      new AdjustmentListener() {
        public void adjustmentValueChanged (AdjustmentEvent e) {
          int stroke_index = stroke_slider.getValue();
          System.out.println ("current stroke #" + stroke_index);
          displaySegmentationsAt (stroke_index);
        }
      }
    );

    this.setLayout(new BorderLayout());
    this.add(current_segmentations, BorderLayout.CENTER);
    this.add(stroke_slider, BorderLayout.SOUTH);

    this.pack();
    this.setVisible(true);
    this.setLocation(800, 500);

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        dispose();
      }
    });
  }

  public void paintSegmentation () {
    int selected_hmm = current_segmentations.getSelectedIndex();
    int stroke_index = stroke_slider.getValue();
System.out.println("Displaying segmentation starting at stroke " + stroke_index + " using model " + selected_hmm);

    // The selected row index doubles as the model index, since rows are added in model order; e.g.
    // starting at stroke 3 with a model whose input length is 4, it paints from 3 to 7.
    tablet.object_manager.paint(stroke_index, stroke_index + input_lengths[selected_hmm], selected_hmm);
  }

  public void displaySegmentationsAt (int stroke_index) {
    current_segmentations.removeAll();
    for (int i=0; i<final_sums.length; i++) {
      // Scores of -10000 or below are shown as no match instead of a number.
      if (final_sums[i][stroke_index] > -10000)
        current_segmentations.add (final_sums[i][stroke_index] + "");
      else
        current_segmentations.add ("No match for this model");
        
    }
  }
}
