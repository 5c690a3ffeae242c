package edu.mit.sketch.language.circuitTutor.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class CircuitTutorFrame extends JFrame {

	private static final long serialVersionUID = 5551583923579660684L;

	/**
	 * Place components of the layout into the frame
	 */
	public CircuitTutorFrame() {
		// controller for the the window closing listener
		addWindowListener(new WindowController());

		// get screen size and set window size to that size
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Leaves 40 pixels of screen height unused at the bottom.
		setSize(screenSize.width, screenSize.height - 40);

		// set frame's background color and title
		getContentPane().setBackground(Color.orange);
		setTitle("Natural Reasoning Circuit Tutor");

		CircuitDrawCheckPanel m_draw_check_panel = new CircuitDrawCheckPanel();

		getContentPane().add(m_draw_check_panel);
	}

	// nested class to handle frame window events
	private class WindowController extends WindowAdapter {

		public WindowController(){}

		// handle the case in which the window is closing
		public void windowClosing(WindowEvent event){
			// Closing the window ends the whole program.
			System.exit( 0 );
		}
	}

}
