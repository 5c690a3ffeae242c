/*
 * Runs a window that draws a random line and asks the user to type its angle. The button and
 * pressing Enter in the field both lead to getAnswer. getAnswer reads the guess and the panel's
 * current angle, then calls update, so the real angle it logs is the one the user saw. Each entry
 * is appended as one text line to a guesses file, and a new line is drawn. Closing disposes the
 * window, and windowClosed then exits.
 */
package edu.mit.sketch.language.users.gestalt;

import edu.mit.sketch.language.util.io.FileHelper;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AngleDetector extends JFrame implements WindowListener {
	private static final long serialVersionUID = -8215998730930324975L;
	private JPanel m_entryPad = new JPanel();
	private JLabel m_directions = new JLabel("Please enter a precise angle for this line (from 0 to 180):");
	private JTextField m_number = new JTextField(10);
	private JButton m_submit = new JButton("Enter");
	private LinePanel m_linePanel = new LinePanel();
	/**
	 * Random id from 0 to 999, chosen once per run, so every record of a session shares it;
	 * separate sessions may draw the same id.
	 */
	private int m_user = (int)(Math.random()*1000);
	
	public AngleDetector() throws HeadlessException {
		setSize(600,600);
		m_entryPad.add(m_directions);
		m_entryPad.add(m_number);
		m_entryPad.add(m_submit);
		
		setLayout(new BorderLayout());
		m_entryPad.setLayout(new FlowLayout());
		m_linePanel.setLayout(new FlowLayout());
		m_linePanel.setVisible(true);
		
		getContentPane().add(m_entryPad, BorderLayout.SOUTH);
		getContentPane().add(m_linePanel, BorderLayout.CENTER);
		
		m_submit.addActionListener(new SubmitListener());
		m_number.addActionListener(new SubmitListener());
		// Closing disposes the window, so windowClosed ends the program.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(this);
		
		setVisible(true);
	}

	private class SubmitListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			getAnswer();
		}
	}
	
	private void getAnswer() {
		// Non-numeric text throws NumberFormatException here, before anything is logged or the
		// line changes.
		double answer = Double.valueOf(m_number.getText());
		double angle = m_linePanel.getAngle();
		// Record layout "User: id, Real: angle, Guess: value" plus a newline, which DataReporter
		// parses.
		String s = "User: " + m_user + ", Real: " + angle + ", Guess: " + answer + "\n";
		m_linePanel.update();
		m_linePanel.repaint();
		// The gestalt.guesses system property names the file (default angleguess.txt), and
		// DataReporter reads the same property.
		String filename = System.getProperty("gestalt.guesses", "angleguess.txt");
		m_number.setText("");
		edu.mit.sketch.language.util.io.FileHelper.append(filename,s);
	}
	
	public static void main(String[] args) {
		new AngleDetector();
	}
	
	@Override
	public void windowOpened(WindowEvent e) {}

	@Override
	public void windowClosing(WindowEvent e) {}

	@Override
	public void windowClosed(WindowEvent e) {
		System.exit(0);
	}

	@Override
	public void windowIconified(WindowEvent e) {}

	@Override
	public void windowDeiconified(WindowEvent e) {}

	@Override
	public void windowActivated(WindowEvent e) {}

	@Override
	public void windowDeactivated(WindowEvent e) {}
}
