package edu.mit.sketch.system;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Timer;
import javax.swing.event.MouseInputListener;

import org.apache.log4j.Logger;

/**
 * Adds the ability to listen for, and respond to, users
 * moving items with the pointer.
 * If the pointer is pressed on an item and the delay period passes
 * before the pointer is dragged or released, the item can be moved.
 * @see SurfaceView
 */
public class MoveListener implements MouseInputListener {
    /** Our application-specific user-logger. **/
    private static final Logger LOG = Logging.APPLICATION;
    
    /**
     * The drawing surface we're listening to for mouse events.
     */
    private SurfaceView m_surface;
    
    /**
     * True while the user is dragging the item around their existing drawing.
     */
    private boolean m_moving;
    
    /**
     * The user's click position when the move started (for undo purposes).
     */
    private Point m_firstPoint;
    
    /**
     * The last point recorded from the user's mouse position.
     * We use this for computing deltaX and deltaY while the user is moving items.
     */
    private Point m_previousPoint;
    
    /**
     * If a DSM item has been selected for moving, this is a pointer to the item.
     */
    private Object m_item;
    
    /**
     * Time to wait for selecting item to move.
     */
    private Timer m_timer;

    
    /**
     * Creates a mouse listener for moving items on the drawing surface.
     * @param surface The SurfaceView that owns and processes this listener.
     * @param timerDelay The number of milliseconds to wait before assuming 
     * 				    the user wants to move an existing item instead of creating a new one. 
     */
    public MoveListener(SurfaceView surface, int timerDelay) {
        m_surface = surface;
        m_moving = false;
        m_firstPoint = null;
        m_previousPoint = null;
        m_item = null;

        // The timer is made once and fires only once. Each press restarts it.
        m_timer = makeTimer(timerDelay);
    }
    
    
    /////// MouseMotionListener methods
    
    
    public void mouseMoved(MouseEvent e)
    {
    }

    /**
     * Updates an item's position based on changes to the mouse position.
     */
    public void mouseDragged(MouseEvent e)
    {
        
        
        //wait until timer expires before setting flag to
        //actually move the item. this allows for a drag
    	//operation to start a new stroke.
        if (!stopTimer()) {
            // stopTimer() returns true when the delay has not yet run out. In that case the drag
            // cancels the pending move and is left to draw a stroke.
            if (m_moving) {
                
                //translate item

                Point currentPoint = e.getPoint();
                
                // The offset is measured from the previous drag event, not from the first point,
                // so m_previousPoint must be updated after each move. For example, a previous
                // point of (10,10) and a current point of (13,8) move the item by (3,-2).
                m_surface.moving(m_item, 
                                 (int)(currentPoint.getX() - m_previousPoint.getX()),
                                 (int)(currentPoint.getY() - m_previousPoint.getY()));
                
                m_previousPoint = currentPoint;
                
                //redraw the surface
                m_surface.repaint();
            }
        }

    }
    
    
    /////// MouseListener methods
    
    
    public void mouseClicked(MouseEvent e)
    {
        //stop the timer so no move gets started.
        stopTimer();
        
    }
    
    public void mouseEntered(MouseEvent e)
    {
    }
    
    public void mouseExited(MouseEvent e)
    {
    }
    
    /**
     * Records first point for undo purposes and starts the move delay timer.
     * Whatever is under the pointer when pressed is selected (if non-empty).
     */
    public void mousePressed(MouseEvent e)
    {
        
        // A timer still running at a press means the last press never finished. This press is
        // ignored, and the timer is left stopped.
        if (stopTimer()) {
            LOG.warn("Timer shouldn't be running during a mouse pressed.");
            return;
        }
        
        // The timer starts before the hit test. When nothing is under the pointer it is stopped
        // again, so no move can begin.
        startTimer();
        
        m_item = findSelected(e.getPoint());
        if (m_item == null) {
            stopTimer();
            
            return;
        }

        m_firstPoint = e.getPoint();
        m_previousPoint = m_firstPoint;
    }
    
    /**
     * Finishes an item move when the user lets go of the mouse button.
     * If the timer was still running, no move was started and nothing is done.
     */
    public void mouseReleased(MouseEvent e)
    {
        
        // Releasing before the delay runs out leaves m_moving false, so nothing is moved.
        if (stopTimer()) {
            
            //released before the delay expired; no move was started
            return;
        }
        
        if (m_moving) {
            

            //translate item
            
            m_surface.doneMoving(m_item, m_firstPoint, e.getPoint());
            
            // Clears the move state for the next press. Recognition is turned back on here because
            // the timer callback turned it off.
            m_item = null;
            m_moving = false;
            m_firstPoint = null;
            
            m_surface.setIsRecognizing(true);
            
            //no long need a movement cursor
            
            useDefaultCursor();
            
            
        }
        
    }
    
    
    
    /////// Helpers
    
    
    /**
     * Returns the topmost DSM component whose bounding box contains the parameter Point.
     */
    private Object findSelected(Point point) {
        return m_surface.findObjectAt(point);
    }
    
    /**
     * The return value tells callers whether the move delay was still pending.
     */
    private synchronized boolean stopTimer() {
        //stop the timer if it is running and report whether it was
        if (m_timer.isRunning()) {
            m_timer.stop();
            return true;
        }
        return false;
    }
    
    private Timer makeTimer(int timerDelay) {
        
        // A Swing timer fires on the event dispatch thread, the same thread that delivers the
        // mouse events.
        Timer timer = new Timer(timerDelay, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                //timer has gone off, then the mouse has been held in place
    			//for the requisite amount of time, and we can start indicating an item move
    			//in response to an item drag.
                m_moving = true;
                m_surface.setIsRecognizing(false);
                useMoveCursor();
                
            }
        });
        
        //only activate once
        timer.setRepeats(false); 
        
        return timer;
    }
    
    private synchronized void startTimer() {
        m_timer.restart();
    }
    
    private void useMoveCursor() {
        m_surface.setCursor(new Cursor(Cursor.MOVE_CURSOR));
    }
    
    private void useDefaultCursor() {
        m_surface.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
