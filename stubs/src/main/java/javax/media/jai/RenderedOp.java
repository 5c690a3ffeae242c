/*
 * Stand-in for javax.media.jai.RenderedOp (Java Advanced Imaging), which no registry serves.
 * The operation is rendered when JAI.create makes it: the pixels are held in a BufferedImage and
 * the image origin is (0, 0) for both operations JAI runs.
 * One tile covers the whole image.
 */
package javax.media.jai;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.util.Vector;

public class RenderedOp implements RenderedImage {

  private final String opName;
  private final ParameterBlock args;
  private final BufferedImage rendering;

  RenderedOp(String opName, ParameterBlock args, BufferedImage rendering) {
    this.opName = opName;
    this.args = args;
    this.rendering = rendering;
  }

  /** The pixels as a BufferedImage (whose origin is always 0,0). */
  public BufferedImage getAsBufferedImage() {
    return rendering;
  }

  public Vector<RenderedImage> getSources() {
    Vector<RenderedImage> sources = new Vector<RenderedImage>();
    for (Object source : args.getSources()) {
      if (source instanceof RenderedImage) {
        sources.add((RenderedImage) source);
      }
    }
    return sources;
  }

  /**
   * Every name gives Image.UndefinedProperty in this stub, unlike JAI, whose RenderedOp reports
   * the properties set by the operation and its sources.
   */
  public Object getProperty(String name) {
    return Image.UndefinedProperty;
  }

  public String[] getPropertyNames() {
    return null;
  }

  public ColorModel getColorModel() {
    return rendering.getColorModel();
  }

  public SampleModel getSampleModel() {
    return rendering.getSampleModel();
  }

  public int getWidth() {
    return rendering.getWidth();
  }

  public int getHeight() {
    return rendering.getHeight();
  }

  public int getMinX() {
    return 0;
  }

  public int getMinY() {
    return 0;
  }

  public int getNumXTiles() {
    return 1;
  }

  public int getNumYTiles() {
    return 1;
  }

  public int getMinTileX() {
    return 0;
  }

  public int getMinTileY() {
    return 0;
  }

  public int getTileWidth() {
    return getWidth();
  }

  public int getTileHeight() {
    return getHeight();
  }

  public int getTileGridXOffset() {
    return 0;
  }

  public int getTileGridYOffset() {
    return 0;
  }

  public Raster getTile(int tileX, int tileY) {
    if (tileX != 0 || tileY != 0) {
      throw new IllegalArgumentException("No tile " + tileX + "," + tileY);
    }
    return rendering.getRaster();
  }

  public Raster getData() {
    return rendering.getData();
  }

  public Raster getData(Rectangle rect) {
    return rendering.getData(rect);
  }

  public WritableRaster copyData(WritableRaster raster) {
    Rectangle bounds = new Rectangle(getWidth(), getHeight());
    if (raster == null) {
      raster = getColorModel().createCompatibleWritableRaster(getWidth(), getHeight());
    }
    Rectangle area = raster.getBounds().intersection(bounds);
    if (!area.isEmpty()) {
      raster.setRect(getData(area));
    }
    return raster;
  }

  public String toString() {
    return "RenderedOp[" + opName + " " + getWidth() + "x" + getHeight() + "]";
  }
}
