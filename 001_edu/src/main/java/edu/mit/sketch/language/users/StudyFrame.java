/*
 * Builds the study window, with a StudyPanel filling the center and an Admin menu across the top.
 * The menu's Pause and Skip Section items hand straight to that panel's pause and skip, so all
 * timing and section state stays in StudyPanel. Closing the window ends the process at once.
 */
package edu.mit.sketch.language.users;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class StudyFrame extends JFrame 
{
	private static final long serialVersionUID = 3257848792219660849L;
	StudyPanel m_sp;

	public StudyFrame()
	{
		setTitle("Describing Shapes");
		setSize(1000,700);
		
		//Layout
		Container contentPane = getContentPane();
		m_sp = new StudyPanel();
		contentPane.add(m_sp,BorderLayout.CENTER);
		
		// Prepare for window close listener
		addWindowListener(new MyWindowListener());
		
		// Menu Bar
		JMenuBar mb = new JMenuBar();
		// The menu bar is placed in the content pane's north slot rather than set as the frame's
		// menu bar, so it is laid out like any other component above the panel.
		contentPane.add(mb,BorderLayout.NORTH);
		
		// Admin Menu
		JMenu admin = new JMenu("Admin");
		mb.add(admin);
		
		// Pause menu item
		JMenuItem pause = new JMenuItem("Pause");
		admin.add(pause);
		pause.addActionListener(new PauseListener());
		
		JMenuItem skip = new JMenuItem("Skip Section");
		admin.add(skip);
		skip.addActionListener(new SkipListener());
	}	
	
	public class SkipListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e) 
		{
			m_sp.skip();
		}
	}

	public class PauseListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e) 
		{
			m_sp.pause();
		}
	}	
	
	public class MyWindowListener extends WindowAdapter
	{
		public void windowClosing(WindowEvent e)
		{
			// Exits right away, without the completion message that StudyPanel shows when the last
			// section ends.
			System.exit(0);
		}
	}
}
