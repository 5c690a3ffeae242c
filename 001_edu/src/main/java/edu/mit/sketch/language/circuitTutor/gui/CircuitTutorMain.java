package edu.mit.sketch.language.circuitTutor.gui;

import javax.swing.JFrame;

public class CircuitTutorMain {
	
	public static void main (String args[])
	{
		// make the frame and set visible
		JFrame myFrame = new CircuitTutorFrame();
		// The frame builds all of its panels in its constructor, before being shown.
		myFrame.setVisible(true);
	}

}
