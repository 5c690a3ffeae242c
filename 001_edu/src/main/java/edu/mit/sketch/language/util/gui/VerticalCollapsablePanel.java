package edu.mit.sketch.language.util.gui;

import edu.mit.util.ResourceFinder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * VerticalCollapsablePanel is a panel which can hide itself completely
 * (by swapping the minimize/maximize image and removing the sub panel,
 * and repainting) when the user clicks on its vertical label.
 */
public class VerticalCollapsablePanel extends JPanel {

	/**
	 * Default Serial Version for generation
	 */
	private static final long serialVersionUID = 3761128258124789048L;
	
	/**
	 * The sub Panel which should be collapsed
	 */
	private Component m_subPanel;

	/**
	 * Entire Panel which keeps track of the label, with its listener
	 */
	private JPanel m_entireLabel;
	
	/**
	 * Panel which holds the letters of the name
	 * as well as the minimize/maximize icon
	 */
	private JPanel m_labelPanel;
	
	/**
	 * Label on that has the minimize/maximize icon 
	 */
	private JLabel m_imageLabel;
	
	/**
	 * Name used as label for the minimize button
	 */
	private String m_name;
	
	/**
	 * Image used when the panel should be maximized
	 */
	private ImageIcon m_minimize;
	
	/**
	 * Image used when the panel should be minimized
	 */
	private ImageIcon m_maximize;
	
	/**
	 * Constructor
	 * Given the name of the panel for the label and the sub panel to minimize
	 */
	public VerticalCollapsablePanel(String name, Component subpanel){
		// This follows the same icon and state scheme as CollapsablePanel, but the label sits on
		// the WEST side.
		m_minimize = (ImageIcon) ResourceFinder.getIcon("language/icons/minimize.jpg");
		m_maximize = (ImageIcon) ResourceFinder.getIcon("language/icons/maximize.jpg");
		m_subPanel = subpanel;
		m_name = name;
		this.setLayout(new BorderLayout());
		Border redBorder = BorderFactory.createLineBorder(Color.red);
		Border raisedBorder = BorderFactory.createEtchedBorder(BevelBorder.RAISED);
		Border raisedRedBorder = BorderFactory.createCompoundBorder(redBorder,raisedBorder);
		this.setBorder(raisedRedBorder);
		// The sub panel and m_entireLabel are the only children, so the click handler's count
		// check depends on nothing else being added.
		this.add(subpanel,BorderLayout.CENTER);
		
		m_labelPanel = new JPanel();
		m_entireLabel = new JPanel(new BorderLayout());
		m_entireLabel.add(m_labelPanel,BorderLayout.NORTH);
		
		// The grid has one row for the icon plus one row per character. An empty name leaves only
		// the icon row.
		m_labelPanel.setLayout(new GridLayout(name.length() + 1, 1));
		
		m_imageLabel = new JLabel(m_minimize);
		m_labelPanel.add(m_imageLabel);
		for(int i = 0; i < name.length(); i++){
			// Each character gets its own centered label so the name reads top to bottom.
			JLabel label = new JLabel(name.substring(i, i+1));
			label.setHorizontalAlignment(SwingConstants.CENTER);
			m_labelPanel.add(label);
		}
		
		// The listener is attached to the outer panel, so a click anywhere in the WEST strip
		// toggles the panel.
		m_entireLabel.addMouseListener(new MinimizeListener());
		this.add(m_entireLabel,BorderLayout.WEST);
		
		Color c = m_entireLabel.getBackground();
		m_entireLabel.setOpaque(true);
		// The inner panel is made transparent so the darkened background of m_entireLabel shows
		// through.
		m_labelPanel.setOpaque(false);
		// The background is darkened by 15 per channel. A channel below 15 makes the Color
		// constructor throw.
		m_entireLabel.setBackground(new Color(c.getRed() - 15 ,c.getGreen() - 15, c.getBlue() - 15));
	}

	/**
	 * MinimizeListener
	 * 
	 * On mouse click, minimize or maximize the subpanel based on its current state
	 */
	public class MinimizeListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e){
			// Exactly 1 child means only the label strip remains, so the sub panel is hidden and
			// this click restores it.
			setMinimized(getComponentCount() != 1);
		}

		public void mouseEntered(MouseEvent e) {
			m_entireLabel.setForeground(Color.red);
			m_labelPanel.setForeground(Color.red);
			// The character labels are recolored one by one because setting the parent's
			// foreground does not recolor children that already exist.
			for(int i = 0; i < m_labelPanel.getComponentCount(); i++){
				m_labelPanel.getComponent(i).setForeground(Color.red);
			}
			m_entireLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
		public void mouseExited(MouseEvent e) {
			m_entireLabel.setForeground(Color.black);
			m_labelPanel.setForeground(Color.black);
			for(int i = 0; i < m_labelPanel.getComponentCount(); i++){
				m_labelPanel.getComponent(i).setForeground(Color.black);
			}
			m_entireLabel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}
	
	/**
	 * Fix the panel to display the sub panel
	 * 
	 * @param b Minimize the sub panel if b is true. Otherwise maximize it.
	 */
	public void setMinimized(boolean b){
		if(!b){
			this.add(m_subPanel,BorderLayout.CENTER);
			m_imageLabel.setIcon(m_minimize);
		} else {
			this.remove(m_subPanel);
			m_imageLabel.setIcon(m_maximize);
		}
		this.updateUI();
		this.revalidate();
	}
		
}
