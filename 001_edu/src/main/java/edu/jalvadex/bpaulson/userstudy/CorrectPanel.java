/*
 * Builds the white panel shown after a correct drawing, with a smile picture above a large "That's
 * correct!" caption. The picture comes from a local file path or, in applet mode, from a URL. In
 * applet mode a malformed URL only prints an error, so the button is then built with no picture.
 */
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
 * A JPanel for displaying "good job" information to the user when they
 * draw a correct shape in the child run.
 * 
 */
public class CorrectPanel extends JPanel
{

	private static final long serialVersionUID = 769910956425888288L;
	private ImageIcon icon;
	private JButton button;

	public CorrectPanel (boolean appletMode)
	{
		if (!appletMode)
			icon = new ImageIcon (ChildrensFrame.RESOURCES + "smile.jpg");
		else
		{
			try
			{
				icon = new ImageIcon (new URL (ChildrensFrame.RESOURCES + "smile.jpg"));
			}
			catch (MalformedURLException e)
			{
				System.err.println ("Unable to load " + ChildrensFrame.RESOURCES + "smile.jpg");
			}
		}

		JPanel p = new JPanel ();
		p.setBackground (Color.white);
		p.setLayout (new BorderLayout ());
		JLabel lbl = new JLabel ("That's correct!");
		lbl.setFont (new Font ("Comic Sans MS", 0, 48));
		
		button = new JButton (icon);
		button.setBorder (null);
		// Disabling the button makes clicks do nothing. Setting the disabled icon to the same
		// picture keeps it from being drawn in Swing's greyed-out disabled style.
		button.setEnabled (false);
		button.setDisabledIcon (icon);
		button.setBackground (Color.white);
		
		p.add (button, BorderLayout.CENTER);
		p.add (lbl, BorderLayout.SOUTH);
		lbl.setHorizontalAlignment (JLabel.CENTER);

		setLayout (new BorderLayout ());
		add (p, BorderLayout.CENTER);
	}
}
