/*
 * Shows a stroke with its detected corners marked as red dots. setStroke runs a fresh corner
 * finder of the chosen type and keeps the stroke that finder reports, because the returned corner
 * indices are looked up in that stroke's points. paint draws the stroke in black, then a dot at
 * each corner.
 */
package edu.jalvadex.awolin.cornerFinder;

import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.JPanel;

public class StrokePanel extends JPanel {

	private TStroke stroke;
	
	private ArrayList<Integer> corners;
	
	private CornerFinder.CornerFinderType cfType;


	StrokePanel(){

		setBackground(Color.WHITE);
		stroke = null;
		corners = null;
		cfType = CornerFinder.CornerFinderType.Sezgin;
	}
	
	StrokePanel(CornerFinder.CornerFinderType cornerFinderType){

		setBackground(Color.WHITE);
		stroke = null;
		corners = null;
		cfType = cornerFinderType;
	}
	
	public void setStroke(TStroke s){

		CornerFinder cf = new CornerFinder();
		corners = cf.findCorners(s, cfType, false);
		stroke = cf.getStroke();
		repaint();

	}

	public void paint(Graphics g){

		// Nothing is drawn until setStroke has supplied both the stroke and its corners.
		if(stroke == null || corners == null) return;

		g.clearRect(0, 0, getWidth(), getHeight());
		
		g.setColor(Color.BLACK);
		stroke.paint(g);

		int radius = 10;
		g.setColor(Color.RED);

		for(Integer corner: corners){

			int x = (int) stroke.getPoint(corner).getX();
			int y = (int) stroke.getPoint(corner).getY();

			// Subtracting half the radius centres the dot on the corner, so a corner at (100, 40)
			// fills a 10-pixel oval starting at (95, 35).
			g.fillOval(x - (radius/2), y - (radius/2), radius, radius);			
		}

	}

}
