package edu.mit.sketch.language.circuitTutor.gui;

import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.shapes.DrawnShape;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

public class SketchButtonsPanel extends JPanel
{
	// The parent panel
	private CircuitDrawCheckPanel m_parent;
	
	// the importance is that the user knows what the difference
	// between the states are
	private JButton m_clear_button = new JButton( "Clear" );
	private JButton m_load_button = new JButton( "Load Component List" );
	private JButton m_debug_button = new JButton( "Print Shapes" );
	private JButton m_undo_button = new JButton( "Undo" );
	protected JButton m_disable_button = new JButton( "Disable Drawing Board" );

	private static final String newline = "\n";
	private static final long serialVersionUID = -5699694181719679578L;
	
	public SketchButtonsPanel(CircuitDrawCheckPanel pr) {
		// if the parent passed is null this is a problem
		if (pr == null) {
			// Every button handler calls into the parent, so the panel cannot be built without
			// one.
			throw new NullPointerException("No parent to SketchButtonsPanel");
		}
		m_parent = pr;
		// an empty titled border around the grouping
		setBorder(BorderFactory.createTitledBorder(getBorder()));

		// create a grid for the buttons
		setLayout(new GridLayout(2, 3));

		// add the JButtons to out layout
		add(m_clear_button);
		add(m_undo_button);
		add(m_debug_button);
		add(m_load_button);
		add(m_disable_button);

		// the buttons are placed and now their listeners must be added

		// clear actionListener
		m_clear_button.addActionListener(new ClearDrawing());

		// undo actionListener
		m_undo_button.addActionListener(new UndoLast());

		// load of a components list actionListener
		m_load_button.addActionListener(new LoadComponents());

		// debug actionListener
		m_debug_button.addActionListener(new DebugDrawing());

		// disable drawing board
		m_disable_button.addActionListener(new DisableDrawingSurface());
	}

	// event handler class definitions

	/**
	 * Event handler class for the Clear button
	 *
	 */
	private class ClearDrawing implements ActionListener
	{
		public ClearDrawing()
		{
		} // end ClearDrawing constructor

		public void actionPerformed(ActionEvent e)
		{
			// user can't interact until recognition is finished
			if (m_parent.getAcceptInput()) {
				m_parent.clear();
			}
		} // end method actionPerformed
	}// end ClearDrawing private class

	/**
	 * Event handler class for the Undo button
	 *
	 */
	private class UndoLast implements ActionListener
	{
		public UndoLast()
		{
		} // end UndoLast constructor

		public void actionPerformed(ActionEvent arg0)
		{
			if (m_parent.getAcceptInput()) {
				m_parent.m_draw_panel.executeUndo();
			}
		}
	}// end UndoLast private class

	/**
	 * Event handler class for the LoadComponents button
	 *
	 */
	private class LoadComponents implements ActionListener
	{
		/**
		 * Empty Constructor
		 */
		public LoadComponents()
		{
		} // end LoadComponents constructor

		public void actionPerformed(ActionEvent e)
		{
			if (m_parent.getAcceptInput()) {
				m_parent.loadDomainList();
			}
		} // end method actionPerformed
	}// end LoadComponents private class

	/**
	 * Event handler class for the DebugDrawing button
	 *
	 */
	private class DebugDrawing implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// user can't interact until recognition is finished
			if (!m_parent.getAcceptInput()) {
				return;
			}

			ShapeCollection allShapes = m_parent.m_draw_panel.getShapes();
			m_parent.setText("DrawnShape Collection:" + newline);
			int len = allShapes.size();
			for (int i = 0; i < len; i++)
			{
				DrawnShape s = allShapes.getShape(i);
				m_parent.appendText(s.getName() + " centered at ");
				m_parent.appendText("(" + s.getCenter().getX() + ", "
						+ s.getCenter().getY() + ")");
				m_parent.appendText(newline);
			}
		} // end method actionPerformed
	}// end DebugDrawing private class

	/**
	 * Event handler class for the disable button. 
	 *
	 */
	private class DisableDrawingSurface implements ActionListener
	{
		public void actionPerformed(ActionEvent arg0) {
			
			if (!m_parent.getAcceptInput()) {
				return;
			}
			
			// if the board is currently enabled
			if (m_disable_button.getText().equals("Disable Drawing Board")) {
				// disable board after it has been enabled
				m_parent.m_draw_panel.setDrawEnabled(false);
				// now the user wants the ability to enable the board again
				m_disable_button.setText("Enable Drawing Board");
				
			// the board was disabled so the user wants to enable it
			} else {
				// Enabling also works when drawing was turned off another way, since
				// setDrawEnabled removes listeners before re-adding them.
				m_parent.m_draw_panel.setDrawEnabled(true);
				m_disable_button.setText("Disable Drawing Board");
			}
		}// end method ActionPerformed
	} // end class DisableDrawingSurface

} // end SketchButtonsPanel class
