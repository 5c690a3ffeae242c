/*
 * Stand-in for com.sun.media.jai.codecimpl.BMPImageEncoder (Java Advanced Imaging codecs), which
 * no registry serves. It writes a Windows BMP through ImageIO; an image that the BMP format cannot
 * hold as it is (one with alpha) is first drawn onto an RGB image. The default BMPEncodeParam
 * is the only one its callers pass.
 */
package com.sun.media.jai.codecimpl;

import com.sun.media.jai.codec.BMPEncodeParam;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class BMPImageEncoder {

  private final OutputStream output;

  /**
   * The param is ignored; JAI's encoder takes the BMP version and compression from it.
   */
  public BMPImageEncoder(OutputStream output, BMPEncodeParam param) {
    this.output = output;
  }

  public void encode(RenderedImage image) throws IOException {
    if (ImageIO.write(image, "bmp", output)) {
      return;
    }
    BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = rgb.createGraphics();
    g.drawRenderedImage(image, AffineTransform.getTranslateInstance(-image.getMinX(), -image.getMinY()));
    g.dispose();
    if (!ImageIO.write(rgb, "bmp", output)) {
      throw new IOException("No BMP writer available");
    }
  }
}
