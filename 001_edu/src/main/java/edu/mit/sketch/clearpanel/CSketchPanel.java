/*
 * Shows raw ink from the socket listener by drawing a small green cross at every point and a line
 * joining each point to the one before it. Click and key events are accepted and ignored.
 */
package edu.mit.sketch.clearpanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Panel;

import javax.swing.JFrame;

public class CSketchPanel extends Panel implements CInkProcessor {

	protected CInkListener listener = new CInkListener(1600, 600000);
	protected JFrame frame;
	
	Thread listenerThread;
	
	public CSketchPanel () {
		listener.setPanel(this);
		listener.setProcessor(this);
		listenerThread = new Thread(listener);
		listenerThread.start();
	}
	
	public void recognized(String result) {
		
	}
	
	public void startStroke(int x, int y, long t, int p) {
		
		Graphics g = getGraphics();
		g.setColor(new Color(0,255,0));
		g.drawLine(x , y-2, x, y+2);
		g.drawLine(x-2 , y, x+2, y);
		// last_x and last_y carry the previous point between callbacks, so each segment starts
		// where the last one ended.
		last_x = x; last_y = y;
		
	}

	
	int last_x = 0;
	int last_y = 0;
	public void registerSample(int x, int y, long t, int p) {
		Graphics g = getGraphics();
		// This line uses the colour a new Graphics starts with, because green is set only after
		// it.
		g.drawLine(last_x, last_y, x, y);
		g.setColor(new Color(0,255,0));
		g.drawLine(x , y-2, x, y+2);
		g.drawLine(x-2 , y, x+2, y);
		last_x = x; last_y = y;
	}

	
	public void endStroke(int x, int y, long t, int p) {
		Graphics g = getGraphics();
		g.drawLine(last_x, last_y, x, y);
		g.setColor(new Color(0,255,0));
		g.drawLine(x , y-2, x, y+2);
		g.drawLine(x-2 , y, x+2, y);
		last_x = x; last_y = y;
	}

	public void click(int x, int y) {
		
	}
	
	public void key(int keycode) {
		
	}
	
	
}
