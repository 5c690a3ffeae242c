/*
 * Shows the blackboard's current interpretations together with the strokes that no interpretation
 * has claimed yet, and lets the user drag a shown geometry. handleStroke queues each stroke the
 * surface collects. displayBB rebuilds the item list and drops queued strokes that the
 * interpretation index now holds. paintSurface then renders the items, followed by the leftover
 * strokes. findObjectAt hands out an item's geometry, and moving treats its argument as such a
 * geometry and translates it in place.
 */
package edu.mit.sketch.system;

import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeDataListener;
import edu.mit.util.Assert;

import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class BasicSurface extends SurfaceView implements BBDisplay, StrokeDataListener
{
    private static final Logger LOG = Logging.APPLICATION;
    private List m_parts;
    private Blackboard m_bb;
    private Renderer m_renderer;
    private HashMap m_mapping;
    private List m_unrecognizedStrokes;

    public BasicSurface()
    {
        MoveListener listener = new MoveListener(this, 400);
        addMouseListener(listener);
        addMouseMotionListener(listener);
        m_parts = new ArrayList();
        m_mapping = new HashMap();
        m_renderer = new BasicRenderer();
        m_unrecognizedStrokes = new ArrayList();
        // The surface listens to its own strokes, so each one stays in m_unrecognizedStrokes until
        // a displayBB call finds it in the interpretation index.
        addStrokeDataListener(this);
    }

    public void displayBB(Blackboard bb, boolean isRecognizing)
    {
        // While recognition is still running, the display keeps the previous state; only a
        // finished pass rebuilds it.
        if(isRecognizing)
        {
            return;
        }

        // The surface binds to a blackboard on the first call, and later calls must pass the same
        // one.
        Assert.isTrue(m_bb == null || m_bb == bb, "Holy swapping BB's batman!  Who changed the BB on us?");

        m_bb = bb;
        // The parts and the mapping are rebuilt from scratch, so items that have left the
        // interpretation index vanish from the display.
        m_parts = new ArrayList();
        Collection interps = bb.getInterpretationIndex().getInterpretations();

        Iterator it = interps.iterator();
        m_mapping = new HashMap();
        while(it.hasNext()){
            BBItem item = (BBItem) it.next();

            if(!(item instanceof BBSketchItem)){
                LOG.warn("BB chose a non sketch item: " + item);
            }
            BBSketchItem sketchItem = (BBSketchItem)item;

            // The map key is a copy of the geometry, while m_parts keeps the item whose own
            // geometry is painted and hit-tested.
            GeometricObject geometry = sketchItem.getGeometry().copy();
            m_parts.add(sketchItem);
            m_mapping.put(geometry, sketchItem);
        }
        // Strokes held by the index are no longer drawn raw; removal matches on the StrokeData
        // object that each BBStroke wraps.
        Collection toRemove = bb.getInterpretationIndex().getStrokes();
        it = toRemove.iterator();
        while(it.hasNext()){
            BBStroke str = (BBStroke)it.next();
            m_unrecognizedStrokes.remove(str.getStrokeData());
        }
        repaint();
    }

    public void paintSurface(Graphics g)
    {
        m_renderer.render(m_parts, g);
        // Raw strokes are painted after the items so they sit on top.
        paintStrokes(g);
    }

    public void paintStrokes(Graphics g)
    {
        Iterator it = m_unrecognizedStrokes.iterator();
        while(it.hasNext())
        {
            StrokeData stroke = (StrokeData)it.next();
            GeometricObject geo = (GeometricObject)stroke.getDataPoints();
            geo.paint(g);
        }
    }

    public void moving(Object item, int dx, int dy)
    {
        GeometricObject geo = (GeometricObject)item;

        // This changes the geometry object it is handed; the blackboard is not told, and the
        // change shows on the next repaint.
        geo.translate(dx, dy);

        repaint();
    }

    public void doneMoving(Object item, Point startPos, Point endPos)
    {
        BBSketchItem bbItem = (BBSketchItem)m_mapping.get(item);

        LOG.warn("doneMoving not implimented just yet: " + bbItem);
    }


    public Object findObjectAt(Point point)
    {
        Iterator it = m_parts.iterator();
        edu.mit.sketch.geom.Point gpoint = new edu.mit.sketch.geom.Point(point);

        GeometricObject geo;

        while(it.hasNext())
        {
            BBSketchItem item = (BBSketchItem)it.next();
            geo = item.getGeometry();

            // Returns the first geometry, in m_parts order, that passes within a tolerance of 3 of
            // the point; if none does, null is returned.
            if(geo.pointIsOn(gpoint, 3))
            {
                return geo;
            }
        }

        return null;
    }
    public void handleStroke(StrokeData data)
    {
        m_unrecognizedStrokes.add(data);
    }
}
