/*
 * Paints each sketch item in a collection in a colour chosen by its type. When the context is a
 * Graphics2D, every shape is drawn with a stroke of width 3.
 */
package edu.mit.sketch.system;

import edu.mit.sketch.geom.GeometricObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Helper class to render the family tree icons.
 */
public class FamilyTreeRenderer implements Renderer
{
  private static final Logger LOG = Logging.UI;

    /**
     *    This will render the given sketch objects to 
     *    the specified graphics context.
     */
    public void render(Collection sketchObjects, Graphics g)
    {
      Iterator it = sketchObjects.iterator();
      while(it.hasNext())
      {
        // Every element is cast to BBSketchItem, so the collection must hold only those or a
        // ClassCastException is thrown.
        BBSketchItem item = (BBSketchItem)it.next();
				if (g instanceof Graphics2D)
					((Graphics2D)g).setStroke(new BasicStroke(3));
        GeometricObject thingy = item.getGeometry();
        // The checks run in order and the first matching type decides the colour. Items matching
        // none of the six types are not painted. The five named types are looked up through
        // BBItemType.newType again for every item.
        if(item.isa(PrimitiveTypes.SQUIGGLE))
        {
          g.setColor(Color.gray);
          thingy.paint(g);
        }
        else if(item.isa(BBItemType.newType("Female")))
        {
          g.setColor(Color.red);
          thingy.paint(g);
        }
        else if(item.isa(BBItemType.newType("Male")))
        {
          g.setColor(Color.blue);
          thingy.paint(g);
        }
        else if(item.isa(BBItemType.newType("Marriage-link")))
        {
          g.setColor(Color.black);
          thingy.paint(g);
        }
        else if(item.isa(BBItemType.newType("Divorce-link")))
        {
          g.setColor(Color.magenta);
          thingy.paint(g);
        }
        else if(item.isa(BBItemType.newType("Child-link")))
        {
          g.setColor(Color.green);
          thingy.paint(g);
        }
      }
    }
}
