/*
 * Draws each edge as a line and each node as a 90 x 30 oval centred on its position, filled with
 * the Color constant its "color" attribute names, or light grey. The scale comes from
 * setScaleToSize or, with setScaleToFit, is recomputed from the panel's size on each paint. A
 * click is divided by the scale and reported to a copy of the listener list for the first node
 * whose oval's box contains it.
 */
package att.grappa;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Stand-in for Grappa's graph view: draws the nodes of a Graph as labelled ovals (filled with
 * their "color" attribute) joined by its edges, scaled to a requested size, and tells its
 * listeners which node is clicked.
 */
public class GrappaPanel extends JPanel
{
    private final Graph graph;
    private final List<GrappaListener> listeners = new ArrayList<GrappaListener>();
    private double scale = 1.0;
    private boolean scaleToFit = false;

    public GrappaPanel(Graph graph)
    {
        this.graph = graph;
        setBackground(Color.white);
        setPreferredSize(naturalSize());
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                Graph.Node n = nodeAt(e.getX() / scale, e.getY() / scale);
                if (n != null)
                    for (GrappaListener l : new ArrayList<GrappaListener>(listeners))
                        l.grappaClicked(GrappaPanel.this, n.name, e.getClickCount());
            }
        });
    }

    public Graph getGraph()
    {
        return graph;
    }

    public void addGrappaListener(GrappaListener listener)
    {
        if (listener != null)
            listeners.add(listener);
    }

    private Dimension naturalSize()
    {
        double w = 0, h = 0;
        for (Graph.Node n : graph.getNodes()) {
            w = Math.max(w, n.position.x + 60);
            h = Math.max(h, n.position.y + 30);
        }
        return new Dimension((int)w, (int)h);
    }

    /**
     * Scales the drawing so that the graph fits the size.
     */
    public void setScaleToSize(Dimension size)
    {
        Dimension natural = naturalSize();
        if (size == null || natural.width == 0 || natural.height == 0)
            return;
        scale = Math.min(size.getWidth() / natural.width, size.getHeight() / natural.height);
        setPreferredSize(new Dimension((int)(natural.width * scale), (int)(natural.height * scale)));
        revalidate();
    }

    /**
     * When set, the drawing is scaled to fill the panel's current size.
     */
    public void setScaleToFit(boolean scaleToFit)
    {
        this.scaleToFit = scaleToFit;
        repaint();
    }

    private Graph.Node nodeAt(double x, double y)
    {
        for (Graph.Node n : graph.getNodes())
            if (Math.abs(n.position.x - x) <= 45 && Math.abs(n.position.y - y) <= 15)
                return n;
        return null;
    }

    private static Color color(String name)
    {
        if (name == null)
            return Color.lightGray;
        try {
            return (Color)Color.class.getField(name.toLowerCase()).get(null);
        } catch (Exception e) {
            return Color.lightGray;
        }
    }

    protected void paintComponent(Graphics g0)
    {
        super.paintComponent(g0);
        if (scaleToFit && getWidth() > 0 && getHeight() > 0) {
            Dimension natural = naturalSize();
            if (natural.width > 0 && natural.height > 0)
                scale = Math.min((double)getWidth() / natural.width, (double)getHeight() / natural.height);
        }
        Graphics2D g = (Graphics2D)g0.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.scale(scale, scale);
        for (Graph.Edge e : graph.getEdges()) {
            g.setColor(e.attributes.containsKey("color") ? color(e.attributes.get("color")) : Color.black);
            g.drawLine((int)e.tail.position.x, (int)e.tail.position.y, (int)e.head.position.x, (int)e.head.position.y);
        }
        FontMetrics fm = g.getFontMetrics();
        for (Graph.Node n : graph.getNodes()) {
            int x = (int)n.position.x, y = (int)n.position.y;
            g.setColor(color(n.attributes.get("color")));
            g.fillOval(x - 45, y - 15, 90, 30);
            g.setColor(Color.black);
            g.drawOval(x - 45, y - 15, 90, 30);
            String label = n.getLabel();
            g.drawString(label, x - fm.stringWidth(label) / 2, y + fm.getAscent() / 2 - 2);
        }
        g.dispose();
    }
}
