package edu.mit.tools.study;

import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeDataListener;
import edu.mit.sketch.toolkit.StrokeWriter;
import edu.mit.sketch.ui.SketchPanel;

import java.awt.Color;
import java.awt.Graphics;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A white sketch panel that records its own strokes so they can be repainted and saved.
 */
public class MimioRecord extends SketchPanel implements StrokeDataListener {

    private static final long serialVersionUID = 1L;
    private List<StrokeData> m_strokes = new ArrayList<StrokeData>();
    /**
     * Creates a white sketch pad that records its own strokes.
     */
    public MimioRecord() {
        super();
        // Registers itself as a listener, so every stroke drawn on the panel comes back through
        // handleStroke.
        addStrokeDataListener(this);
        setOpaque(true);
        setBackground(Color.white);
        setForeground(Color.black);
    }
    public void handleStroke(StrokeData stroke){
                addStroke(stroke);
                repaint();
    }

    private void addStroke(StrokeData stroke) {
        m_strokes.add(stroke);
    }
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Iterator<StrokeData> it = m_strokes.iterator();
        while(it.hasNext()) {
                StrokeData sd = it.next();
                // The colour is reset before each stroke, so every stroke is drawn in black
                // whatever the earlier painting set.
                g.setColor(Color.black);
                sd.paint(g);
        }
    }
    /**
     * Saves the current strokes to given file.
     * @param file the file in which to save the strokes.
     * @return true if successful, false if exception.
     */
    public boolean padSave(File file) {
        // puts the strokes into a stroke writer....
        StrokeWriter sw = null;
        FileWriter w = null;
        try {
                // FileWriter replaces any existing file. Only an IOException is reported as a
                // false return.
                w = new FileWriter(file);
                sw = new StrokeWriter(w, 1.0, "filename");
                sw.writeStrokes(m_strokes);
        } catch (IOException e) {
                System.out.println("ERROR saving to file " + file);
                return false;
        }
        return true;
    }

    /**
     * Resets drawings of the pad.
     */
    public void padReset() {
        // Clears the stored strokes and repaints, which leaves a blank pad.
        m_strokes.clear();
        repaint();
    }
}
