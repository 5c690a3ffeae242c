package edu.mit.sketch.language.util.gui;

import edu.mit.util.ResourceFinder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * CollapsablePanel is a panel which can hide itself completely when the user
 * clicks on its label - by swapping the minimize/maximize image, 
 * removing the sub panel, and repainting
 */
public class CollapsablePanel extends JPanel {

	/**
	 * Default Serial Version for generation
	 */
	private static final long serialVersionUID = 3761128258124789048L;

	/**
	 * The sub Panel which should be collapsed
	 */
	private Component m_subPanel;
	
	/**
	 * Label which keeps track of the minimize/maximize buttons
	 */
	private JLabel m_label;
	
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
	 * 
	 * @param name		The name of the button to display
	 * @param subpanel	The panel to minimize or maximize
	 */
	public CollapsablePanel(String name, Component subpanel){
		// Both icons are loaded once and swapped on the label. minimize is shown while the sub
		// panel is visible, and maximize while it is hidden.
		m_minimize = (ImageIcon) ResourceFinder.getIcon("language/icons/minimize.jpg");
		m_maximize = (ImageIcon) ResourceFinder.getIcon("language/icons/maximize.jpg");
		m_subPanel = subpanel;
		m_name = name;
		this.setLayout(new BorderLayout());
		Border redBorder = BorderFactory.createLineBorder(Color.red);
		Border raisedBorder = BorderFactory.createEtchedBorder(BevelBorder.RAISED);
		Border raisedRedBorder = BorderFactory.createCompoundBorder(redBorder,raisedBorder);
		this.setBorder(raisedRedBorder);
		// The sub panel is added before the label, and the minimized state is read from the child
		// count, so the label must be the only other child.
		this.add(subpanel,BorderLayout.CENTER);
		m_label = new JLabel(m_name);
		m_label.setIcon(m_minimize);
		m_label.addMouseListener(new MinimizeListener());
		this.add(m_label,BorderLayout.NORTH);
		
		Color c = m_label.getBackground();
		m_label.setOpaque(true);
		// This darkens the label's background by 15 per channel. A channel below 15 would make the
		// Color constructor throw.
		m_label.setBackground(new Color(c.getRed() - 15 ,c.getGreen() - 15, c.getBlue() - 15));
	}

	/**
	 * MinimizeListener
	 * 
	 * On mouse click, minimize or maximize the subpanel based on its current state
	 */
	public class MinimizeListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e){
			// A count of exactly 1 means only the label is present, so the sub panel is hidden and
			// this click restores it. Any other count collapses it.
			setMinimized(getComponentCount() != 1);
		}

		public void mouseEntered(MouseEvent e) {
			m_label.setForeground(Color.red);
			m_label.setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
		public void mouseExited(MouseEvent e) {
			m_label.setForeground(Color.black);
			m_label.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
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
			m_label.setIcon(m_minimize);
		} else {
			this.remove(m_subPanel);
			m_label.setIcon(m_maximize);
		}
		// updateUI followed by revalidate makes the layout reflect the added or removed sub panel
		// right away.
		this.updateUI();
		this.revalidate();
	}
		
}
