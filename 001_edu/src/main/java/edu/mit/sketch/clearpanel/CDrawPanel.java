/*
 * Turns ink events into strokes and typed text on a drawing panel, whether they come from local
 * mouse and keyboard events or from the socket listener started in the constructor. A press or
 * start line begins a Stroke and records its first point. Each sample extends the stroke and
 * either draws a segment or moves the shape being edited, and the end closes it. A click instead
 * clears the current stroke and text, so keys typed next start a new text element at the last
 * mouse point and later keys extend it.
 */
package edu.mit.sketch.clearpanel;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.language.DrawPanel;
import edu.mit.sketch.language.parser.DomainList;
import edu.mit.sketch.language.shapes.Stroke;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TText;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

public class CDrawPanel extends DrawPanel implements CInkProcessor {

	/**
	 * Listens on loopback port 1600 and calls back into this panel through the processor
	 * interface.
	 */
	protected CInkListener listener = new CInkListener(1600, 600000);
	protected JFrame frame;
	
	Thread listenerThread;
	
	public CDrawPanel(DomainList domainList) {
		super(domainList);
		listener.setPanel(this);
		listener.setProcessor(this);
		// The listener blocks in accept and readLine, so it runs on its own thread and leaves the
		// event thread free.
		listenerThread = new Thread(listener);
		listenerThread.start();
	}

	public void startStroke(int x, int y, long t, int pressure) {		
		// start new stroke
		TPoint p = new TPoint(x, y, t);
		p.setName("p_start");
		m_currentStroke = new Stroke(p);
		m_history.addLoad(p);
		m_history.addLoad(m_currentStroke);
		m_currentText = null;
		this.requestFocusInWindow();
		dragging = false;
		holding = false;
		first_x = x; first_y = y;
		last_x = first_x; last_y = first_y;
		dragTimer.restart();
		
	}
	
	public void registerSample(int x, int y, long t, int pressure) {
		holding = false;
		TPoint p = new TPoint(x, y, t);
		p.setName("point" + m_currentStroke.numComponents());
		lastMousePoint = new Point(p.getX(), p.getY(), p.getTime());
		// Moving more than 10 pixels from the stroke's first point stops the drag timer, so a
		// stroke that travels is not treated as a press-and-hold.
		if(dragTimer != null && p.distance(m_currentStroke.getFirstPoint()) > 10.0)
			dragTimer.stop();
		
		m_currentStroke.addPoint(p);
		m_history.addLoad(p);
		if(!drag(x, y)) {
			// When no shape is being dragged, a move of more than 3 pixels on either axis from the
			// start also stops the timer.
			if( Math.abs(x - first_x) > 3 || Math.abs(y - first_y) > 3 )
				dragTimer.stop();
			// The segment from the previous sample to this one is drawn straight onto the
			// component's graphics for immediate feedback.
			Graphics g_old = this.getGraphics();
			Graphics2D g = (Graphics2D) g_old;
			g.setStroke(new BasicStroke(2.0f));
			g.setColor(Color.black);
			g.drawLine(last_x, last_y, x, y);
		}
		else {
			System.out.println("moving shape");
			// The shape moves by the change since the previous sample: going from (10,10) to
			// (13,14) moves it by (3,4).
			m_editShape.translate(x - last_x, y - last_y);
			repaint();
		}
		
		// Updated after either branch, so the next segment or translation starts from this sample.
		last_x = x;
		last_y = y;
	}
	
	public void endStroke(int x, int y, long t, int pressure) {
		dragTimer.stop();
		repaintTimer.restart();
		this.setCursor(regularCursor);
		TPoint p = new TPoint(x, y, t);
		m_currentStroke.addPoint(p);
		m_currentStroke.strokeCompleted();
		m_history.addLoad(p);
		holding = false;
		// Clearing the stroke and edit shape here means the next sample must follow a new
		// startStroke.
		m_editShape = null;
		m_currentStroke = null;
		dragging = false;
	}

	public void keyTyped(KeyEvent e) {
		// add new text element
		if(m_currentText == null) {
			TPoint location = new TPoint(
					lastMousePoint.getX(), 
					lastMousePoint.getY(), 
					lastMousePoint.getTimeStamp());
			m_history.addLoad(location);
			m_currentText = new TText(m_g, location, e.getKeyChar());
			m_history.addLoad(m_currentText);
		}
		// edit current text element
		else {
			// key typed events carry no key code, so backspace is seen in the key char
			if(e.getKeyChar() == KeyEvent.VK_BACK_SPACE)
				m_currentText.delete();
			else
				m_currentText.addChar(e.getKeyChar());
		}
		repaint();
	}	
	
	public void click(int x, int y) {
		lastMousePoint = new Point(x, y);
		// Clearing the current text makes the next key start a new text element at this point.
		m_currentText = null;
		m_currentStroke = null;
		dragging = false;
		dragTimer.stop();
		this.requestFocusInWindow();
	}
	
	public void key(int keycode) {
		// Key codes from the listener are used directly as characters, and backspace is matched
		// against the raw code.
		char c = (char) keycode;
		if(m_currentText == null) {
			TPoint location = new TPoint(
					lastMousePoint.getX(), 
					lastMousePoint.getY(), 
					lastMousePoint.getTimeStamp());
			m_history.addLoad(location);
			m_currentText = new TText(m_g, location, c);
			m_history.addLoad(m_currentText);
		}
		// edit current text element
		else {
			if(keycode == KeyEvent.VK_BACK_SPACE)
				m_currentText.delete();
			else
				m_currentText.addChar(c);
		}
		repaint();
	}
	
	public void mouseClicked(MouseEvent event) {
		this.click(event.getPoint().x, event.getPoint().y);
	}

	public void mousePressed(MouseEvent event) {
		// Mouse events carry no ink time or pressure here, so both are passed as 0.
		this.startStroke(event.getPoint().x, event.getPoint().y, 0, 0);
	}

	public void mouseReleased(MouseEvent event) {
		this.endStroke(event.getPoint().x, event.getPoint().y, 0, 0);
	}
	
	public void mouseDragged(MouseEvent event) {
		this.registerSample(event.getPoint().x, event.getPoint().y, 0, 0);
	}
	
}
