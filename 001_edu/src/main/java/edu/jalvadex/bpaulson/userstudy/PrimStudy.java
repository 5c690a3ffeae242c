package edu.jalvadex.bpaulson.userstudy;

import javax.swing.JApplet;
import javax.swing.JFrame;

/**
 * An Applet class for assisting the verification of the correctness of our
 * primitive shape recognition.
 * 
 */
public class PrimStudy extends JApplet
{

	private static final long serialVersionUID = 6769858826253081795L;

	@Override
	public void init()
	{
		// get the parameters passed (setup from HTML)
		PrimStudyFrame usf = new PrimStudyFrame (getParameter ("userstudy"),
				getParameter ("unix_path"), getParameter ("cgi_bin"));

		// The frame is shown only if the study is not already finished for this participant.
		if (!usf.isDone ())
		{
			setVisible (true);
			requestFocus ();
			usf.setVisible (true);
			usf.requestFocus ();
			usf.toFront ();
			// Focus is pushed down to the first child so keyboard input reaches the frame's
			// content inside the browser.
			usf.getComponent (0).requestFocus ();
		}
	}

	public static void main (String[] args)
	{
		// Null parameters run the study as a standalone program instead of as an applet.
		PrimStudyFrame usf = new PrimStudyFrame (null, null, null);
		usf.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
		usf.setVisible (true);
	}
}
