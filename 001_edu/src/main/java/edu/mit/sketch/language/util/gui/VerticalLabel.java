/*
 * Gives a JLabel a fixed 30 by 90 pixel size and paints its text turned a quarter turn, so it
 * reads downward. Each constructor passes its arguments to JLabel and then sets the same preferred
 * and minimum size.
 */
package edu.mit.sketch.language.util.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Class that extends JLabel just to make sure that the
 * Label is vertical
 */
public class VerticalLabel extends JLabel {
	
	/**
	 * Default Serial Version for generation
	 */
	private static final long serialVersionUID = 4990827341576014718L;

	public VerticalLabel(String text, Icon icon, int horizontalAlignment) {
		super(text,icon,horizontalAlignment);
		this.setPreferredSize(new Dimension(30,90));
		this.setMinimumSize(new Dimension(30,90));
	}

	public VerticalLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
		this.setPreferredSize(new Dimension(30,90));
		this.setMinimumSize(new Dimension(30,90));
	}

	public VerticalLabel(String text) {
		super(text);
		this.setPreferredSize(new Dimension(30,90));
		this.setMinimumSize(new Dimension(30,90));
	}

	public VerticalLabel(Icon image, int horizontalAlignment) {
		super(image,horizontalAlignment);
		this.setPreferredSize(new Dimension(30,90));
		this.setMinimumSize(new Dimension(30,90));
	}

	public VerticalLabel(Icon image) {
		super(image);
		this.setPreferredSize(new Dimension(30,90));
		this.setMinimumSize(new Dimension(30,90));
	}

	public VerticalLabel() {
		super();
		this.setPreferredSize(new Dimension(30,90));
		this.setMinimumSize(new Dimension(30,90));
	}
		
	/**
	 * Paints only the text string through the rotated Graphics2D, leaving the icon and alignment
	 * unused.
	 */
	public void paintComponent(Graphics g){
		Graphics2D g2d = (Graphics2D)g;
		// Moving the origin before rotating makes the turn pivot on the point (10,50), so the text
		// starts there and runs down the label.
		g2d.translate(10.0,50.0);
		g2d.rotate(Math.PI/2);
		g2d.drawString(getText(),0,0);
	}	
}
