package edu.jalvadex.bpaulson.userstudy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A JPanel used to display the correct solution if the user draws the wrong
 * shape during the child test.
 * 
 */
public class IncorrectPanel extends JPanel
{

	private static final long serialVersionUID = 5577269887483069064L;

	private String resources;
	private ImageIcon icon;
	private JButton button;
	private JPanel p;

	public IncorrectPanel ()
	{
		resources = ChildrensFrame.RESOURCES;
		icon = new ImageIcon ();
		button = new JButton (icon);
		p = new JPanel ();

		p.setBackground (Color.white);
		p.setLayout (new BorderLayout ());
		JLabel lbl = new JLabel ("Oops! This is what I meant.");
		lbl.setFont (new Font ("Comic Sans MS", 0, 36));

		button.setBorder (null);
		// The button is only an image holder. Disabling it stops clicks, and setIconName installs
		// the disabled icon later.
		button.setEnabled (false);
		button.setBackground (Color.white);

		p.add (button, BorderLayout.CENTER);
		p.add (lbl, BorderLayout.SOUTH);
		lbl.setHorizontalAlignment (JLabel.CENTER);

		setLayout (new BorderLayout ());
		add (p, BorderLayout.CENTER);
	}

	/**
	 * Sets the icon name to that of the picture to show.
	 * 
	 * @param name
	 *            icon filename (without any extension).
	 * @param appletMode
	 *            whether the program is running as an applet.
	 */
	public void setIconName (String name, boolean appletMode)
	{
		// The name gets an upper-case ".JPG" extension, so on case-sensitive file systems the
		// files must carry that exact case.
		if (!appletMode)
			icon = new ImageIcon (resources + name + ".JPG");
		else
		{
			try
			{
				icon = new ImageIcon (new URL (resources + name + ".JPG"));
			}
			catch (MalformedURLException e)
			{
				System.err.println ("Unable to load " + resources + name
						+ ".JPG");
			}
		}

		// The old button is replaced rather than given a new icon, so the next add takes the freed
		// CENTER slot of the BorderLayout.
		p.remove (button);
		button = new JButton (icon);
		button.setDisabledIcon (icon);
		button.setBorder (null);
		button.setEnabled (false);
		button.setBackground (Color.white);

		p.add (button, BorderLayout.CENTER);
	}
}
