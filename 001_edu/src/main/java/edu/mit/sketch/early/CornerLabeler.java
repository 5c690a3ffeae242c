/*
 * A Swing tool for labeling corner candidates. Padopen loads strokes from a file, and
 * handleStroke2 cuts each stroke with more than three vertices into the candidate point ranges
 * reported by StrokeFeatures. Four parallel lists (candidates, originals, starts, ends) hold one
 * entry per candidate in the same order. Four iterators over those lists move together, so the
 * shown candidate (red) and its source stroke (blue) stay matched. The yes and no buttons record a
 * SketchElement of type 0 or 1 for the shown candidate and move on, skip only moves on, and save
 * writes every recorded element through LabeledSketchWriter. Padopen has to run before the label
 * buttons, because it creates the iterators.
 */
package edu.mit.sketch.early;

import edu.mit.sketch.geom.Vertex;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeDataListener;
import edu.mit.sketch.toolkit.StrokeReader;
import edu.mit.sketch.ui.SketchPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CornerLabeler extends SketchPanel implements StrokeDataListener{

    //stroke from file to draw
    private List m_strokes = new ArrayList();
    /**
     * Holds the candidate point range painted in red. handleStroke2 also assigns each new
     * candidate here while building them, and Padopen then sets it to the first candidate when any
     * exist.
     */
    private StrokeData partial;
    /**
     * The whole stroke that the shown candidate was cut from, painted in blue and looked up in
     * m_strokes by the candidate's stroke index.
     */
    private StrokeData current;

    //candidate corners
    private List candidates = new ArrayList();

    //current candidate's orignal stroke
    private List originals = new ArrayList();

    /**
     * Inclusive start and end vertex indices of each candidate within its stroke, kept in step
     * with candidates and originals.
     */
    private List starts = new ArrayList();
    private List ends = new ArrayList();

    //store corners
    private List elements1 = new ArrayList();
    /**
     * Holds the yes answers as type 0 SketchElements; elements1 above holds the no answers as type
     * 1.
     */
    private List elements0 = new ArrayList();

    /**
     * Iterators over candidates, originals, starts and ends. Padopen creates them, and every call
     * that advances them advances all four by one step, so the n-th value of each belongs to the
     * same candidate.
     */
    private Iterator iter;
    private Iterator iter2;
    private Iterator iter_start;
    private Iterator iter_end;

    private FileWriter outwriter1;
    private FileWriter outwriter2;

    /**
     * Stroke index and start and end vertex of the candidate now shown; these values go into the
     * next recorded SketchElement.
     */
    private int num,start,end;

    private Sketch s;

    /**
     * Static, because the save button's listener in main reads it to propose a save name. It holds
     * the path x until Padopen replaces it.
     */
    private static File inputFile;

    public CornerLabeler() {

        inputFile = new File("x");

        // Registers this panel as its own StrokeDataListener, so handleStroke receives the strokes
        // it reports.
        addStrokeDataListener(this);
        setOpaque(true);
        setBackground(Color.white);
        setForeground(Color.black);


    }

    /**
     * Adds a reported stroke to m_strokes and repaints. Such strokes are not cut into candidates,
     * because only Padopen calls handleStroke2.
     */
    public void handleStroke(StrokeData stroke) {
        addStroke(stroke);
        repaint();
    }

    /**
     * Appends one entry to each of candidates, originals, starts and ends for every range
     * StrokeFeatures reports. num is the stroke's position in m_strokes and is stored so that each
     * candidate can be traced back to its stroke.
     */
    public void handleStroke2(StrokeData stroke, int num) {

        //get the candidate corners
        if(stroke.vertices.length > 3) {
            StrokeFeatures sf = new StrokeFeatures(stroke);
            int[][] cand = sf.getCornerCandidates();
            for(int c=0; c<cand.length; c++) {
                // Ranges are inclusive at both ends: a range {4, 9} gives len 6 and copies
                // vertices 4 to 9.
                int len = cand[c][1]-cand[c][0]+1;
                Vertex[] pts = new Vertex[len];
                int start = cand[c][0];
                int end = cand[c][1];
                starts.add(new Integer(start));
                ends.add(new Integer(end));
                for(int i=0; i<len;i++) {
                    pts[i] = stroke.vertices[start+i];
                }
                partial = new StrokeData(pts);
                addCandidate(partial);

                // remember original stroke num for each candidate
                originals.add(new Integer(num));
            }
        }
    }

    private void addStroke(StrokeData stroke) {
        m_strokes.add(stroke);
    }

    private void addCandidate(StrokeData partial) {
        candidates.add(partial);
    }

    /**
     * Paints all strokes in black first, then the source stroke in blue, then the candidate in
     * red, so the candidate is drawn over its own stroke.
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        Iterator it = m_strokes.iterator();
        while (it.hasNext()) {
            StrokeData sd = (StrokeData) it.next();
            g.setColor(Color.black);
            sd.paint(g);
        }
        // current and partial are unset until a file with candidates is opened
        try{
            g.setColor(Color.blue);
            current.paint(g);
            g.setColor(Color.red);
            partial.paint(g);
        }
        catch (java.lang.NullPointerException e) {
            }

    }

    /**
     * Records the shown candidate as type 0 (yes). If another candidate remains, it advances all
     * four iterators, looks up that candidate's stroke and repaints.
     */
    public void Padyes() {
            int type = 0;
            SketchElement se = new SketchElement(s, num, type, start, end);
            elements0.add(se);

            if (iter.hasNext()) {
                partial = (StrokeData) iter.next();
                num = ((Integer) iter2.next()).intValue();
                start = ((Integer) iter_start.next()).intValue();
                end = ((Integer) iter_end.next()).intValue();
                // redraw current stroke
                current = (StrokeData) m_strokes.get(num);
                repaint();
            }
    }

    /**
     * Works like Padyes but records type 1 in elements1. The order of the four next calls does not
     * matter, because each iterator walks its own list.
     */
    public void Padno() {
            int type = 1;
            SketchElement se = new SketchElement(s, num, type, start, end);
            elements1.add(se);
            if (iter.hasNext()) {
                num = ((Integer) iter2.next()).intValue();
                current = (StrokeData) m_strokes.get(num);
                start = ((Integer) iter_start.next()).intValue();
                end = ((Integer) iter_end.next()).intValue();

                partial = (StrokeData) iter.next();
                repaint();
            }
    }

    /**
     * Moves to the next candidate without recording anything, so a skipped candidate ends up in
     * neither elements list.
     */
    public void Padskip() {

            if (iter.hasNext()) {
                num = ((Integer) iter2.next()).intValue();
                current = (StrokeData) m_strokes.get(num);
                start = ((Integer) iter_start.next()).intValue();
                end = ((Integer) iter_end.next()).intValue();

                partial = (StrokeData) iter.next();
                repaint();
            }
    }

    /**
     * Writes type 0 elements first and then type 1, so the order of the file does not follow the
     * order of labeling. A failed write is reported to the user.
     */
    public void Padsave(File file) {

            //add all
            List elements = new ArrayList();
            elements.addAll(elements0);
            elements.addAll(elements1);
            LabeledSketch ls = new LabeledSketch(s, (ArrayList) elements);
            try {
                LabeledSketchWriter.writeLabeledSketchToFile(file, "test", ls);
            }
            catch(IOException ie) {
                JOptionPane.showMessageDialog(this, "Could not save labels: " + ie.getMessage(),
                                              "Save", JOptionPane.ERROR_MESSAGE);
                }

    }

    /**
     * Resets every list before loading, so labels from an earlier file never mix with the new one.
     * If loading fails, an error is reported, m_strokes stays the empty list and the sketch and
     * shown candidate are cleared, so nothing is shown.
     */
    public void Padopen(File file) {

            originals.clear();
            candidates.clear();
            m_strokes.clear();

            starts.clear();
            ends.clear();

            elements1.clear();
            elements0.clear();

            // inputFile is set before loading, so the next save proposes a name based on this file
            // even if loading fails.
            inputFile = file;
            String fileSaveName = file.getName();
            try {

                // The Sketch given to each SketchElement is built from this same list, so the
                // stroke indices in the labels match positions in the loaded file.
                m_strokes = StrokeReader.loadStrokes(file);
                s = new Sketch((ArrayList) m_strokes);
            }
            catch(IOException ie) {
                s = null;
                current = null;
                partial = null;
                repaint();
                JOptionPane.showMessageDialog(this, "Could not open file: " + ie.getMessage(),
                                              "Open", JOptionPane.ERROR_MESSAGE);
                }

            // Cuts each loaded stroke into candidates, passing its list position as the stroke
            // index. After a failed load the list is empty and nothing is added.
            int i=0;
            for (i=0; i<m_strokes.size(); i++) {
                    handleStroke2((StrokeData) m_strokes.get(i),i);
                }

            // The iterators are created only after every candidate has been added. ArrayList
            // iterators are fail-fast, so adding to the lists afterwards would make their next
            // calls throw.
            iter = candidates.iterator();
            iter2 = originals.iterator();

            iter_start = starts.iterator();
            iter_end = ends.iterator();

            // Shows the first candidate at once. If the file yields no candidates, the iterators
            // stay at their start and no new candidate is selected.
            if (iter.hasNext())  {
                num = ((Integer) iter2.next()).intValue();
                current = (StrokeData) m_strokes.get(num);
                partial = (StrokeData) iter.next();
                start = ((Integer) iter_start.next()).intValue();
                end = ((Integer) iter_end.next()).intValue();
                repaint();
            }


    }

    public static void main(String args[]) {
        System.setProperty("java.util.prefs.syncInterval","2000000");
        JFrame frame = new JFrame("SketchPad");
        JPanel buttons = new JPanel();
        JButton openButton = new JButton("Open");
        buttons.add(openButton);
        JButton yesButton = new JButton("yes");
        JButton noButton = new JButton("no");
        JButton skipButton = new JButton("skip");
        JButton saveButton = new JButton("save");
        buttons.add(noButton);
        buttons.add(yesButton);
        buttons.add(skipButton);
        buttons.add(saveButton);

        final CornerLabeler sketchPad = new CornerLabeler();

        saveButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JFileChooser chooser = new JFileChooser();
                    // Proposes the opened file's path with a trailing .drs turned into
                    // -labeled.drs, so a/b.drs becomes a/b-labeled.drs. A path without that ending
                    // is proposed unchanged.
                    String saveName = inputFile.getPath().replaceFirst("\\.drs$", "-labeled.drs");
                    chooser.setSelectedFile(new File(saveName));
                    if (chooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
                        File file = chooser.getSelectedFile();
                        sketchPad.Padsave(file);
                    }
                }
        });

        openButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JFileChooser chooser = new JFileChooser();
                    if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
                        File file = chooser.getSelectedFile();
                        sketchPad.Padopen(file);
                    }
                }
        });



        yesButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    sketchPad.Padyes();
                }
        });

        noButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    sketchPad.Padno();
                }
        });

        skipButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    sketchPad.Padskip();
                }
        });

        frame.getContentPane().add(sketchPad,BorderLayout.CENTER);
        frame.getContentPane().add(buttons,BorderLayout.SOUTH);
        frame.setSize(400,400);
        frame.setVisible(true);



        frame.addWindowListener(new WindowAdapter() {
                // Closing the window ends the whole program.
                public void windowClosing(WindowEvent e) { System.exit(0); }
        });
    }


}
