/*
 * Opens an "Ink Collector" window holding a CSketchPanel at a preferred size of 200 by 300.
 * Creating the panel starts its listener on port 1600, and closing the window exits the program.
 */
package edu.mit.sketch.clearpanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;

public class ClearPanel {

	
	static JFrame frame;
	static CSketchPanel sketch;
	
	public static void Initialize()
	{


        frame = new JFrame("Ink Collector");
        sketch = new CSketchPanel();
        sketch.setPreferredSize(new Dimension(200, 300));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(sketch, BorderLayout.CENTER);

        frame.pack();
        frame.setVisible(true);
	}
	
	public static void main(String[] args) {

  		ClearPanel.Initialize();
	}
	
	
}
