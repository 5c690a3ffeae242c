package edu.mit.sketch.uml;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The main window of the UML sketch editor (Tahuti): the menu bar, the project panel and the
 * drawing panel, in which class boxes, interface circles and association arrows are sketched and
 * recognised.
 */
public class UMLFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private UMLDrawPanel m_drawPanel;

	public UMLFrame() {
		super("Tahuti UML Sketch");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		m_drawPanel = new UMLDrawPanel(this);
		m_drawPanel.setPreferredSize(new Dimension(800, 600));
		UMLMenuBar menu = new UMLMenuBar();
		menu.setDrawPanel(m_drawPanel);
		setJMenuBar(menu);
		getContentPane().add(new UMLProjectPanel(), BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(m_drawPanel), BorderLayout.CENTER);
		setSize(900, 700);
	}

	public UMLDrawPanel getDrawPanel() {
		return m_drawPanel;
	}

	/** Opens the editor; a saved diagram given as the argument is loaded. */
	public static void main(final String[] args) {
		// Swing components must be created and shown on the event dispatch thread, so the whole
		// frame is built inside this task.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				UMLFrame f = new UMLFrame();
				if (args.length > 0) {
					// The saved diagram is loaded before the frame is shown, so the first paint
					// already draws it.
					f.getDrawPanel().load(args[0]);
				}
				f.setVisible(true);
			}
		});
	}
}
