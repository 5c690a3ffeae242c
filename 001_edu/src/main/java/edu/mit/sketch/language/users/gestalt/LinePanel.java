/*
 * Draws one line in a random direction and reports its angle in degrees; update picks a new
 * direction, and the owner must call repaint to show it.
 */
package edu.mit.sketch.language.users.gestalt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class LinePanel extends JComponent {
	private static final long serialVersionUID = -7335955078022408197L;
	private double m_angle;
	

	public double getAngle() {
		// Stored in radians from 0 to pi; for example, pi/4 returns 45.
		return (m_angle*180/Math.PI);
	}
	
	public LinePanel() {
		setSize(592,530);
		setDoubleBuffered(true);
		setBorder(BorderFactory.createLineBorder(Color.black));
		update();
	}
	
	@Override
	public void paintComponent(Graphics g_old) {
		Graphics2D g = (Graphics2D) g_old;
		g.setPaintMode();
		g.setStroke(new BasicStroke(4));
		g.setColor(Color.white);
		g.fillRect(0,0,getWidth(),getHeight());
		g.setColor(Color.black);
		// The line starts at (250,250) and is 200 pixels long; y is negated because screen y grows
		// downward, so an angle of 90 points up.
		g.drawLine(250,250, (int)(Math.cos(m_angle)*200)+250, (int)(-Math.sin(m_angle)*200)+250);
	}
	
	public void update() {
		m_angle = Math.random()*Math.PI;
	}
}
