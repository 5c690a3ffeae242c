package edu.jalvadex.bde.memory;

import javax.swing.JApplet;

public class simonMemory extends JApplet{
	private static final long serialVersionUID = 6383209157821048337L;

	@Override
	public void init(){
		// The panel is made visible but is never added to the applet's content pane.
		SimonMemoryFrame f = new SimonMemoryFrame();
		f.setVisible(true);
	}
		
		public static void main(String[] args){
			// No window is created here, so the panel has no top-level container to appear in.
			SimonMemoryFrame f = new SimonMemoryFrame();
			f.setVisible(true);
		}
	}
