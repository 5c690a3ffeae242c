package edu.mit.sketch.system;

import edu.mit.sketch.ui.SketchPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import org.apache.log4j.Logger;

/**
 * 
 *         An abstract version of the display that all display classes should
 *         inherit from. This class collapses some common display things
 *         together. The BBDisplay class must be implemented for each display
 *         agent.
 * 
 * @see BBDisplay
 */

public abstract class SurfaceView extends SketchPanel implements BBDisplay {
	private final static Logger LOG = Logging.DISPLAY;

	private Color m_strokeColor;

	private int m_strokeThickness;

	/**
	 * Default constructor. Sets a white background and a blue pen of
	 * thickness 1.
	 */

	public SurfaceView() {
		super();
		setBackground(Color.white);
		setStrokeColor(Color.blue);
		setStrokeThickness(1);
	}

	public abstract Object findObjectAt(Point loc);

	public abstract void moving(Object object, int dx, int dy);
	
	public abstract void doneMoving(Object object, Point fromLoc, Point loc);

	public abstract void displayBB(Blackboard blackboard, boolean bb_is_root);

	/**
	 * Paints the surface. Must be implemented by each subclass.
	 */

	public abstract void paintSurface(Graphics g);

	/**
	 * Adds stroke color/thickness settings to the default painting
	 */

	public final void paintComponent(Graphics g) {
		// Runs first so the background is painted before the surface is drawn on top.
		super.paintComponent(g);
		LOG.debug("Painting surface");
		Graphics2D g2d = (Graphics2D) g;
		g2d.setStroke(new BasicStroke(getStrokeThickness()));
		g2d.setColor(getStrokeColor());
		paintSurface(g2d);
	}

	/**
	 * Read pen color used for drawing.
	 */

	public Color getStrokeColor() {
		return m_strokeColor;
	}

	/**
	 * Set pen color used for drawing.
	 */

	public void setStrokeColor(Color argStrokeColor) {
		m_strokeColor = argStrokeColor;
	}

	/**
	 * Graphics handed out here carry the same pen as in paintComponent. A non-Graphics2D or null
	 * context is returned unchanged, since instanceof is false for null.
	 */
	public Graphics getGraphics() {
		Graphics g = super.getGraphics();
		if (g instanceof Graphics2D) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.setStroke(new BasicStroke(getStrokeThickness()));
			g2d.setColor(getStrokeColor());
			return g2d;
		} else
			return g;
	}

	/**
	 * Read pen thickness used for drawing.
	 */

	public int getStrokeThickness() {
		return m_strokeThickness;
	}

	/**
	 * Set pen thickness used for drawing.
	 */

	public void setStrokeThickness(int argThickness) {
		m_strokeThickness = argThickness;
	}

}
