package ptolemy.plot;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * Stand-in for Ptolemy's PlotBox (the plot library is not served): a Swing panel with the axes,
 * y range and data-set colours that Plot and Histogram draw their data into.
 */
public abstract class PlotBox extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final Color[] DEFAULT_COLORS = { Color.red, Color.blue, new Color(0, 150, 0),
        Color.magenta, Color.orange, Color.cyan, Color.black, Color.gray };

    private Color[] m_colors = DEFAULT_COLORS;
    private Font m_labelFont = new Font("SansSerif", Font.PLAIN, 10);
    private double m_yMin = Double.NaN, m_yMax = Double.NaN;

    protected PlotBox() {
        setBackground(Color.white);
        setPreferredSize(new Dimension(500, 300));
    }

    /** Fixes the y range; without it the range follows the data. */
    public void setYRange(double min, double max) {
        m_yMin = min;
        m_yMax = max;
        repaint();
    }

    /** Font of the tick labels, given as "name-style-size" (a size of 1 or less keeps 10). */
    public void setLabelFont(String name) {
        Font f = Font.decode(name);
        m_labelFont = f.getSize() > 1 ? f : f.deriveFont(10f);
        repaint();
    }

    /** Colours of data sets 0, 1, ...; they repeat when there are more sets. */
    public void setColors(Color[] colors) {
        m_colors = colors == null || colors.length == 0 ? DEFAULT_COLORS : colors.clone();
        repaint();
    }

    protected Color colorOf(int dataset) {
        return m_colors[dataset % m_colors.length];
    }

    /** The data bounds as {xMin, xMax, yMin, yMax}, or null when there is no data. */
    protected abstract double[] dataBounds();

    /** Draws the data through the given mapping. */
    protected abstract void paintData(Graphics2D g, Mapping m);

    /** Maps data coordinates into the plotting rectangle. */
    protected static final class Mapping {
        final double xMin, xMax, yMin, yMax;
        final int left, top, width, height;

        Mapping(double xMin, double xMax, double yMin, double yMax, int left, int top, int width, int height) {
            this.xMin = xMin;
            this.xMax = xMax;
            this.yMin = yMin;
            this.yMax = yMax;
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }

        int x(double x) {
            return left + (int)Math.round((x - xMin) / (xMax - xMin) * width);
        }

        int y(double y) {
            return top + height - (int)Math.round((y - yMin) / (yMax - yMin) * height);
        }
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g = (Graphics2D)graphics.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setFont(m_labelFont);
        FontMetrics fm = g.getFontMetrics();
        int left = 50, top = 10;
        int width = Math.max(10, getWidth() - left - 15);
        int height = Math.max(10, getHeight() - top - fm.getHeight() - 10);

        double[] b = dataBounds();
        if (b == null) {
            b = new double[] { 0, 1, 0, 1 };
        }
        double xMin = b[0], xMax = b[1];
        double yMin = Double.isNaN(m_yMin) ? b[2] : m_yMin, yMax = Double.isNaN(m_yMax) ? b[3] : m_yMax;
        if (xMax <= xMin) { xMax = xMin + 1; }
        if (yMax <= yMin) { yMax = yMin + 1; }
        Mapping m = new Mapping(xMin, xMax, yMin, yMax, left, top, width, height);

        // axes box and tick labels at the ends and the middle
        g.setColor(Color.lightGray);
        g.drawRect(left, top, width, height);
        g.setColor(Color.black);
        // Only three tick labels per axis and no grid, title or legend, unlike Ptolemy's PlotBox.
        for (int i = 0; i <= 2; i++) {
            double xv = xMin + (xMax - xMin) * i / 2, yv = yMin + (yMax - yMin) * i / 2;
            String xs = format(xv), ys = format(yv);
            g.drawString(xs, m.x(xv) - fm.stringWidth(xs) / 2, top + height + fm.getAscent() + 2);
            g.drawString(ys, left - fm.stringWidth(ys) - 4, m.y(yv) + fm.getAscent() / 2);
        }
        g.clipRect(left, top, width + 1, height + 1);
        paintData(g, m);
        g.dispose();
    }

    private static String format(double v) {
        if (v == Math.rint(v) && Math.abs(v) < 1e9) {
            return Long.toString((long)v);
        }
        return String.format("%.3g", v);
    }
}
