/*
 * Paints each sketch item's geometry with a 3.0 stroke width when the Graphics is a Graphics2D.
 * The color is picked by the first matching type test: squiggles gray, then wires black, and one
 * fixed color for each circuit component type. An item that matches none of the tests is not
 * painted at all. Because the first match wins, an item that isa several of these types gets the
 * color of the earliest test.
 */
package edu.mit.sketch.system;

import edu.mit.sketch.geom.GeometricObject;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Renderer Class -- paints the shapes on a canvas.
 */
public class CircuitRenderer implements Renderer {
 
  private final static Logger LOG = Logging.UI;


  /**
   * Change the color of the thingy based on what component it is.
   */
  public void render(Collection sketchObjects, Graphics g) {
    // Every element must be a BBSketchItem; the cast throws for anything else.
    for (Iterator it = sketchObjects.iterator(); it.hasNext();) {
      BBSketchItem item = (BBSketchItem)it.next();
      // The stroke is set again for each item, so it also holds on the first item even if the
      // caller left a different stroke on g.
      if (g instanceof java.awt.Graphics2D) {
	((java.awt.Graphics2D)g).setStroke(new java.awt.BasicStroke(3.0f));
      }
      GeometricObject thingy = item.getGeometry();
      // Squiggles are always gray.
      if (item.isa(PrimitiveTypes.SQUIGGLE)) {
	g.setColor(Color.gray);
	thingy.paint(g);
      }
      // Otherwise, things are done by circuit component.
      else if (item.isa(BBItemType.newType("Wire"))) {
    	  g.setColor(Color.black);
    	  thingy.paint(g);
      }
      else if (item.isa(BBItemType.newType("Wire-poly"))) {
    	  g.setColor(Color.black);
    	  thingy.paint(g);
      }
      else if (item.isa(BBItemType.newType("Capacitor"))) {
    	  g.setColor(Color.orange);
    	  thingy.paint(g);
      }
      else if (item.isa(BBItemType.newType("Resistor"))) {
    	  g.setColor(Color.blue);
    	  thingy.paint(g);
      }
      else if (item.isa(BBItemType.newType("Ground"))) {
    	  g.setColor(Color.green);
    	  thingy.paint(g);
      }
      else if (item.isa(BBItemType.newType("BJT"))) {
    	  g.setColor(Color.lightGray);
    	  thingy.paint(g);
      }
      else if (item.isa(BBItemType.newType("VS"))) {
    	  g.setColor(Color.red);
    	  thingy.paint(g);
      }
      else if (item.isa(BBItemType.newType("Battery"))) {
    	  g.setColor(Color.magenta);
    	  thingy.paint(g);
      }
      else if (item.isa(BBItemType.newType("ACSource"))) {
    	  g.setColor(Color.yellow);
    	  thingy.paint(g);
      }
      else if (item.isa(BBItemType.newType("Current"))) {
    	  g.setColor(Color.cyan);
    	  thingy.paint(g);
      }
      else if (item.isa(BBItemType.newType("Diode"))) {
    	  // Diodes are painted purple, built from RGB values 128, 0, 128.
    	  g.setColor(new Color(128,0,128));
    	  thingy.paint(g);
      }
   }
  }
}
