/*
 * Starts the Simon memory game either as an applet, whose init places a SimonMemoryFrame in its
 * content pane, or from main in a 600 by 600 window.
 */
package edu.jalvadex.bde.memory;

import javax.swing.JApplet;
import javax.swing.JFrame;

public class simonMemory extends JApplet{
	private static final long serialVersionUID = 6383209157821048337L;

	@Override
	public void init(){
		SimonMemoryFrame f = new SimonMemoryFrame();
		getContentPane().add(f);
	}
		
		public static void main(String[] args){
			SimonMemoryFrame f = new SimonMemoryFrame();
			JFrame frame = new JFrame("Simon Memory");
			// Closing the window exits the whole program.
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.getContentPane().add(f);
			frame.setSize(600, 600);
			frame.setVisible(true);
		}
	}
