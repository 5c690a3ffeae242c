/*
 * Interface for drawing a collection of items onto an AWT Graphics context.
 */
package edu.mit.sketch.system;

import java.awt.Graphics;
import java.util.Collection;

public interface Renderer
{
  public void render(Collection items, Graphics g);
}
