package edu.mit.sketch.ui;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Anything that can draw itself on a Graphics and report the area it covers.
 */
public interface Painter
{
    /**
     * Draws this object.
     */
    public void paint(Graphics g);

    /**
     * The smallest integer rectangle holding everything this object paints.
     */
    public Rectangle getBounds();
}
