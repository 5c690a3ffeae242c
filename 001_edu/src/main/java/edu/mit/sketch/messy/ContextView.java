/*
 * Builds a vertical Swing box for one feature point of a ShapeContextCalculator. It can show the
 * strokes in blue with that point's shape context painted over them, and a bar plot of the
 * context's histogram bins. showContext wraps the view in a frame that the caller must size and
 * show.
 */
package edu.mit.sketch.messy;

import cern.colt.matrix.DoubleMatrix1D;
import cern.jet.math.Functions;

import edu.mit.sketch.toolkit.StrokeSet;
import edu.mit.sketch.viewer.SketchDisplay;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;

import ptolemy.plot.Plot;

/**
 * UI element for showing the contents of a ShapeContext.
 */
class ContextView extends Box {

  private static final long serialVersionUID = 1L;

  /**
   * Creates a new instance of ContextView
   */
  public ContextView(ShapeContextCalculator calc,
                     int featureId,
                     boolean showHist,
                     boolean showContext,
                     boolean showStrokes,
                     boolean normalizeArea) {
    super(BoxLayout.Y_AXIS);

    StrokeSet set = calc.getStrokes();
    // The drawing and the histogram both use this one context for the chosen feature.
    ShapeContext shape = calc.getShapeContext(featureId);

    if (showContext || showStrokes) {
      SketchDisplay display = new SketchDisplay();
      display.setScaleToFit(true);
      if (showStrokes) {
        display.addStrokeSet(set, Color.blue);
      }

      Box box = Box.createHorizontalBox();
      box.add(Box.createVerticalGlue());
      box.add(display);
      box.add(Box.createVerticalGlue());

      if (showContext) {
        display.addPainter(shape);
      }
      add(box);
    }

    if (showHist) {
      DoubleMatrix1D vals = shape.getVector();
      if (normalizeArea) {
        // Divides each bin value by its bin's area, element by element, so bins of different size
        // become comparable.
        vals.assign(shape.getBinAreas(), Functions.div);
      }
      Plot plot = new Plot();
      plot.setBars(true);
      plot.setConnected(false);
      // The y range is fixed at 0 to 5 rather than fitted to the data.
      plot.setYRange(0, 5.0);
      plot.setLabelFont("Arial-1");
      plot.setColors(new Color[] { Color.BLUE });
      for (int i = 0; i < vals.size(); i++) {
        double y = vals.get(i);
        // Adds one bar per bin to dataset 0, at x equal to the bin index.
        plot.addPoint(0, i, y, true);
      }
      add(plot);
    }
  }

  public static JFrame showContext(String title,
                                   ShapeContextCalculator calc,
                                   int featureId,
                                   boolean showHist,
                                   boolean showContext,
                                   boolean showStrokes) {
    JFrame f = new JFrame(title);
    f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    // Area normalization is always off here.
    f.add(new ContextView(calc, featureId, showHist, showContext, showStrokes, false));
    return f;
  }
}
