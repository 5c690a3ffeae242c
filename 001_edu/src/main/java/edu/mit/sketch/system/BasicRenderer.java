/*
 * Draws each item's geometry in black, then outlines its rectangular bounds in gray; every element
 * of the collection is cast to BBSketchItem, so the collection must hold only those.
 */
package edu.mit.sketch.system;

import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.geom.Rectangle;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
   Very simple renderer, does very little formatting
 */
public class BasicRenderer implements Renderer
{
    private static final Logger LOG = Logging.UI;

    public void render(Collection sketchObjects, Graphics g)
    {
        Iterator it = sketchObjects.iterator();
        while(it.hasNext()){
            GeometricObject thingy;
            // The color is reset to black on each pass because the previous item's outline left it
            // gray.
            g.setColor(Color.black);

            BBSketchItem item = (BBSketchItem)it.next();
            thingy = item.getGeometry();
            thingy.paint(g);

            Rectangle bound = thingy.getRectangularBounds();
            g.setColor(Color.gray);
            // Bounds are truncated to whole pixels before drawing.
            g.drawRect((int)bound.x, (int)bound.y,
                                (int)bound.getWidth(), (int)bound.getHeight());
        }
    }
}
