/*
 * A Swing sketch panel that listens to its own strokes and draws analyses of each one on top of
 * the sketch. Each finished stroke is logged with a classifier result, added whole as a polygon
 * shape, and then split by a min-cut over pairwise edge similarities. Each resulting group of
 * edges is added as one composite shape. All shapes collect in one list that paintComponent draws
 * in insertion order, cycling through the palette, until resetSurface clears it. main wraps the
 * panel in a frame with a Reset button.
 */
package edu.mit.sketch.system.data;

import edu.mit.sketch.geom.CompositeGeometricObject;
import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Polygon;
import edu.mit.sketch.geom.Vertex;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.toolkit.SimpleClassifier3;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeDataListener;
import edu.mit.sketch.ui.SketchPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class StrokeTester extends SketchPanel implements StrokeDataListener
{
    private static final Logger LOG = Logging.DATA;

    /**
     * Twenty-four colors, picked by shape index modulo the length, so the 25th shape drawn reuses
     * red.
     */
    public static final Color[] COLORS = {Color.red, Color.green, Color.orange, Color.cyan,
                                          Color.gray, Color.magenta, Color.pink, Color.yellow, Color.black,
                                          Color.red.darker(), Color.green.darker(), Color.orange.darker(),
                                          Color.cyan.darker(), Color.magenta.darker(), Color.pink.darker(),
                                          Color.darkGray.darker(), Color.yellow.darker(),
                                          Color.red.darker().darker(), Color.green.darker().darker(),
                                          Color.orange.darker().darker(), Color.cyan.darker().darker(),
                                          Color.magenta.darker().darker(), Color.pink.darker().darker(),
                                          Color.yellow.darker().darker()};

    /**
     * GeometricObject instances in the order they were added; the list grows with every stroke
     * until resetSurface.
     */
    private List m_shapes;


    public StrokeTester()
    {
        m_shapes = new ArrayList();
        // Registering itself routes strokes drawn on this panel back into handleStroke.
        this.addStrokeDataListener(this);
        this.setOpaque(true);
        setBackground(Color.white);
        setForeground(Color.black);
    }

    /**
     * Adds the raw stroke before its segments, so every segment is painted after the raw stroke
     * and in a later color.
     */
    public void handleStroke(StrokeData stroke)
    {
        // Try the simple classifier
        SimpleClassifier3 c = new SimpleClassifier3(stroke);
        LOG.debug("original classification: "+c.classify());
        // Do the original
        this.addShape(stroke.getDataPoints());
        // Segment with the min-cut algorithm
        this.segmentStroke(stroke);
        // Try someting else
        this.plot3dTrajectory(stroke.vertices);
        this.repaint();
    }

    private void plot3dTrajectory(Vertex[] points) {
        String x="[";
        String y="[";
        String t="[";
        for (int i=0; i<points.length; i++) {
            x += points[i].x + " ";
            y += points[i].y + " ";
            t += points[i].time_stamp + " ";
        }
        x += "]";
        y += "]";
        t += "]";
        String s = "x="+x+";y="+y+";t="+t+";";
        s += "m=[x',y',t'];";
        s += "stdr = std(m);";
        s += "sr = m./repmat(stdr,size(m,1),1);";
        s += "[pcs,newdata,variances,t2] = princomp(sr);";
        s += "plot(m(:,1),m(:,2));";
    }

    /**
     * Try to segment the given stroke with the minCut algorithm.
     * @param stroke the stroke to segment
     */
    private void segmentStroke(StrokeData stroke) {
        // A polygon of k vertices has k-1 edges, so w holds one row and one column per edge.
        int n = stroke.getNumVertices()-1;
        Polygon p = stroke.getDataPoints();
        ArrayList edges = new ArrayList();
        double w[][] = new double[n][n];
        for (int i=0; i<n; i++) {
            Line l1 = p.getEdge(i);
            edges.add(l1);
            for (int j=0; j<n; j++) {
                p.getEdge(j);
                if (i == j) {
                    w[i][j] = 1;
                } else {
                    // Edges far apart in the stroke score lower; for example, with n=10, i=2 and
                    // j=4 the factor is (8/10)^2=0.64.
                    double dist = Math.pow((((double)n-Math.abs((double)i-j))/(double)n),2);
                    // Scales the distance factor by cos² of the difference between stroke.d[i] and
                    // stroke.d[j]; with equal entries the weight stays at 0.64, and with a
                    // difference of π/2 it drops to 0.
                    w[i][j] = Math.pow(Math.cos(stroke.d[(i)]-stroke.d[(j)]),2)*dist;
                }
            }
        }
        MinCutSimilarity minCut = new MinCutSimilarity(true, null);
        // Whatever the prompt returns goes straight into doMinCut, including NaN when the dialog
        // is cancelled or the input does not parse.
        double maxCutWeight = this.getSensitivity("What is the max cut-weight to keep recursing?", 0.8);
        SegmentationTree tree = minCut.doMinCut(w, maxCutWeight);
        // Get the sets of lines
        ArrayList lines = tree.getSets(edges);
        for (Iterator it=lines.iterator(); it.hasNext(); ) {
            ArrayList lineSet = (ArrayList) it.next();
            CompositeGeometricObject line = new CompositeGeometricObject(lineSet);
            this.m_shapes.add(line);
        }
        LOG.debug("num parts: "+lines.size());
    }




    private void addShape(GeometricObject shape)
    {
        m_shapes.add(shape);
    }

    public void paintComponent(Graphics g)
    {
      super.paintComponent(g);
      int i=0;
      for (Iterator it=this.m_shapes.iterator(); it.hasNext(); ) {
          // Uses the running index before incrementing it, so the first shape gets red and each
          // later shape gets the next color.
          g.setColor(COLORS[i++ % COLORS.length]);
          GeometricObject shape = (GeometricObject) it.next();
          shape.paint(g);
      }
    }

    public void resetSurface()
    {
        // Clearing and repainting removes every drawn analysis.
        m_shapes.clear();
        repaint();
    }

    private double getSensitivity(String prompt, double defaultVal) {
        // Pre-fills the dialog with the default, so pressing OK without editing returns that
        // value.
        String sensitivity = JOptionPane.showInputDialog(this, prompt, new Double(defaultVal));
        if (sensitivity == null) {
            // A null return means the dialog was cancelled, which maps to NaN as an invalid-input
            // marker.
            return Double.NaN;
        }
        double toReturn;
        try {
            toReturn = Double.parseDouble(sensitivity);
        } catch(NumberFormatException e) {
            return Double.NaN;
        }
        return toReturn;
    }

    /**
     * Logging starts before any component is built, so log calls made while strokes are handled
     * have output configured.
     */
    public static void main(String[] args)
    {
        Logging.startLogging();
        JFrame frame = new JFrame("StrokeTester");
        // Add in the button panel
        JPanel buttons = new JPanel();
        JButton resetButton = new JButton("Reset");
        buttons.add(resetButton);

        // Now the tester
        final StrokeTester tester = new StrokeTester();
        // Add the action for the button
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tester.resetSurface();
            }});
        // Add both components
        frame.getContentPane().add(tester, BorderLayout.CENTER);
        frame.getContentPane().add(buttons, BorderLayout.SOUTH);
        // Set size and show
        frame.setSize(400,400);
        frame.setVisible(true);
        // Closing the window ends the JVM.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

}
