package edu.jalvadex.bpaulson.marqs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * This class represents a panel where the user can draw sketches
 */
public class DrawPanel extends JPanel {
	private static final long serialVersionUID = 6748004371807231054L;

	/* instance variables */
	/** The sketch the panel represents*/
	private Sketch sketch;							
	/** The full sketch, kept while the slider shows only part of it*/
	private Sketch savedSketch;
	/** The current stroke being drawn*/
	private Stroke currentStroke;					
	/** The frame that holds this panel*/
	private SketchFrame sketchPanel;
	/** True if we are currently drawing, false otherwise */
	private boolean isDrawing;

	/**
	 * Constructor for DrawPanel
	 * @param sp	- the frame that holds the panel
	 */
	public DrawPanel(SketchFrame sp){
		init();
		sketchPanel = sp;
	}

	/**
	 * Constructor for DrawPanel
	 * @param sp	- the frame that holds the panel
	 * @param s	- the Sketch to display in the panel
	 */
	public DrawPanel(SketchFrame sp, Sketch s){
		init();
		sketch = s;
		// The copy keeps the full sketch so the slider can cut sketch down and later restore it.
		savedSketch = (Sketch)s.clone();
		sketchPanel = sp;
	}
	
	/**
	 * Methods common to both constructors
	 */
	private void init(){
		setBorder(BorderFactory.createLineBorder(Color.GRAY));
		setBackground(Color.WHITE);
		setDoubleBuffered(true);
		sketch = new Sketch();
		savedSketch = null;
		// record a stroke when the mouse is pressed and later released
		addMouseListener(new MouseListener(){
			public void mouseClicked(MouseEvent arg0) {

			}
			// begin recording a new stroke
			public void mousePressed(MouseEvent arg0) {
				isDrawing = true;
				// The snapshot is taken before the new stroke starts so setTimeLimit, blocked
				// while drawing, never sees a half-drawn stroke.
				savedSketch = (Sketch)sketch.clone();
				currentStroke = new Stroke();
				TimePoint p = new TimePoint
				(arg0.getX(),arg0.getY(),arg0.getWhen());
				currentStroke.addPoint(p);
				getParent().repaint();
			}

			// finish recording the stroke, set the slider to new end time,
			// and reset the currentStroke variable back to an empty stroke
			public void mouseReleased(MouseEvent arg0) {
				TimePoint p = new TimePoint
				(arg0.getX(),arg0.getY(),arg0.getWhen());
				currentStroke.addPoint(p);
				sketch.add(currentStroke);
				currentStroke = new Stroke();
				// The slider maximum must be updated before the new snapshot so both describe the
				// same complete sketch.
				sketchPanel.setSliderMax(sketch.totalTime());
				savedSketch = (Sketch)sketch.clone();
				getParent().repaint();
				isDrawing = false;
			}

			public void mouseEntered(MouseEvent arg0) {
			}

			public void mouseExited(MouseEvent arg0) {
			}
		});

		// record the points in currentStroke while the mouse is dragged
		addMouseMotionListener(new MouseMotionListener(){
			public void mouseDragged(MouseEvent arg0) {
				TimePoint p = new TimePoint
				(arg0.getX(),arg0.getY(),arg0.getWhen());
				currentStroke.addPoint(p);
				getParent().repaint();
			}

			public void mouseMoved(MouseEvent arg0) {
			}

		});
	}
	
	/**
	 * Clears the sketch
	 */
	public void clear(){
		// savedSketch is left as it was, so moving the slider after clear can bring the old
		// strokes back.
		sketch = new Sketch();
		currentStroke = new Stroke();
		sketchPanel.setSliderMax(0);
		getParent().repaint();
	}

	/**
	 * 
	 * @return returns the sketch the drawpanel holds
	 */
	public Sketch getSketch(){
		return sketch;
	}
	
	/**
	 * Returns the "saved" sketch
	 * Saved sketch is the full sketch the user
	 * 	drew, it's saved incase the slider is
	 * 	used to modify the current sketch
	 */
	public Sketch getSavedSketch(){
		return savedSketch;
	}

	/**
	 * This method is used too draw the sketch.
	 * The current stroke is painted on top
	 */
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		g2.setColor(Color.WHITE);
		g2.fillRect(this.getX(), this.getY(), 
				this.getWidth(), this.getHeight());
		g2.setColor(Color.BLACK);
		g2.setStroke(new BasicStroke(2));
		sketch.paint(g2);
		if(currentStroke != null){
			currentStroke.paint(g2);
		}
	}

	/**
	 * Sets the time limit for the Slider and creates a new sketch that
	 * contains only the strokes that were drawn before or at t
	 * @param t	The time as provide by the slider in the SketchFrame
	 */
	public void setTimeLimit(int t){
		// While the mouse is down, slider changes are ignored so the stroke in progress is not
		// replaced; savedSketch must be non-null here.
		if(!isDrawing)
			sketch = savedSketch.getSubSketch(t);
	}
	
}
