/*
 * Shows a modal error dialog titled with the message, adds a second line to the body, then beeps.
 */
package edu.jalvadex.hammond.io;

import java.awt.Toolkit;

import javax.swing.JOptionPane;

public class ErrorMessage 
{
	public static void funErrorMessage(String message)
	{
		String title = "Error: "+message;
		message += "\nLook at that Error!";
		JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
	
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		toolkit.beep();	
	}

}
