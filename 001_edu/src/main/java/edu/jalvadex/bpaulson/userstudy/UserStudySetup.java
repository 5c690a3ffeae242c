package edu.jalvadex.bpaulson.userstudy;

import javax.swing.JApplet;

/**
 * Allows one to setup a user study on a web browser.
 */
public class UserStudySetup extends JApplet
{
	private static final long serialVersionUID = 1L;

	public void init()
	{
		// In the browser the three paths come from applet parameters; any that are missing arrive
		// as null.
		UserStudySetupFrame ussf = new UserStudySetupFrame(getParameter("unix_path"), getParameter("userstudy_folder"), 
				getParameter("cgi_bin"));
		ussf.setVisible(true);
	}
	
	/** Beginning main (standalone) entry point */
	public static void main(String args[]) 
	{
		// All three nulls mark standalone mode, which lets the frame exit on close.
		UserStudySetupFrame ussf = new UserStudySetupFrame(null, null, null);
		ussf.setVisible(true);
	} // end main
}
