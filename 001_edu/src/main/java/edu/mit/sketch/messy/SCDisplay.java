/*
 * Paints a single shape context into a square image used as a tile, and main opens a PictureMaker
 * on a fixed template file.
 */
package edu.mit.sketch.messy;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

public class SCDisplay
{
    public static void main (String[] args)
    {
        PictureMaker pm = new PictureMaker("templates/new/current-source-labeled.xml");
        pm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        pm.setSize(600,600);
        pm.setVisible(true);
        
    }
    
    public static Image paintToImage (ShapeContext context, int radius)
    {
        int d = 2*radius;
        Image im = new BufferedImage(d, d, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D)im.getGraphics();
        Rectangle bounds = context.getBounds();
        // Fits the bounds width into d pixels, e.g. radius 20 and width 80 give scale 0.5; height
        // uses the same factor.
        double scale = d / (double)bounds.width;
        g.scale(scale, scale);
        g.translate(-bounds.getX(), -bounds.getY());
        context.paint(g);
        return im;
    }

}
