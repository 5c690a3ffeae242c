package ptolemy.plot;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Ptolemy's Plot (the plot library is not served): x/y points in numbered data
 * sets, drawn as dots, joined to the previous point of their set when added "connected", or as
 * bars from zero.
 */
public class Plot extends PlotBox {

    private static final long serialVersionUID = 1L;

    /** One point of a data set. */
    private static final class DataPoint {
        final double x, y;
        final boolean connected;

        DataPoint(double x, double y, boolean connected) {
            this.x = x;
            this.y = y;
            this.connected = connected;
        }
    }

    private final List<List<DataPoint>> m_sets = new ArrayList<List<DataPoint>>();
    private boolean m_connected = true;
    private boolean m_bars = false;

    /** Whether points are joined by lines (the connected flag of addPoint still applies). */
    public void setConnected(boolean connected) {
        m_connected = connected;
        repaint();
    }

    /** Whether each point is drawn as a bar from zero. */
    public void setBars(boolean bars) {
        m_bars = bars;
        repaint();
    }

    /** Adds the point (x, y) to the data set; connected joins it to the set's previous point. */
    public synchronized void addPoint(int dataset, double x, double y, boolean connected) {
        while (m_sets.size() <= dataset) {
            m_sets.add(new ArrayList<DataPoint>());
        }
        m_sets.get(dataset).add(new DataPoint(x, y, connected));
        repaint();
    }

    @Override
    protected synchronized double[] dataBounds() {
        double[] b = null;
        for (List<DataPoint> set : m_sets) {
            for (DataPoint p : set) {
                double y0 = m_bars ? Math.min(0, p.y) : p.y, y1 = m_bars ? Math.max(0, p.y) : p.y;
                if (b == null) {
                    b = new double[] { p.x, p.x, y0, y1 };
                } else {
                    b[0] = Math.min(b[0], p.x);
                    b[1] = Math.max(b[1], p.x);
                    b[2] = Math.min(b[2], y0);
                    b[3] = Math.max(b[3], y1);
                }
            }
        }
        if (b != null && m_bars) {
            b[0] -= 0.5;
            b[1] += 0.5;
        }
        return b;
    }

    @Override
    protected synchronized void paintData(Graphics2D g, Mapping m) {
        for (int s = 0; s < m_sets.size(); s++) {
            g.setColor(colorOf(s));
            DataPoint prev = null;
            for (DataPoint p : m_sets.get(s)) {
                int px = m.x(p.x), py = m.y(p.y);
                if (m_bars) {
                    // Bars are a fixed 0.8 x-units wide and every set draws at the same x, unlike
                    // Ptolemy's Plot, which takes a bar width and a per-set offset.
                    int half = Math.max(1, (m.x(p.x + 0.4) - m.x(p.x - 0.4)) / 2);
                    int zero = m.y(0);
                    g.fillRect(px - half, Math.min(py, zero), 2 * half, Math.abs(zero - py));
                } else {
                    g.fillOval(px - 2, py - 2, 4, 4);
                }
                if (prev != null && m_connected && p.connected) {
                    g.drawLine(m.x(prev.x), m.y(prev.y), px, py);
                }
                prev = p;
            }
        }
    }
}
