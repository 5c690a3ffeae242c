/*
 * Starts the wizard frame, which asks for an LDL file before it is shown.
 */
package edu.jalvadex.kdahmen.iui;

public class Test1 {
	
	
	public static void main(String args[])
	{
		SketchWizardMainFrame sk= new SketchWizardMainFrame();
		sk.setVisible(true);
	}
	

}
