package edu.mit.util;

import cern.colt.list.DoubleArrayList;
import cern.colt.matrix.DoubleFactory2D;
import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.doublealgo.Statistic;
import cern.colt.matrix.impl.DenseDoubleMatrix1D;
import cern.colt.matrix.impl.DenseDoubleMatrix2D;
import cern.jet.math.Functions;

import hep.aida.bin.BinFunction1D;
import hep.aida.bin.BinFunctions1D;
import hep.aida.bin.DynamicBin1D;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

import ptolemy.plot.Histogram;
import ptolemy.plot.Plot;
import ptolemy.plot.PlotFrame;

/**
 * Static helpers that open a new ptolemy plot window or a Swing frame per call. Each window is
 * disposed when closed.
 */
public class PlotHelper {


    /**
     * @param elts values to wrap
     * @return the values as a single-column matrix
     */
    public static DoubleMatrix2D convertArray(DoubleArrayList elts) {
        return DoubleFactory2D.dense.make(Arrays.copyOf(elts.elements(), elts.size()), elts.size());
    }

    /**
     * Shows a histogram of the values in the bag.
     * @param title window title
     * @param bag values to plot
     * @param nBins number of bins
     */
    public static void plotValues(String title, DynamicBin1D bag, int nBins) {
        plotValues(title, Collections.singletonList(bag), nBins);
    }

    /**
     * Shows a histogram with one data set per bag.
     * @param title window title
     * @param bags values to plot
     * @param nBins number of bins
     */
    @SuppressWarnings("deprecation")
    public static void plotValues(String title, List<DynamicBin1D> bags,
            int nBins) {
        // Uses -MAX_VALUE, not Double.MIN_VALUE (the smallest positive double), so the first value
        // of any bag replaces both bounds.
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (DynamicBin1D bag : bags) {
            // Trimming makes the bag's backing buffer exactly its size before min, max and
            // elements are read.
            bag.trimToSize();
            min = Math.min(min, bag.min());
            max = Math.max(max, bag.max());
        }
        // One bin width covers the combined range of all bags. For example, min 0, max 10 and
        // nBins 5 give w = 2 and offset 1.
        double w = (max - min) / nBins;
        Histogram h = new Histogram();
        h.setBinWidth(w);
        h.setBinOffset(w / 2);
        // Data set i is the bag at list index i, so each bag is drawn as its own series.
        for (int i = 0; i < bags.size(); i++) {
            bags.get(i).trimToSize();
            for (double val : bags.get(i).elements().elements()) {
                h.addPoint(i, val);
            }
        }
        PlotFrame f = new PlotFrame(title, h);
        f.setDefaultCloseOperation(PlotFrame.DISPOSE_ON_CLOSE);
        f.setVisible(true);
    }


    /**
     * Shows a histogram with one data set per column, ranging over all values.
     * @param title window title
     * @param rows values to plot
     * @param nBins number of bins
     */
    public static void plotValues(String title, DoubleMatrix2D rows, 
            int nBins) {
        // The result has one column per input column. Row 0 holds each column's minimum and row 1
        // each column's maximum.
        DoubleMatrix2D minMax = new DenseDoubleMatrix2D(2, rows.columns());
        Statistic.aggregate(rows, 
                new BinFunction1D[]{BinFunctions1D.min, BinFunctions1D.max}, 
                minMax);
        // The overall range is the smallest of the minimums and the largest of the maximums.
        double min = Statistic.bin(minMax.viewRow(0)).min();
        double max = Statistic.bin(minMax.viewRow(1)).max();
        plotValues(title, rows, nBins, min, max);
    }

    /**
     * Shows a histogram with one data set per column.
     * @param title window title
     * @param rows values to plot
     * @param nBins number of bins
     * @param min lower end of the range
     * @param max upper end of the range
     */
    public static void plotValues(String title, DoubleMatrix2D rows, 
            int nBins,
            double min, double max) {
        double w = (max - min) / nBins;
        Histogram h = new Histogram();
        h.setBinWidth(w);
        h.setBinOffset(w / 2);
        // Data set i is column i of the matrix.
        for (int i = 0; i < rows.columns(); i++) {
            DoubleMatrix1D values = rows.viewColumn(i);
            for (double val : values.toArray()) {
                h.addPoint(i, val);
            }
        }
        PlotFrame f = new PlotFrame(title, h);
        f.setDefaultCloseOperation(PlotFrame.DISPOSE_ON_CLOSE);
        f.setVisible(true);
    }

    /**
     * Plots the values against their index.
     * @param title window title
     * @param vals values to plot
     */
    public static void plotValues(String title, Collection<Double> vals) {
        plotValues(title, new DenseDoubleMatrix1D(CollectionUtils
                .makeDoubleArray(vals)));
    }

    /**
     * Plots the values against their index.
     * @param title window title
     * @param vals values to plot
     */
    public static void plotValues(String title, DoubleMatrix1D vals) {
        Plot p = new Plot();
        for (int i = 0; i < vals.size(); i++) {
            double y = vals.get(i);
            // All points go into data set 0 with x equal to the index, and each point is joined to
            // the previous one.
            p.addPoint(0, i, y, true);
        }
        PlotFrame f = new PlotFrame(title, p);
        f.setDefaultCloseOperation(PlotFrame.DISPOSE_ON_CLOSE);
        f.setVisible(true);
    }

    /**
     * Plots the values against their index.
     * @param title window title
     * @param vals values to plot
     */
    public static void plotValues(String title, double[] vals) {
        plotValues(title, new DenseDoubleMatrix1D(vals));
    }

    /**
     * Plots points whose x values are in row 0 and y values in row 1.
     * @param title window title
     * @param vals 2xn matrix of points
     */
    public static void plotValues(String title, DoubleMatrix2D vals) {
        // Row 0 holds x values and row 1 holds y values, so any other row count is rejected before
        // a window opens.
        if (vals.rows() != 2) {
            throw new IndexOutOfBoundsException(
                    "bad dimensions of vals, should be 2xn: " + vals);
        }
        Plot p = new Plot();
        for (int i = 0; i < vals.columns(); i++) {
            double x = vals.get(0, i);
            double y = vals.get(1, i);
            p.addPoint(0, x, y, true);
        }
        PlotFrame f = new PlotFrame(title, p);
        f.setDefaultCloseOperation(PlotFrame.DISPOSE_ON_CLOSE);
        f.setVisible(true);
    }

    /**
     * Shows the matrix as a grid of colored cells, from red (min) to blue (max).
     * @param vals values to show
     * @param title window title
     * @param winWidth window width
     * @param winHeight window height
     * @param cellWidth width of a cell, or 0 to fit the window
     * @param cellHeight height of a cell, or 0 to fit the window
     */
    public static void plotAsImage(final DoubleMatrix2D vals, String title, int winWidth, 
            int winHeight, final double cellWidth, final double cellHeight) {
        // The range is computed once here. Every later repaint scales the values against these two
        // numbers.
        final double max = vals.aggregate(Functions.max, Functions.identity);
        final double min = vals.aggregate(Functions.min, Functions.identity);
        JFrame f = new JFrame(title);
        f.add(new JPanel() {
            public void paint(Graphics graphics) {
                Graphics2D g = (Graphics2D) graphics;
                final int rows = vals.rows();
                final int cols = vals.columns();
                // 0 means fit the panel. getHeight() / rows is integer division, so a
                // 400-pixel-high panel with 3 rows gives 133-pixel cells and leaves 1 pixel
                // unused.
                final double h = cellHeight == 0 ? getHeight() / rows : cellHeight;
                final double w = cellWidth == 0 ? getWidth() / cols : cellWidth;
                for (int row = 0; row < vals.rows(); row++) {
                    for (int col = 0; col < vals.columns(); col++) {
                        // c runs from 0 at min to 1 at max, so min paints pure red (1, 0, 0) and
                        // max pure blue (0, 0, 1).
                        float c = (float) ((vals.get(row, col) - min) / (max - min));
                        g.setColor(new Color(1 - c, 0, c));
                        g.fill(new Rectangle2D.Double(col * w, row * h, w, h));
                    }
                }
            }
        });
        f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        f.setSize(winWidth, winHeight);
        f.setVisible(true);
    }

  
    public static void main(String[] args) {
    }
}
