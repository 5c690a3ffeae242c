/*
 * Stand-in for javax.media.jai.JAI (Java Advanced Imaging), which no registry serves.
 * It runs the two operations its callers use, on ImageIO (jai-imageio-core adds PNM and more):
 *  - "fileload": parameter 0 is a file path; the file is decoded by ImageIO.
 *  - "translate": source 0 is a RenderedOp; parameters are x and y offsets (float) and an
 *    Interpolation (nearest neighbour): the pixels move by the offsets, rounded to the nearest
 *    whole pixel, in an image that starts at the origin (what moves above or left of it is cut,
 *    one clear pixel is left of an image moved wholly out, the band it leaves is transparent),
 *    as printer graphics draw a RenderedImage from (0,0).
 * Operation names are matched without regard to case.
 */
package javax.media.jai;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class JAI {

  private JAI() {
  }

  public static RenderedOp create(String opName, Object param) {
    ParameterBlock pb = new ParameterBlock();
    pb.add(param);
    return create(opName, pb, null);
  }

  public static RenderedOp create(String opName, ParameterBlock args, RenderingHints hints) {
    if ("fileload".equalsIgnoreCase(opName)) {
      return new RenderedOp(opName, args, load((String) args.getObjectParameter(0)));
    }
    if ("translate".equalsIgnoreCase(opName)) {
      RenderedOp source = (RenderedOp) args.getRenderedSource(0);
      int dx = Math.round(args.getFloatParameter(0));
      int dy = Math.round(args.getFloatParameter(1));
      // JAI keeps the source size and moves minX and minY; here a 10-wide image moved by 3 is 13
      // wide, by -3 it is 7.
      BufferedImage moved = new BufferedImage(Math.max(1, dx + source.getWidth()),
          Math.max(1, dy + source.getHeight()), BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = moved.createGraphics();
      g.drawRenderedImage(source, AffineTransform.getTranslateInstance(dx, dy));
      g.dispose();
      return new RenderedOp(opName, args, moved);
    }
    throw new IllegalArgumentException("Unsupported operation: " + opName);
  }

  private static BufferedImage load(String path) {
    File file = new File(path);
    if (!file.isFile()) {
      throw new IllegalArgumentException("fileload: no such file: " + path);
    }
    BufferedImage image;
    try {
      image = ImageIO.read(file);
    } catch (IOException e) {
      throw new IllegalArgumentException("fileload: cannot decode " + path, e);
    }
    if (image == null) {
      throw new IllegalArgumentException("fileload: no decoder for " + path);
    }
    return image;
  }
}
