/*
 * Draws a Clock model into an off-screen image and copies that image onto the panel, marking each
 * kind of recognized part with its own colour. The constructor sets up a scale and translation
 * that map the bounding box of all strokes onto the panel size, so drawing code can work in the
 * strokes' own coordinates. Each paint redraws the whole model from scratch, so any change to the
 * model's classification shows up on the next repaint.
 */
package edu.mit.sketch.danclock.gui;

import edu.mit.sketch.danclock.model.Clock;
import edu.mit.sketch.danclock.model.DigitSymbol;
import edu.mit.sketch.danclock.model.Point;
import edu.mit.sketch.danclock.model.Stroke;
import edu.mit.sketch.danclock.model.Symbol;
import edu.mit.sketch.danclock.util.BoundingBox;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class ClockView extends JPanel {

	private Clock model;

	private Dimension windowSize;

	/**
	 * One pixel wider and taller than the panel, so that lines on the right and bottom edges still
	 * land inside the image.
	 */
	private BufferedImage currentView;

	/**
	 * Carries the scale and translation set in the constructor, so everything drawn through it is
	 * in stroke coordinates.
	 */
	private Graphics2D bufferContext;

	public ClockView(Clock model, Dimension windowSize) {

		this.model = model;
		this.windowSize = windowSize;
		setPreferredSize(windowSize);
		currentView = new BufferedImage((int) windowSize.getWidth() + 1, (int) windowSize.getHeight() + 1,
				BufferedImage.TYPE_INT_RGB);
		setOpaque(true);
		setDoubleBuffered(true);
		bufferContext = currentView.createGraphics();
		bufferContext.setBackground(Color.WHITE);
		bufferContext.clearRect(0, 0, (int) windowSize.getWidth() + 1, (int) windowSize.getHeight() + 1);

		// Scale and translate so that all stroke points fit the panel
		List<Point> points = new LinkedList<Point>();
		for (Stroke s : model.getStrokes()) {
			points.addAll(s.getPoints());
		}
		// Computed once, so strokes that the model gains later are not taken into account when
		// fitting.
		BoundingBox bounds = new BoundingBox(points);
		Point upperLeftCorner = bounds.getCorners()[0];
		// The smaller ratio keeps the aspect ratio and fits the longer side: bounds of 600 by 400
		// in a 300 by 300 panel give min(300/400, 300/600) = 0.5.
		double scaleFactor = Math.min(windowSize.getHeight() / bounds.getHeight(), windowSize.getWidth() / bounds.getWidth());
		bufferContext.scale(scaleFactor, scaleFactor);
		// Moving the upper-left corner of the bounds to the origin places the drawing at the
		// panel's top-left after scaling.
		bufferContext.translate(-upperLeftCorner.getX(), -upperLeftCorner.getY());

		drawModel(bufferContext);
	}

	/**
	 * Joins each point to the next with a line; a stroke needs at least two points to draw
	 * anything.
	 */
	private static void drawStroke(Graphics2D g2d, Stroke stroke) {
		Iterator<Point> iter = stroke.iterator();
		if (!iter.hasNext()) {
			System.out.println("zero points in stroke");
			return;
		}
		Point lastPoint = iter.next();
		if (!iter.hasNext()) {
			System.out.println("only 1 point in strokel");
			return;
		}
		while (iter.hasNext()) {
			Point currentPoint = iter.next();
			// Coordinates are cut to whole stroke units before the transform scales them, so fine
			// detail below one unit is lost.
			g2d.drawLine((int) lastPoint.getX(), (int) lastPoint.getY(), (int) currentPoint.getX(), (int) currentPoint
					.getY());
			lastPoint = currentPoint;
		}
	}

	/**
	 * Layers are drawn in this order, so later layers paint over earlier ones where strokes
	 * overlap.
	 */
	private void drawModel(Graphics2D g2d) {
		g2d.clearRect(0, 0, (int) windowSize.getWidth() + 1, (int) windowSize.getHeight() + 1);

		// ANNOTATIONS:

		// Draw unclassified strokes in black
		g2d.setColor(Color.BLACK);
		g2d.setStroke(new BasicStroke(2));
		for (Stroke stroke : model.getUnclassifiedStrokes()) {
			drawStroke(g2d, stroke);
		}

		// Draw clock face in blue
		g2d.setStroke(new BasicStroke(4));
		if (model.getFace() != null) {
			g2d.setColor(Color.BLUE);
			for (Stroke stroke : model.getFace().getStrokes()) {
				drawStroke(g2d, stroke);
			}
		}

		// Draw clock center in magenta
		if (model.getCenter() != null) {
			g2d.setColor(Color.MAGENTA);
			for (Stroke stroke : model.getCenter().getStrokes()) {
				drawStroke(g2d, stroke);
			}
		}

		// Draw clock hands in red
		g2d.setColor(Color.RED);
		for (Symbol hand : model.getHands()) {
			for (Stroke stroke : hand.getStrokes()) {
				drawStroke(g2d, stroke);
			}
		}

		// Draw digit symbols
		for (DigitSymbol digit : model.getDigits()) {
			g2d.setColor(Color.GREEN);
			g2d.setStroke(new BasicStroke(4));
			for (Stroke stroke : digit.getStrokes()) {
				drawStroke(g2d, stroke);
			}
			BoundingBox bounds = digit.getBounds();
			g2d.setColor(Color.GRAY);
			g2d.setStroke(new BasicStroke(2));
			g2d.drawRect((int) bounds.getCorners()[0].getX(), (int) bounds.getCorners()[0].getY(), (int) bounds
					.getWidth(), (int) bounds.getHeight());
			g2d.setFont(new Font("SansSerif", Font.PLAIN, 30));
			// The numeral's baseline sits at the box's upper-left corner, so the text appears just
			// above the box.
			g2d.drawString(String.valueOf(digit.getNumeral()), (int) bounds.getCorners()[0].getX(), (int) bounds
					.getCorners()[0].getY());
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		// The rectangle is given in the transformed stroke coordinates, not in pixels, which is
		// why it is made far larger than the panel.
		bufferContext.clearRect(0, 0, 100 * (int) windowSize.getWidth(), 100 * (int) windowSize.getHeight());
		drawModel(bufferContext);
		g2d.drawImage(currentView, 0, 0, null);
	}
}
