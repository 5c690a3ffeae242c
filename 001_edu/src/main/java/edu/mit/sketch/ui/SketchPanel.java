package edu.mit.sketch.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeDataListener;

/**
 * A drawing surface: the mouse (or a tablet acting as a mouse) draws ink; each finished stroke is
 * turned into StrokeData and handed to every registered StrokeDataListener.
 */
public class SketchPanel extends JPanel
{
    /**
     * Records the points of the stroke being drawn; a stroke needs at least two points, so a bare
     * click makes none.
     */
    public static class StrokeDataReader
    {
        private List<Point> points = new ArrayList<Point>();

        public void addPoint(Point p)
        {
            points.add(p);
        }

        public void reset()
        {
            points = new ArrayList<Point>();
        }

        public boolean hasSufficientData()
        {
            // A single point (a click without a drag) is not a stroke.
            return points.size() > 1;
        }

        public StrokeData getStrokeData()
        {
            // Copies the points into an array, so points added later go to the reader's list, not
            // to the stroke handed out.
            return new StrokeData(points.toArray(new Point[points.size()]));
        }
    }

    /** Draws the stroke being made and fires it when the pen is lifted. */
    protected class PenListener extends MouseAdapter
    {
        /** When true the ink is not drawn while the stroke is made. */
        public boolean hidden = false;

        public void mousePressed(MouseEvent e)
        {
            // Every press starts a new stroke, even with recognition off, so no points of an
            // earlier stroke carry over.
            m_sdr.reset();
            // Left null when not recognising; mouseDragged and mouseReleased then return at once,
            // which is how setIsRecognizing(false) stops drawing.
            m_previousPoint = null;
            if (!m_isRecognizing)
                return;
            m_previousPoint = new Point(e.getX(), e.getY(), getTimeStamp(e));
            // The press point is the stroke's first point.
            addPoint(m_previousPoint, getTimeStamp(e));
        }

        public void mouseDragged(MouseEvent e)
        {
            if (m_previousPoint == null)
                return;
            Point p = new Point(e.getX(), e.getY(), getTimeStamp(e));
            if (isPaintingAsWeGo()) {
                // Draws straight onto the component rather than through paint, segment by segment
                // as the pen moves.
                Graphics g = getGraphics();
                // getGraphics gives null while the panel is not displayable; the point is still
                // recorded.
                if (g != null) {
                    g.setColor(ink_color);
                    g.drawLine((int)m_previousPoint.x, (int)m_previousPoint.y, (int)p.x, (int)p.y);
                    // The context from getGraphics belongs to this method and is released here.
                    g.dispose();
                }
            }
            // Each segment runs from the previous sample, so this is updated only after the
            // segment is drawn.
            m_previousPoint = p;
            addPoint(p, getTimeStamp(e));
        }

        public void mouseReleased(MouseEvent e)
        {
            if (m_previousPoint == null)
                return;
            // Cleared first, so a second release without a press fires nothing.
            m_previousPoint = null;
            // Only strokes of two or more points reach the listeners.
            if (m_sdr.hasSufficientData())
                fireStrokeDataEvent(m_sdr.getStrokeData());
        }
    }

    protected PenListener listener;
    protected Color ink_color = Color.black;
    /** While false, mouse input draws no strokes. */
    protected boolean m_isRecognizing = true;
    /** The last point of the stroke being drawn. */
    protected Point m_previousPoint;
    /** The stroke being drawn. */
    protected StrokeDataReader m_sdr = new StrokeDataReader();
    private List<StrokeDataListener> stroke_data_listeners = new ArrayList<StrokeDataListener>();

    public SketchPanel()
    {
        // Made before addMouseListeners, which registers it.
        listener = new PenListener();
        addMouseListeners();
    }

    /**
     * Registers the mouse listeners that draw strokes; a subclass with its own pen handling
     * overrides this.
     */
    protected void addMouseListeners()
    {
        addMouseListener(listener);
        addMouseMotionListener(listener);
    }

    public void addStrokeDataListener(StrokeDataListener l)
    {
        stroke_data_listeners.add(l);
    }

    public void removeStrokeDataListener(StrokeDataListener l)
    {
        stroke_data_listeners.remove(l);
    }

    public List getStrokeDataListeners()
    {
        // The live list: changes made through it change who is notified.
        return stroke_data_listeners;
    }

    /**
     * While false, mouse input draws no strokes (e.g. while an item is being moved).
     */
    public void setIsRecognizing(boolean is_recognizing)
    {
        m_isRecognizing = is_recognizing;
    }

    public boolean isRecognizing()
    {
        return m_isRecognizing;
    }

    /**
     * True when the ink is drawn while the stroke is made.
     */
    public boolean isPaintingAsWeGo()
    {
        return !listener.hidden;
    }

    /**
     * The time the event happened, ms.
     */
    protected long getTimeStamp(MouseEvent e)
    {
        // Milliseconds since the epoch; subclasses may stamp points otherwise.
        return e.getWhen();
    }

    /**
     * Forgets the stroke being drawn.
     */
    public void reset()
    {
        m_sdr.reset();
    }

    /**
     * Adds a point, stamped with the given time, to the stroke being drawn.
     */
    protected void addPoint(Point p, long time_stamp)
    {
        // Makes a new Point with the given stamp, so the reader never shares the caller's Point.
        m_sdr.addPoint(new Point(p.x, p.y, time_stamp));
    }

    /**
     * Hands a finished stroke to every listener, in the order they were added.
     */
    protected void fireStrokeDataEvent(StrokeData stroke)
    {
        // Walks a copy, so a listener may add or remove listeners while handling the stroke; such
        // changes take effect from the next stroke.
        for (StrokeDataListener l : new ArrayList<StrokeDataListener>(stroke_data_listeners))
            l.handleStroke(stroke);
    }
}
