/*
 * Opens a screen-sized window around one DrawPanel, with File and Compute menus and a row of
 * buttons that call the panel's save, load, clear and feature methods. Menu items and buttons that
 * do the same thing share a listener class, and each listener makes a single call on m_dp. main
 * only builds the frame and shows it.
 */
package edu.jalvadex.hammond.sketch.input;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class InputProgram extends JFrame {

	private static final long serialVersionUID = 7513559253573759899L;
	
	private JMenuBar m_menubar = new JMenuBar();
	private JMenu m_file = new JMenu("File");
	private JMenu m_load = new JMenu("Load");
	private JMenu m_save = new JMenu("Save");
	private JMenu m_compute = new JMenu("Compute");
	
	private JMenuItem m_loadXML=new JMenuItem("XML");
	private JMenuItem m_loadArray = new JMenuItem("Array");
	private JMenuItem m_saveXML = new JMenuItem("XML");
	private JMenuItem m_saveArray = new JMenuItem("Array");
	private JMenuItem m_computeFeatures = new JMenuItem("Features");
	private JButton m_saveXMLButton = new JButton("Save XML");
	private JButton m_saveArrayButton = new JButton("Save Array");
	private JButton m_clearButton = new JButton("Clear");
	private JButton m_computeFeaturesButton = new JButton("Compute Features");
	
	private DrawPanel m_dp = new DrawPanel();
	
	public InputProgram(){
		super();
		setBackground(Color.green);
		Dimension screenSize  = Toolkit.getDefaultToolkit().getScreenSize();
		JPanel m_buttonPanel = new JPanel();
		// The window is the full screen width and 40 px shorter than the screen; a 1920×1080
		// screen gives 1920×1040.
		this.setSize(screenSize.width, screenSize.height-40);
		setTitle("Sketch Input");
		
		//create menu items
		m_menubar.add(m_file);
		m_file.add(m_load);
		m_file.add(m_save);
		m_load.add(m_loadXML);
		m_load.add(m_loadArray);
		m_save.add(m_saveXML);
		m_save.add(m_saveArray);
		m_menubar.add(m_compute);
		m_compute.add(m_computeFeatures);
		
		getContentPane().setLayout(new BorderLayout());
		this.setJMenuBar(m_menubar);
		getContentPane().setBackground(Color.orange);

		//add stuff to window
		getContentPane().add(m_dp, BorderLayout.CENTER);
		m_buttonPanel.setLayout(new FlowLayout());
		m_buttonPanel.add(m_saveXMLButton);
		m_buttonPanel.add(m_saveArrayButton);
		m_buttonPanel.add(m_clearButton);
		m_buttonPanel.add(m_computeFeaturesButton);
		
		getContentPane().add(m_buttonPanel, BorderLayout.SOUTH);
		
		//add listeners
		m_saveXMLButton.addActionListener(new SaveXMLListener());
		m_saveArrayButton.addActionListener(new SaveArrayListener());
		m_saveArray.addActionListener(new SaveArrayListener());
		m_saveXML.addActionListener(new SaveXMLListener());
		m_loadArray.addActionListener(new LoadArrayListener());
		m_loadXML.addActionListener(new LoadXMLListener());
		m_clearButton.addActionListener(new ClearButtonListener());
		m_computeFeatures.addActionListener(new ComputeFeaturesListener());
		m_computeFeaturesButton.addActionListener(new ComputeFeaturesListener());
		// JFrame.add forwards to the content pane's centre region, where the panel already is, so
		// the layout does not change.
		add(m_dp);
		// Goes through DrawPanel's override, so pink replaces white as the colour the panel fills
		// before it paints strokes.
		m_dp.setBackground(Color.pink);		
	}
	
	/**
	 * Prints feature debug output for the last stroke drawn, which must exist.
	 */
	private class ComputeFeaturesListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			m_dp.computeFeatures();
		}
	}
	
	private class ClearButtonListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			m_dp.clear();
		}
	}
	
	private class LoadXMLListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			m_dp.loadXML();
		}
	}
	
	private class LoadArrayListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			m_dp.loadArray();
		}
	}
	
	/**
	 * Array saves hold only the most recent stroke, while XML saves hold every stroke.
	 */
	private class SaveArrayListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			m_dp.writeArray();
		}
	}
	
	private class SaveXMLListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			m_dp.writeXML();
		}
	}
	
	public static void main(String[] args){
		InputProgram p = new InputProgram();
		p.setVisible(true);
	}

}
