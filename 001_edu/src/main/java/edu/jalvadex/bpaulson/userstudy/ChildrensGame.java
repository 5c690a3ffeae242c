package edu.jalvadex.bpaulson.userstudy;

import javax.swing.JApplet;
import javax.swing.JFrame;

/**
 * Applet that launches the children's game frame.
 */
public class ChildrensGame extends JApplet
{
	
	/**
	 * Generated serial ID so that the serializable JApplet class can be stored.
	 */
	private static final long serialVersionUID = 3933505185456523055L;
	
	/**
	 * Initializes the applet with the specific parameters for this user study
	 */
	@Override
	public void init()
	{
		ChildrensFrame usf = new ChildrensFrame(getParameter("userstudy"), getParameter("unix_path"), getParameter("cgi_bin"));
		// The frame is shown only when it does not report itself as already done.
		if (!usf.isDone())
		{
			setVisible(true);
			requestFocus();
			usf.setVisible(true);
			usf.requestFocus();
			usf.toFront();
			// Focus goes to the frame's first child, so the frame must have at least one
			// component.
			usf.getComponent(0).requestFocus();
		}
	}
	
	/**
	 * The executable java way of doing the initializer.
	 * @param args the command line arguments
	 */
	public static void main(String[] args)
	{
		// Run as an application there are no applet parameters, so all three are passed as null.
		ChildrensFrame usf = new ChildrensFrame(null, null, null);
		usf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		usf.setVisible(true);
	}
}
