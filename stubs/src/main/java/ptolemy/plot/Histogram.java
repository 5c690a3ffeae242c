package ptolemy.plot;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Stand-in for Ptolemy's Histogram (the plot library is not served): values in numbered data
 * sets are counted into bins of the set width, bin k covering [offset + (k-0.5)w, offset +
 * (k+0.5)w), and each set's counts are drawn as bars.
 */
public class Histogram extends PlotBox {

    private static final long serialVersionUID = 1L;

    private double m_binWidth = 1.0;
    private double m_binOffset = 0.5;
    private final List<List<Double>> m_values = new ArrayList<List<Double>>();

    public void setBinWidth(double width) {
        if (width > 0 && !Double.isInfinite(width)) {
            m_binWidth = width;
        }
        repaint();
    }

    public void setBinOffset(double offset) {
        m_binOffset = offset;
        repaint();
    }

    /** Adds one value to the data set. */
    public synchronized void addPoint(int dataset, double value) {
        while (m_values.size() <= dataset) {
            m_values.add(new ArrayList<Double>());
        }
        m_values.get(dataset).add(value);
        repaint();
    }

    /** The counts of the data set by bin number. */
    public synchronized TreeMap<Integer, Integer> getCounts(int dataset) {
        TreeMap<Integer, Integer> counts = new TreeMap<Integer, Integer>();
        if (dataset >= m_values.size()) {
            return counts;
        }
        for (double v : m_values.get(dataset)) {
            int bin = (int)Math.floor((v - m_binOffset) / m_binWidth + 0.5);
            Integer c = counts.get(bin);
            counts.put(bin, c == null ? 1 : c + 1);
        }
        return counts;
    }

    /** Centre of bin k. */
    public double getBinCenter(int bin) {
        return m_binOffset + bin * m_binWidth;
    }

    @Override
    protected synchronized double[] dataBounds() {
        double[] b = null;
        for (int s = 0; s < m_values.size(); s++) {
            for (java.util.Map.Entry<Integer, Integer> e : getCounts(s).entrySet()) {
                double x = getBinCenter(e.getKey());
                if (b == null) {
                    b = new double[] { x, x, 0, e.getValue() };
                } else {
                    b[0] = Math.min(b[0], x);
                    b[1] = Math.max(b[1], x);
                    b[3] = Math.max(b[3], e.getValue());
                }
            }
        }
        if (b != null) {
            b[0] -= m_binWidth / 2;
            b[1] += m_binWidth / 2;
        }
        return b;
    }

    @Override
    protected synchronized void paintData(Graphics2D g, Mapping m) {
        int sets = Math.max(1, m_values.size());
        for (int s = 0; s < m_values.size(); s++) {
            g.setColor(colorOf(s));
            for (java.util.Map.Entry<Integer, Integer> e : getCounts(s).entrySet()) {
                double c = getBinCenter(e.getKey());
                // the sets share each bin side by side
                double x0 = c - m_binWidth / 2 + m_binWidth * s / sets;
                int left = m.x(x0), right = m.x(x0 + m_binWidth / sets);
                int top = m.y(e.getValue()), bottom = m.y(0);
                g.fillRect(left, top, Math.max(1, right - left - 1), bottom - top);
            }
        }
    }
}
