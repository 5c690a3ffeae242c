/*
 * Starts the drawing frame, either as an applet or as a standalone program.
 */
package edu.jalvadex.awolin.twa;

import javax.swing.JApplet;
import javax.swing.JFrame;

public class TWAApplet extends JApplet 
{

	private static final long serialVersionUID = 251041222084657251L;

	public void init()
	{
		TWAAppletFrame maFrame = new TWAAppletFrame();
		this.setVisible(true);
		this.requestFocus();
		maFrame.setVisible(true);
		maFrame.requestFocus();
		maFrame.toFront();
		maFrame.getComponent(0).requestFocus();
	}
	
	public static void main(String[] args)
	{
		TWAAppletFrame maFrame = new TWAAppletFrame();
		// Only the standalone run ends the process when the window closes.
		maFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		maFrame.setVisible(true);
	}
	
}
