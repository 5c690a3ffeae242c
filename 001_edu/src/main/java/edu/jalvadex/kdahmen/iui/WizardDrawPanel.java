/*
 * Builds the wizard's drawing area, with a DrawPanel in the center, an explanation text area above
 * it and four buttons below. The draw panel, the explanation area and both domain lists are
 * static. This lets GestureDrawingActionListener read and replace them without a reference to this
 * panel, and each new instance overwrites them. Clear restores the original domain. Run loads an
 * application connector class named after the current domain and hands it the drawn shapes.
 */
package edu.jalvadex.kdahmen.iui;

import edu.mit.sketch.language.DrawPanel;
import edu.mit.sketch.language.applink.AppLink;
import edu.mit.sketch.language.parser.DomainList;
import edu.mit.sketch.language.recognizer.ShapeRecognizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class WizardDrawPanel extends JPanel
{
	private static final long serialVersionUID = 3545514010821668917L;
	private JButton shapeDrawingMode = new JButton("Shape Drawing Mode");
	private JButton gestureDrawingMode = new JButton("Editability Gesture Drawing Mode");
	private JButton m_clearButton =  new JButton("Clear");
	private JButton m_recognizeButton =  new JButton("Run (Connect)");  
	private static DrawPanel m_drawPanel;
	/**
	 * When the row count is nonzero, GridLayout ignores the column argument, so all four buttons
	 * sit in one row.
	 */
	private JPanel m_buttonPanel = new JPanel(new GridLayout(1,2)); 
	private static JTextArea m_explain = new JTextArea("Please draw a shape belonging to your domain, and press \"Editability Gesture Drawing Mode\" when done.");
	private static DomainList m_domainList = null;
	private static DomainList m_origDomainList = null;

	
	public WizardDrawPanel(DomainList domainList)
	{
		
		super(new BorderLayout());
		
		m_drawPanel = new DrawPanel(domainList);
		// Both fields start as the same list. The gesture button later replaces only m_domainList
		// and leaves m_origDomainList for Clear to restore.
		m_domainList = m_origDomainList = domainList;
		this.setBackground(Color.orange);
		this.add(m_drawPanel,BorderLayout.CENTER);
		this.add(m_buttonPanel, BorderLayout.SOUTH);
		this.add(m_explain, BorderLayout.NORTH);
		m_buttonPanel.add(shapeDrawingMode);
		m_buttonPanel.add(gestureDrawingMode);
		m_buttonPanel.add(m_clearButton);
		m_buttonPanel.add(m_recognizeButton);
		
		m_clearButton.addActionListener(new ClearDrawing());
		shapeDrawingMode.addActionListener(new ShapeDrawingActionListener());
		gestureDrawingMode.addActionListener(new GestureDrawingActionListener());
		m_recognizeButton.addActionListener(new RecognizeDrawing());  
	}
	
	private class ClearDrawing implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Clear wipes the sketch and restores the original domain on both the panel and the
			// static field. A later Run then targets the original domain's connector again.
			m_drawPanel.fileNew();
			m_drawPanel.setDomainList(m_origDomainList);
			m_domainList = m_origDomainList;
			m_explain.setText("Cleared all shapes from list, and reset to the original domain list.");
			
		}
	}
	public static DrawPanel getM_drawPanel() {
		return m_drawPanel;
	}

	public static void setM_drawPanel(DrawPanel panel) {
		m_drawPanel = panel;
		m_drawPanel.repaint();
	}
	
	private class RecognizeDrawing implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			runApplication();
		}
	}
	
	public void runApplication()
	{	
		if(m_domainList==null)
		{	
			System.err.println("m_domainList is null");
			return;
		}
		// Example: a domain named "circuit.ldl" becomes "Circuit", so the class loaded is
		// edu.mit.sketch.language.applink.Circuit.
		String name = m_domainList.getName().replaceAll(".ldl","");
		name = name.substring(0,1).toUpperCase()+name.substring(1);
		try{
			
			// The class must be an AppLink with a public no-argument constructor, and it receives
			// the shapes and the panel before start is called. A missing class only prints a
			// message, while instantiation or access failures print a stack trace.
			Class c = Class.forName("edu.mit.sketch.language.applink."+name);
			AppLink a = (AppLink) c.newInstance();
			a.setViewableShapes(m_drawPanel.getShapeCollection());
			a.setDrawPanel(m_drawPanel);
			a.start();
			
		} catch (ClassNotFoundException e1){
			System.out.println("No application connector to run");;
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		     
	}
	/**
	 * sets the DomainList used when running the application connector
	 * @param list
	 */
	public static void setM_domainList(DomainList list)
	{
		m_domainList = list;
	}
   
	
	public ShapeRecognizer getRecognizer()
	{
		return m_drawPanel.getRecognizer();
	}

	public static JTextArea getM_explain() {
		return m_explain;
	}

	public static void setM_explain(JTextArea explain) {
		m_explain = explain;
	}
}
