/*
 * Freehand drawing surface that turns each mouse press and drag into a Stroke in an ordered list.
 * A press starts and paints a new stroke, a drag adds points and draws only the newest segment
 * straight to the screen, and paintComponent redraws the whole list, so undo and clear show
 * through a repaint.
 */
package edu.mit.sketch.language.users;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.language.shapes.Stroke;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

public class DrawPanel extends JPanel{

	private static final long serialVersionUID = 3256437023450935603L;

	Stroke m_stroke;
	List<Stroke> m_strokes = new Vector<Stroke>();
	
	public DrawPanel(){
		super();
		this.setBackground(Color.white);
		setBorder(BorderFactory.createLineBorder(Color.black));
		// Two separate adapter instances receive the button events and the motion events, and they
		// share the current stroke through the panel's fields.
		addMouseListener(new MyMouseInputAdapter());
		addMouseMotionListener (new MyMouseInputAdapter());
      
		JButton button = new JButton ("Undo");
		this.add(button);
		button.addActionListener(new UndoListener());
		
		repaint();
	}
	
	/**
	 * Clears the strokes
	 */
	public void clear(){
		// A new list is created instead of emptying the old one, so a list returned earlier by
		// getStrokes keeps its strokes.
		m_strokes = new Vector<Stroke>();
		m_stroke = null;
		this.repaint();
	}
	
	public List<Stroke> getStrokes(){
		return m_strokes;
	}
	
	public void paintComponent (Graphics g){
		g.setColor (getBackground());
		g.fillRect (0, 0, getWidth(), getHeight());
		g.setColor(Color.black);
		
		for(int i = 0; i < m_strokes.size();i++){
			Stroke stroke = m_strokes.get(i);
			stroke.paint(g);
		}
	}
	

	private class MyMouseInputAdapter extends MouseInputAdapter{

		public void mousePressed(MouseEvent e){
			System.out.println("they are equal");
			m_stroke = new Stroke(new Point(e.getPoint()));
			m_strokes.add(m_stroke);
			Graphics g = getGraphics();
			m_stroke.paint(g);
		}

		public void mouseDragged(MouseEvent e){
			Graphics g = getGraphics();
			// The last point is read before the new point is added, so the line joins the previous
			// point to the new one.
			TPoint lastPoint = m_stroke.getLastPoint();
			m_stroke.addPoint(new Point(e.getPoint()));
			g.drawLine((int)lastPoint.getX(), (int)lastPoint.getY(), e.getPoint().x, e.getPoint().y);
		}
	}
	private class UndoListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			if(!m_strokes.isEmpty()){
				m_strokes.remove(m_strokes.size()-1);
			}
			repaint();
		}
	}

}
