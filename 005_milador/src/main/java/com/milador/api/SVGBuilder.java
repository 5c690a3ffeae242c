package com.milador.api;

import com.milador.api.core.PenStrokeFactory;
import com.milador.api.core.PenStrokesFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * High level interface for creating emulated pen SVG data.
 */
public class SVGBuilder {
  private com.milador.api.core.SVGBuilder coreSVGBuilder = null;

  /**
   * Constructs a new SVGBuilder for the specified SVG template file.
   *
   * @param svgTemplate A file containing an SVG stream.
   * @throws java.io.IOException If any low level IO errors occur.
   */
  public SVGBuilder(File svgTemplate) throws IOException {
    coreSVGBuilder = new com.milador.api.core.SVGBuilder(svgTemplate);
  }

  /**
   * Sets a value to be used with the SVG template.

   * @param name The name used in the template.
   * @param value The value to insert in the template.
   */
  public void setValue(String name, String value) {
    coreSVGBuilder.setValue(name, value);
  }

  /**
   * Sets a value to be used with the SVG template.
   *
   * @param name The name used in the template.
   * @param value The value to insert in the template.
   */
  public void setValue(String name, int value) {
    coreSVGBuilder.setValue(name, value);    
  }

  /**
   * Sets strokes to be used with the SVG template.
   *
   * @param name The name used in the template.
   * @param penStrokes The value to insert in the template.
   */
  public void setPenStrokes(String name, PenStrokes penStrokes) throws IOException {
    // Rebuilds every stroke as a new core stroke from its samples, so the input strokes stay
    // untouched and may come from any PenStrokes implementation.
    com.milador.api.core.PenStrokes coreStrokes = PenStrokesFactory.create();

    Iterator it = penStrokes.getIterator();
    while (it.hasNext()) {
      com.milador.api.core.PenStroke coreStroke = PenStrokeFactory.create();
      PenStroke ps = (PenStroke) it.next();
      SampleIterator si = ps.getSampleIterator();
      while (si.hasNext()) {
        // The cursor is advanced before each read, so the getters report the sample just moved to.
        si.next();
        coreStroke.addSample(si.getX(), si.getY(), si.getForce(), si.getTimestamp());
      }
      // Cap counter, color and width are copied after the samples. Transaction and pen ids are not
      // carried over.
      coreStroke.setCapCounter(ps.getCapCounter());
      coreStroke.setColor(ps.getColor());
      coreStroke.setLineWidth(ps.getLineWidth());
      // Bounds are computed after all samples are added, so they cover the whole stroke.
      coreStroke.setBounds();
      coreStrokes.addPenStroke(coreStroke);
    }

    coreSVGBuilder.setPenStrokes(name, coreStrokes);
  }

  /**
   * Renders the set values in the SVG template.
   *
   * @param out Output stream for the resulting SVG data.
   * @throws IOException If any low level IO errors occur.
   */
  public void writeSVGData(OutputStream out) throws IOException {
    coreSVGBuilder.writeSVGData(out);
  }
}
