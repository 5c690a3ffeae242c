/*
 * Shows error dialogs at four levels of severity. The two confirm dialogs print the stack trace
 * only when the user answers yes, and the fatal dialog always prints it.
 */
package edu.mit.tools.spam;

import javax.swing.JOptionPane;

public class ErrorHandler {
	public static void smallError(String msg) {
		JOptionPane.showMessageDialog(null, msg, "Minor Error",	JOptionPane.ERROR_MESSAGE);
	}

	public static void handleError(String msg, Throwable e) {
		int result = JOptionPane.showConfirmDialog(null, msg+"\n"+
			  "Do you want to see the stack trace?", "Nonfatal Error",
			  JOptionPane.YES_NO_OPTION);
		// A result of 0 is JOptionPane.YES_OPTION; answering No or closing the dialog skips the
		// trace.
		if (result == 0)
			e.printStackTrace();
	}

	public static void seriousError(String msg, Throwable e) {
		int result = JOptionPane.showConfirmDialog(null, "There has been a serious error.\n"+
			  msg+"\nPlease save your work immediately and restart the program.\n"+
			  "Do you want to see the stack trace?", "Serious Error",
			  JOptionPane.YES_NO_OPTION);
		if (result == 0)
			e.printStackTrace();
	}

	public static void fatalError(String msg, Throwable e) {
		JOptionPane.showMessageDialog(null, "There has been a fatal error.\n"+
			  msg+"\nThe program must quit immediately.  Sorry!", "Fatal Error",
			  JOptionPane.ERROR_MESSAGE);
		// Nothing here ends the program; callers must quit themselves.
		e.printStackTrace();
	}
}
