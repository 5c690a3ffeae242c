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
    /** Collects the points of the stroke being drawn. */
    protected class PenListener extends MouseAdapter
    {
        /** When true the ink is not drawn while the stroke is made. */
        public boolean hidden = false;

        private List<Point> points;

        public void mousePressed(MouseEvent e)
        {
            if (!is_recognizing)
                return;
            points = new ArrayList<Point>();
            points.add(new Point(e.getX(), e.getY(), e.getWhen()));
        }

        public void mouseDragged(MouseEvent e)
        {
            if (points == null)
                return;
            Point last = points.get(points.size() - 1);
            Point p = new Point(e.getX(), e.getY(), e.getWhen());
            points.add(p);
            if (!hidden) {
                Graphics g = getGraphics();
                if (g != null) {
                    g.setColor(ink_color);
                    g.drawLine((int)last.x, (int)last.y, (int)p.x, (int)p.y);
                    g.dispose();
                }
            }
        }

        public void mouseReleased(MouseEvent e)
        {
            if (points == null)
                return;
            List<Point> stroke = points;
            points = null;
            fireStroke(new StrokeData(stroke.toArray(new Point[stroke.size()])));
        }
    }

    protected PenListener listener;
    protected Color ink_color = Color.black;
    private boolean is_recognizing = true;
    private List<StrokeDataListener> stroke_data_listeners = new ArrayList<StrokeDataListener>();

    public SketchPanel()
    {
        listener = new PenListener();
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
        return stroke_data_listeners;
    }

    /**
     * While false, mouse input draws no strokes (e.g. while an item is being moved).
     */
    public void setIsRecognizing(boolean is_recognizing)
    {
        this.is_recognizing = is_recognizing;
    }

    public boolean isRecognizing()
    {
        return is_recognizing;
    }

    /**
     * Hands a finished stroke to every listener, in the order they were added.
     */
    protected void fireStroke(StrokeData stroke)
    {
        for (StrokeDataListener l : new ArrayList<StrokeDataListener>(stroke_data_listeners))
            l.handleStroke(stroke);
    }
}
