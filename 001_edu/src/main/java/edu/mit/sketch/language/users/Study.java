/*
 * Starts the program by building the study window and making it visible.
 */
package edu.mit.sketch.language.users;

import javax.swing.JFrame;

public class Study 
{	
	public static void main(String[] args)
	{
		JFrame mf = new StudyFrame();
		mf.setVisible(true);
	}
}
