/*
 * Shows the blackboard's current interpretations as a tic-tac-toe view and lets the user drag the
 * drawn shapes. displayBB sorts each interpretation's geometry copy into the board, the X or O
 * moves, or the remaining parts, remembers which sketch item each copy came from, and requests a
 * repaint. paintSurface then draws the board, the moves in red and the parts. A MoveListener
 * reports mouse activity: findObjectAt chooses the shape under the pointer, and moving shifts that
 * shape in place.
 */
package edu.mit.sketch.system;

import edu.mit.sketch.geom.GeometricObject;
import edu.mit.util.Assert;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

// TODO:
// [ ] Rubber band selection
// [ ] Moving part(s)
public class TicTacToeSurface
        extends SurfaceView
        implements BBDisplay
{
    private static final Logger LOG = Logging.APPLICATION;
    private static final BBItemType BOARD = BBItemType.newType("Board");
    private static final BBItemType X = BBItemType.newType("X");
    private static final BBItemType O = BBItemType.newType("O");

    private List m_parts;
    private GeometricObject m_board;
    /**
     * Only the first m_numMoves slots are filled, so the loops over the whole array skip null
     * entries.
     */
    private GeometricObject[] m_moves;
    private int m_numMoves = 0;
    private Blackboard m_bb;

    /**
     * Maps each geometry passed to the listener back to its sketch item, keyed by that geometry
     * object.
     */
    private HashMap m_mapping;

    public TicTacToeSurface()
    {
        // One listener serves both click and motion events, so it can track a drag from press to
        // release.
        MoveListener listener = new MoveListener(this, 400);
        this.addMouseListener(listener);
        this.addMouseMotionListener(listener);
        m_parts = new ArrayList();
        // A board has nine squares, so nine moves fit; the array grows if more X or O
        // interpretations arrive.
        m_moves = new GeometricObject[9];
        m_mapping = new HashMap();
    }

    public void displayBB(Blackboard bb, boolean isRecognizing)
    {
        // At this point the BB isn't allowed to change otherwise
        // there will be a stale BB referenced from this view.
        Assert.isTrue(m_bb == null || m_bb == bb, "Holy swapping BB's batman!  Who changed the BB on us?");
        m_bb = bb;

        // Reset state data
        m_parts = new ArrayList();
        m_moves = new GeometricObject[9];
        m_numMoves = 0;
        m_board = null;

        LOG.debug("Updating SurfaceView");
        Collection interps = bb.getInterpretationIndex().getInterpretations();
        Iterator it = interps.iterator();
        while (it.hasNext()) {
            BBItem item = (BBItem) it.next();
            if (!(item instanceof BBSketchItem)) {
                LOG.warn("BB chose a non sketch item: " + item);
            }
            BBSketchItem sketchItem = (BBSketchItem) item;
            GeometricObject geometry = sketchItem.getGeometry().copy();
            if (sketchItem.isa(BOARD)) {
                m_board = geometry;
            } else if (sketchItem.isa(X) ||
                       sketchItem.isa(O)) {
                // The array doubles when it is full: the tenth move grows it from 9 slots to 18,
                // and arraycopy keeps the first nine moves.
                if (m_numMoves == m_moves.length) {
                    GeometricObject[] moves = new GeometricObject[m_moves.length * 2];
                    System.arraycopy(m_moves, 0, moves, 0, m_numMoves);
                    m_moves = moves;
                }
                m_moves[m_numMoves++] = geometry;
            } else {
                m_parts.add(geometry);
            }
            // Because m_mapping is keyed by the geometry copy, doneMoving can find the sketch item
            // for a shape that was dragged.
            m_mapping.put(geometry, sketchItem);
        }
        this.repaint();
    }

    /**
     * Later drawing lands on top, so parts cover moves and moves cover the board.
     */
    public void paintSurface(Graphics g)
    {
        LOG.debug("Painting TTT");
        drawBoard(g);
        drawMoves(g);
        drawParts(g);
    }

    public void moving(Object item, int dx, int dy)
    {
        GeometricObject geo = (GeometricObject) item;
        // The geometry is changed in place and then repainted; the blackboard item it came from is
        // not updated here.
        geo.translate(dx, dy);
        this.repaint();
    }

    public void doneMoving(Object item, Point startPos, Point endPos)
    {
        BBSketchItem bbItem = (BBSketchItem) m_mapping.get(item);
        // FIXME: enable moving of BBItems, not just geometry
        LOG.warn("doneMoving not implimented just yet: " + bbItem);
    }

    public Object findObjectAt(Point point)
    {
        edu.mit.sketch.geom.Point gpoint = new edu.mit.sketch.geom.Point(point);
        // Moves are tested first, by containment, so a click inside a move wins over the board
        // lines around it. The board and the parts are tested with pointIsOn and the tolerance
        // argument 3.
        for (int i = 0; i < m_moves.length; i++) {
            if (m_moves[i] != null && m_moves[i].containsGeometricObject(gpoint)) {
                return m_moves[i];
            }
        }
        if (m_board != null && m_board.pointIsOn(gpoint, 3)) {
            return m_board;
        }
        Iterator it = m_parts.iterator();
        while (it.hasNext()) {
            GeometricObject geo = (GeometricObject) it.next();
            if (geo.pointIsOn(gpoint, 3)) {
                return geo;
            }
        }
        return null;
    }

    private void drawBoard(Graphics g)
    {
        if (m_board != null) {
            LOG.debug("Drawing board: " + m_board);
            g.setColor(Color.black);
            m_board.paint(g);
        }
    }

    private void drawMoves(Graphics g)
    {
        g.setColor(Color.red);
        for (int i = 0; i < m_moves.length; i++) {
            if (m_moves[i] != null) {
                LOG.debug("Drawing move: " + m_moves[i]);
                m_moves[i].paint(g);
            }
        }
    }

    private void drawParts(Graphics g)
    {
        // Void all previous colors
        g.setColor(Color.black);
        Iterator it = m_parts.iterator();
        while (it.hasNext()) {
            LOG.debug("Drawing misc parts");
            GeometricObject thingy = (GeometricObject) it.next();
            thingy.paint(g);
        }
    }

}
