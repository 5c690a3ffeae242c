/*
 * Renders a stroke set into an RGB image sized to the strokes' bounds plus a margin on each side,
 * filled with the background colour and drawn with round caps and joins in the foreground colour.
 * writeImage wraps the strokes in a StrokeSet, calls makeImage and writes the result as PNG.
 */
package edu.mit.sketch.toolkit;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Draws strokes into an image just big enough for them plus a margin, and writes it as PNG.
 */
public class StrokeImageWriter
{
    private float line_width;
    private int margin;
    private Color foreground;
    private Color background;
    private boolean antialias;

    public StrokeImageWriter(float line_width, int margin, Color foreground, Color background, boolean antialias)
    {
        this.line_width = line_width;
        this.margin = margin;
        this.foreground = foreground;
        this.background = background;
        this.antialias = antialias;
    }

    public BufferedImage makeImage(StrokeSet strokes)
    {
        Rectangle bounds = strokes.getBounds();
        // The +1 fits both the first and last pixel. For example, points spanning x 10 to 50 with
        // margin 5 give width 51, which puts x=10 at column 5 and x=50 at column 45. Math.max
        // keeps each side at least one pixel.
        BufferedImage image = new BufferedImage(Math.max(1, bounds.width + 2 * margin + 1),
                                                Math.max(1, bounds.height + 2 * margin + 1),
                                                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        // Hints and stroke are set after the background fill, so they only affect the strokes.
        if (antialias)
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setStroke(new BasicStroke(line_width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.setColor(foreground);
        // Shifts the bounds' corner to (margin, margin), so strokes far from the origin still land
        // in the image.
        g.translate(margin - bounds.x, margin - bounds.y);
        strokes.paint(g);
        g.dispose();
        return image;
    }

    public void writeImage(File file, List<StrokeData> strokes) throws StrokeImageException
    {
        try {
            // ImageIO.write returns false rather than throwing when no writer exists for the
            // format.
            if (!ImageIO.write(makeImage(new StrokeSet(strokes)), "png", file))
                throw new StrokeImageException("No PNG writer", null);
        } catch (IOException e) {
            throw new StrokeImageException("Could not write " + file, e);
        }
    }
}
