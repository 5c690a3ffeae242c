/*
 * Shows near-miss examples in a two-by-two grid so the user can label each one. Each cell pairs a
 * drawn shape with its constraints, listed one per line. When the FINISHED button is pressed, the
 * panel collects the green cells as positive examples and the red cells as negative ones. It then
 * empties the grid and hands both lists to the generator. Because cells are matched to near misses
 * by position, m_shapes and the grid's children must stay in the same order.
 */
package edu.mit.sketch.language.nearmiss;

import edu.mit.sketch.language.util.gui.BackgroundChangeListener;
import edu.mit.sketch.viewer.ShapeDisplay;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class NearMissPanel extends JPanel
{
	private static final long serialVersionUID = -7676172192416730502L;

	private JLabel m_title = new JLabel("Click to make the valid shapes white, and invalid red");
	
	private JPanel m_shapesPanel = new JPanel(new GridLayout(2,2));
	private JButton m_finishedButton = new JButton("FINISHED");
	
	/**
	 * Index i here belongs to the grid's i-th cell, so entries are added and cleared together with
	 * the cells.
	 */
	private List<NearMiss> m_shapes = new ArrayList<NearMiss>(); 
	/**
	 * While this is null, FINISHED still clears the grid, but the labels go nowhere.
	 */
	private GenerateTrueConstraints m_generator = null;
		
	public NearMissPanel()
	{
		super(new BorderLayout());		
		add(m_title,BorderLayout.NORTH);

		m_shapesPanel.setPreferredSize(new Dimension(600, 600));

		
			add(m_shapesPanel,BorderLayout.CENTER);
		
		
		add(m_finishedButton,BorderLayout.SOUTH);
		
		m_finishedButton.addActionListener(new FinishedListener());
	
	}
	
	public void setGenerator(GenerateTrueConstraints generator)
	{
		m_generator = generator;
	}
	
	public void addNearMiss(NearMiss nearmiss)
	{
		m_shapes.add(nearmiss);
		JPanel panel = new OpaquePanel(new GridLayout(1,2));
		JTextArea area = new JTextArea();
		// A constraint list that prints as "[a, b]" becomes "a" and "b" on separate lines.
		area.setText(nearmiss.getConstraints().toString().replaceAll(", ", "\n").replaceAll("\\[", "").replaceAll("\\]", ""));
		ShapeDisplay display = new ShapeDisplay();
		panel.setBorder(BorderFactory.createLineBorder(Color.black));
		display.setBorder(BorderFactory.createLineBorder(Color.black));
		display.setOpaque(false);
		area.setOpaque(false);
		panel.add(display);
		panel.add(area);
		panel.setOpaque(true);
		m_shapesPanel.add(panel);
		panel.setMaximumSize(new Dimension(200,200));
		panel.addMouseListener(new BackgroundChangeListener(panel, Color.green, Color.red));
		// Cells start white, and a white cell at FINISHED time counts as unlabeled.
		panel.setBackground(new Color(255,255,255,255)); // white
		display.addShape(nearmiss.getShape());
		panel.invalidate();
		updateUI();
		repaint();
	}
	
	/**
	 * Fills its whole area with the background colour and then draws its children. This lets the
	 * label colour show behind the transparent display and text area.
	 */
	public class OpaquePanel extends JPanel
	{
		private static final long serialVersionUID = -3626691551841058987L;

		public OpaquePanel(LayoutManager l)
		{
			super(l);
			setOpaque(true);
		}
	
		@Override
		public void paintComponent(Graphics g)
		{
			g.setColor(getBackground());
			g.fillRect(0,0, getWidth(),getHeight());
			paintChildren(g);
		}
		@Override
		public void paint(Graphics g)
		{
			this.paintComponent(g);
		}
	
	}
	public void addNearMisses(List<NearMiss> nearmisses)
	{
		int count=0;
		for(NearMiss nearmiss: nearmisses)
		{
			// Only four cells fit the grid. On reaching a fifth item the method returns early and
			// skips the refresh calls below.
			if(count >=4) return;
			addNearMiss(nearmiss);
			count++;
		}
		updateUI();
		revalidate();
		repaint();
	}
	
	

	public class FinishedListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)  
		{	
			// check components in the shapes panel, if have any that are white, then don't do anything
			if(m_shapesPanel.getComponentCount() == 0) return;
			
			List<NearMiss> m_negShapes = new ArrayList(); 
			List<NearMiss> m_posShapes = new ArrayList(); 
			
			for(int i=0; i<m_shapesPanel.getComponentCount(); i++)
			{
				Component component = m_shapesPanel.getComponent(i);
				NearMiss nearmiss = m_shapes.get(i);
				
				if(component.getBackground() == Color.GREEN)
				{
					m_posShapes.add(nearmiss);
				}
				if(component.getBackground() == Color.RED)
				{
					m_negShapes.add(nearmiss);
				}
				// A single unlabeled cell cancels the submission before anything is cleared, so
				// the user can finish labeling.
				if(Color.WHITE.equals(component.getBackground()))
				{
					m_posShapes = null;
					m_negShapes = null;
					return;
				}			
			}
			
			// The grid and the list are emptied before the generator runs, so the panel is empty
			// while it works.
			m_shapesPanel.removeAll();
			m_shapes.clear();
			updateUI();
			
			if(m_generator != null)
			{
				m_generator.examples(m_posShapes,m_negShapes);
			}
		}
	}
		

}
