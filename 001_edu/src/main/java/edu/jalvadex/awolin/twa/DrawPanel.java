/*
 * Canvas where the left button draws strokes, a click selects or deselects the stroke under the
 * cursor, and holding the button still over a stroke for a second turns the press into a move of
 * that stroke. Press, drag and release share state: the stroke being drawn, the hovered stroke,
 * the remembered button, a kill flag and the hold timer. Listeners hear "m_strokes" when a
 * finished stroke is added and "m_selectedStroke" when the selection changes, in that order for a
 * new stroke.
 */
package edu.jalvadex.awolin.twa;

import edu.mit.sketch.language.shapes.RRectangle;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.Timer;

public class DrawPanel extends JPanel implements MouseListener, MouseMotionListener
{

	private static final long serialVersionUID = -1293200287351721487L;
    /**
     * Separate from the component's own support: listeners added through this panel hear only the
     * two names fired here.
     */
    private PropertyChangeSupport m_panelVoyeur;
    private List<TStroke> m_strokes;
    /**
     * Stroke under construction from press to release; it is null once it is added, discarded as a
     * click, or turned into a move.
     */
    private TStroke m_drawingStroke;
    /**
     * Stroke under the cursor, set by checkActive.
     */
    private TStroke m_activeStroke;
    private TStroke m_selectedStroke;
    private int m_startX, m_startY;
    /**
     * Set when a left press is refused at the stroke limit, so drag and release add no ink.
     */
    private boolean m_killMouse;
    private int m_buttonDragging;
    private Timer m_dragTimer;
    private boolean m_dragging;
    private Cursor m_handCursor;
    private Cursor m_moveCursor;
    private Cursor m_defaultCursor;
    private boolean m_drawOrig;
    /**
     * A limit applies only when it is positive; -1 or 0 allows any number of strokes.
     */
    private int m_maxStrokesToAllow;
    private boolean m_allowRightClickMenu;
            
    DrawPanel()
    {
        m_panelVoyeur = new PropertyChangeSupport(this);
        m_strokes = new ArrayList<TStroke>();
        m_drawingStroke = null;
        m_activeStroke = null;
        m_selectedStroke = null;
        m_killMouse = false;
        m_handCursor = new Cursor(Cursor.HAND_CURSOR);
        m_moveCursor = new Cursor(Cursor.MOVE_CURSOR);
        m_defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        m_drawOrig = true;
        m_maxStrokesToAllow = -1;
        m_allowRightClickMenu = true;
        
        setBounds(0, 0, getMaximumSize().width, getMaximumSize().height);
        setVisible(true);
        setDoubleBuffered(true);

        setBackground(Color.BLUE);
		setBorder(BorderFactory.createLineBorder(Color.BLACK));
 
        addMouseListener(this);
        addMouseMotionListener(this);
        
        // Fires one second after a press over a stroke unless it is stopped first; dragStart stops
        // it, so it fires at most once per press.
        m_dragTimer = new Timer(1000, new ActionListener()
                        {
                            public void actionPerformed(ActionEvent event)
                            {
                                dragStart();
                            }
                        });        
    }
    
    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
        m_killMouse = false;
        m_buttonDragging = e.getButton();
        if(m_buttonDragging == MouseEvent.BUTTON1)
        {
            //reached the maximum number of strokes, do not let the user draw any more
            if(m_strokes.size() >= m_maxStrokesToAllow && 
                    m_maxStrokesToAllow > 0)
            {
                m_killMouse = true;
                return;
            }
            
            repaint();
            // Hover is recomputed at the press point, so the timer only starts when the press
            // lands on a stroke.
            checkActive(e.getX(), e.getY());

            //this is where we would set the initial cursor position
            m_startX = e.getX();
            m_startY = e.getY();                        
            TPoint p = new TPoint(e.getX(), e.getY());
            TStroke s = new TStroke(p);
            m_drawingStroke = s;

            //if m_activeStroke is not null, then we are hovering over a stroke and may start a drag
            //start timer to determine if this was a click or a mouse down
            //it's a mouse down if the dragTimer runs out (it takes 1 sec)
            //it's a stroke if the timer is stopped (when mouse up)
            if(m_activeStroke != null)
                m_dragTimer.restart();
        }        
        else if(m_buttonDragging == MouseEvent.BUTTON3 && m_allowRightClickMenu)
        {
            checkActive(e.getX(), e.getY());            
            setCursor(m_defaultCursor);            
        }
    }

    public void mouseReleased(MouseEvent e)
    {
        // The release point is not yet added, so a press plus up to four drag events (five points)
        // counts as a click.
        int smallStroke = 6;
        if(m_drawingStroke != null && m_drawingStroke.numPoints() < smallStroke)
        {
            //too small to be a stroke, get rid of the current "drawing stroke"
            m_drawingStroke = null;                        
            checkActive(e.getX(), e.getY());
            repaint();
        }
        
        // A click, or a press that turned into a move (dragStart nulls the drawing stroke),
        // toggles selection of the hovered stroke.
        if(m_activeStroke != null && m_drawingStroke == null)
        {
            if(m_selectedStroke != m_activeStroke)
                updateSelectedStroke(m_activeStroke);            
            else
                updateSelectedStroke(null);
            
            m_drawingStroke = null;
            repaint();
        }
        else if(m_buttonDragging == MouseEvent.BUTTON1 && m_drawingStroke != null)
        {
            if(m_killMouse)
                return;
            TPoint p = new TPoint(e.getX(), e.getY());
            m_drawingStroke.addPoint(p);            
            // addStroke fires "m_strokes" first, so the frame stores the stroke's features before
            // the selection event looks them up.
            addStroke(m_drawingStroke);
            updateSelectedStroke(m_strokes.get(m_strokes.size() - 1));
            repaint();
        }        
        
        setCursor(m_defaultCursor);   
        // Stops the timer so that a press released within the second never starts a move later.
        dragStop();      
    }

    public void mouseDragged(MouseEvent e)
    {
        // Moves are incremental: from a last point of (100,100), an event at (105,98) translates
        // the stroke by (5,-2), and that event becomes the new last point.
        if(m_dragging)
        {
            int dx = e.getX() - m_startX;
            int dy = e.getY() - m_startY;

            m_activeStroke.translate(dx, dy);
            if(m_activeStroke.isBeautified())
            	m_activeStroke.setBeautifiedType(m_activeStroke.getBeautifiedType());

            //reset cursor position
            m_startX = e.getX();
            m_startY = e.getY();
            repaint();            
        }
        else if(m_buttonDragging == MouseEvent.BUTTON1)
        {
            if(m_killMouse)
                return;
            TPoint last = m_drawingStroke.getLastPoint();
            TPoint p = new TPoint(e.getX(), e.getY());
            m_drawingStroke.addPoint(p);          
            
            // The in-progress stroke is not in m_strokes and paintComponent never draws it, so
            // each new segment is drawn straight onto the panel instead of repainting.
            Graphics graphics = getGraphics();
            Graphics2D g = (Graphics2D)graphics;
            g.setStroke(new BasicStroke(2.0f));
            g.setColor(Color.BLACK);
            g.drawLine((int)last.getX(), (int)last.getY(), e.getX(),
                    e.getY());
            // Drawing motion stops the hold timer, so a stroke begun over another stroke stays a
            // stroke.
            dragStop();
        }
    }
    
    public void mouseMoved(MouseEvent e)
    {
        //check if any of the strokes are active
        boolean prevActive = false;
        if(m_activeStroke != null)
            prevActive = true;            
        checkActive(e.getX(), e.getY());               
        // Repaints only when a stroke is or was highlighted, so the hover box appears and clears.
        if(m_activeStroke != null || prevActive)
            repaint();        
    }
    
    public void paint(Graphics g)
    {
        paintComponent(g);
    }
    
    public void paintComponent(Graphics graphics)
    {        
        Graphics2D g = (Graphics2D) graphics;
        g.setColor(Color.WHITE);        
        // The white fill covers the blue background set in the constructor.
        g.fillRect(0, 0, getWidth(), getHeight());
        
		g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(2.0f));
		
        for(TStroke s : m_strokes)
        {
            if(m_drawOrig)
            	s.paintClean(g);
            else            
            	s.paintIdeal(g);
        }
                
        //draw mouse over, if not currently selected
        if(m_activeStroke != null && m_activeStroke != m_selectedStroke)
        {
            RRectangle mouseOverBB = m_activeStroke.getBoundingBox();            
            g.setColor(Color.LIGHT_GRAY);            
            g.drawRect((int)mouseOverBB.getMinX(), (int)mouseOverBB.getMinY(), (int)mouseOverBB.getWidth(), (int)mouseOverBB.getHeight());
        }        
        
        //draw selected
        if(m_selectedStroke != null)
        {
            RRectangle mouseOverBB = m_selectedStroke.getBoundingBox();            
            g.setColor(Color.MAGENTA);            
            g.drawRect((int)mouseOverBB.getMinX(), (int)mouseOverBB.getMinY(), (int)mouseOverBB.getWidth(), (int)mouseOverBB.getHeight());
        }

    }
            
    private void dragStart()
    {
        setCursor(m_moveCursor);        
        m_dragging = true;
        //the pending stroke was just a click, not a stroke
        m_drawingStroke = null;
        m_dragTimer.stop();        
    }
    
    private void dragStop()
    {
        m_dragging = false;
        m_dragTimer.stop();
    }
    
    private void checkActive(int x, int y)
    {
        //see if mouse hovers over a shape
        m_activeStroke = null;
        // Scans newest first, and a later hit replaces the choice only if its area is strictly
        // smaller. Over a stroke of area 400 and a newer one of area 50, the newer wins; on equal
        // areas the newer one is kept.
        for(int i = m_strokes.size() - 1; i >= 0; --i)
        {                        
            TStroke s = m_strokes.get(i);
            if(s.over(x, y))
            {
                if(m_activeStroke == null)
                    m_activeStroke = s;
                //get the smallest "over" stroke, drawn last (top)
                if(m_activeStroke != null && s.getArea() < m_activeStroke.getArea())
                    m_activeStroke = s;
            }
        }                
    }
    
    private void addStroke(TStroke drawingStroke)
    {
        //spawn change
        List<TStroke> oldStrokes = new ArrayList<TStroke>();
        for(TStroke s : m_strokes)
            oldStrokes.add(s);
        m_strokes.add(drawingStroke);
        m_drawingStroke = null;
        m_panelVoyeur.firePropertyChange("m_strokes", oldStrokes, m_strokes);
    }
    
    private void updateSelectedStroke(TStroke selectedStroke)
    {
        TStroke oldSelection = m_selectedStroke;
        m_selectedStroke = selectedStroke;
        // Nothing is fired when the old and new selection are the same stroke or both null.
        m_panelVoyeur.firePropertyChange("m_selectedStroke", oldSelection, selectedStroke);
    }

    public void setMaxStrokesToAllow(int x)
    {
        m_maxStrokesToAllow = x;        
    }

	public List<TStroke> getStrokes()
	{
		// The live list, which the frame reads for its last stroke on "m_strokes".
		return m_strokes;
	}
    
    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        m_panelVoyeur.addPropertyChangeListener(l);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        m_panelVoyeur.removePropertyChangeListener(l);
    }

}
