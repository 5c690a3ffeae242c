/*
 * Paints snapshots of sketched strokes and recognized objects on a white panel through a
 * FamilyTreeRenderer. updateSurface stores copies of the two lists, and updateShowing sets one
 * flag per list. paintComponent draws each list only when its flag is on. Neither update method
 * repaints, so the caller must request a repaint afterwards.
 */
package edu.mit.sketch.system.recognitionDisplay;

import edu.mit.sketch.system.FamilyTreeRenderer;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.Renderer;

import java.awt.Color;
import java.awt.Graphics;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class RecogDisplaySurface extends JPanel {

    private static Logger LOG = Logging.UI;

    /**
     * Both flags start false, so a new surface paints only its white background until
     * updateShowing turns a layer on.
     */
    private boolean m_displayStrokes;
    private boolean m_displayObjects;
    private List m_strokes;
    private List m_objects;

    private Renderer m_renderer;

    public RecogDisplaySurface() {
	m_renderer = new FamilyTreeRenderer();
        setOpaque(true);
        setBackground(Color.WHITE);
        m_strokes = new LinkedList();
        m_objects = new LinkedList();
    }

    public void updateShowing(boolean strokes, boolean objects) {
        m_displayStrokes = strokes;
        m_displayObjects = objects;
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if(m_displayStrokes) {
            // Strokes are rendered before objects, so where the two overlap the recognized objects
            // are drawn on top.
            m_renderer.render(m_strokes, g);
        }

        if(m_displayObjects) {
            m_renderer.render(m_objects, g);
        }
    }

    public void updateSurface(List strokes, List objects) {

        LOG.debug("Updating recog surface.  Strokes: " + strokes +
                " objects: " + objects);

        // A null list fails with an Error before any field is assigned, so the previously stored
        // lists stay in place.
        if(strokes == null || objects == null) throw new Error("Strokes or objects are null");

        // The LinkedList copy constructor copies the list structure, so later changes to the
        // caller's lists do not change what is painted.
        m_strokes = new LinkedList(strokes);
        m_objects = new LinkedList(objects);
    }
}
