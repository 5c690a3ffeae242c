package edu.mit.sketch.language.util.gui;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * BackgroundChangeListener is a class which changes the background
 * color when something is clicked on, back and forth, back and forth...
 */
public class BackgroundChangeListener extends MouseAdapter{
	
	private Color m_color1;
	private Color m_color2;
	private JComponent m_panel;
	
	/**
	 * Constructor
	 * The panel is given in the constructor. The default color scheme is
	 * set to be red and white
	 * 
	 * @param panel The component which changes color when clicked
	 */
	public BackgroundChangeListener(JComponent panel) {
		m_color1 = Color.WHITE;
		m_color2 = Color.RED;
		m_panel = panel;
	}
	
	/**
	 * Constructor
	 * The panel is given in the constructor. The color scheme is
	 * set through Color1 and Color2
	 * 
	 * @param panel The component which changes color when clicked
	 * @param c1 Color One
	 * @param c2 Color Two
	 */
	public BackgroundChangeListener(JComponent panel, Color c1, Color c2){
		m_panel = panel;
		m_color1 = c1;
		m_color2 = c2;
	}
	
	/**
	 * Each click toggles between the two colors.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// Any background other than color1 counts as "not color1", so the first click on a panel
		// with some third color always sets color1.
		if (!m_panel.getBackground().equals(m_color1))
			m_panel.setBackground(m_color1);
		else m_panel.setBackground(m_color2);
	}

}
