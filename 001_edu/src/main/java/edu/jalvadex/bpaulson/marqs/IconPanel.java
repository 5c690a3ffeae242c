package edu.jalvadex.bpaulson.marqs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * This class represents a panel that contains icons
 */
public class IconPanel extends JPanel{
	private static final long serialVersionUID = 4416020223429267555L;
	
	/* instance variables */
	private ImageIcon icon;
	private boolean highLighted;
	private Rectangle iconBounds;
	/** The color of the highlighted box */
	public static Color highlightColor = Color.RED;
	
	/**
	 * Constructor for IconPanel
	 * @param icon	The icon to be displayed
	 * @param name	The name to be associated with the icon
	 */
	public IconPanel(ImageIcon icon, String name){
		highLighted = false;
		iconBounds = new Rectangle();
		this.icon = icon;
		// The 15 extra pixels leave room for the highlight border around the icon.
		setPreferredSize(new Dimension(icon.getIconWidth() + 15, icon.getIconHeight() + 15));
	}
	
	/**
	 * 
	 * @return	the icon that represents the item
	 */
	public ImageIcon getIcon(){
		return icon;
	}
	
	public boolean isHighlighted(){
		return highLighted;
	}
	
	/**
	 * Will highlight the panel if it is part of
	 * 	the album currently being searched against
	 * @param highlighted - if the panel is to be highlighted or not
	 */
	public void setHighlighted(boolean highlighted){
		highLighted = highlighted;
		repaint();
	}

	/**
	 * Method that is called by swing to display this component
	 * @param g	- a Graphics object that has access to Graphics2D
	 */
	protected void paintComponent(Graphics g){
		int x, y;
		if (icon != null){
			// The icon is centred, but x is held at least 5 and y at least 0 so a large icon is
			// cut off on the right or bottom, never the left or top.
			x = (this.getWidth()/2 - icon.getIconWidth()/2);
			y = (this.getHeight()/2 - icon.getIconHeight()/2);
			if(y < 0)
				y = 0;
			if(x < 5)
				x = 5;
			icon.paintIcon(this, g, x, y);
			// The bounds are stored in the parent's coordinates, so isClicked expects
			// parent-relative points and is only correct after a paint.
			iconBounds.setBounds(x + getX(), y + getY(), icon.getIconWidth(), icon.getIconHeight());
			if(highLighted){
				Graphics2D g2 = (Graphics2D) g;
				g2.setColor(highlightColor);
				g2.setStroke(new BasicStroke(3));
				g2.drawRect(x , y , 
						icon.getIconWidth(), icon.getIconHeight());
			}
		}
	}
	
	/**
	 * Checks to see if the panel has been clicked
	 * 
	 * @param x	position the mouse was clicked
	 * @param y	position the mouse was clicked
	 * @return	true if the button was clicked, false otherwise
	 */
	public boolean isClicked(int x, int y){
		// This stays false until the panel has painted once, since iconBounds starts empty.
		return iconBounds.contains(x, y);
	}
}
