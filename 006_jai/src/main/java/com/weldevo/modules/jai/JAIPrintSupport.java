/*
 * Prints a JAIDataObject's image by reloading it through JAI and moving it to the page's printable
 * area before the inherited print code draws it.
 */
package com.weldevo.modules.jai;

import java.awt.Graphics;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

import org.netbeans.modules.image.ImagePrintSupport;

/** Implementation of of printing support
 */
public class JAIPrintSupport extends ImagePrintSupport {

    private RenderedOp image;
    
    /** Creates new JAIPrintSupport */
    public JAIPrintSupport(JAIDataObject ido) {
        // The base keeps the object as dataObject; accepting only a JAIDataObject is what makes
        // the cast in prepareImage hold.
        super(ido);
    }

    /** Prints the image prepared for the page format the printer job hands in. */
    public int print(Graphics g, PageFormat pageFormat, int page) throws PrinterException {
      if (page == 0)
        renderedImage = prepareImage(pageFormat);
      return super.print(g, pageFormat, page);
    }

    protected RenderedImage prepareImage(PageFormat pageFormat) throws IllegalArgumentException {
      // return the image in smaller coordinates simulating the clipping
      image = ((JAIDataObject)dataObject).getRenderedOp();
      // An image wider or taller than the printable area is refused; a 600-pixel-wide image on a
      // 468-point-wide area throws.
      if (pageFormat.getImageableWidth() < image.getWidth() ||
          pageFormat.getImageableHeight() < image.getHeight())
          throw new IllegalArgumentException ("Page too small for image");
      
      Interpolation interp = Interpolation.getInstance(Interpolation.INTERP_NEAREST);  
      ParameterBlock pb = new ParameterBlock();  
      pb.addSource(image);
      if (pageFormat.getOrientation() == PageFormat.LANDSCAPE)
      {
        // In landscape the image shifts left by the imageable X and keeps its Y; in portrait both
        // margins are added, so margins of 72 and 72 move it 72 units right and 72 down.
        pb.add(-(float)pageFormat.getImageableX());
        pb.add(0.0F);
      }
      else
      {
        pb.add((float)pageFormat.getImageableX());
        pb.add((float)pageFormat.getImageableY());
      }
      pb.add(interp);

      image = JAI.create("translate", pb, null);

      return image;
    }
}
