/*
 * Builds, for a template context set and an image context set, a matrix of shape-context matching
 * costs with one row per template feature and one column per image feature, plus a same-sized
 * matrix of the orientation that goes with each cost. Each cost is the lower of two comparisons,
 * against the template's contexts and against its rotated contexts, and the orientation follows
 * the same choice. The cheapest column of every row is found once in the constructor, and the
 * best-cost and best-orientation getters read through it. Two Swing views display the matrices.
 */
package edu.mit.sketch.messy;

import cern.colt.function.DoubleDoubleFunction;
import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.doublealgo.Statistic;
import cern.colt.matrix.impl.DenseDoubleMatrix2D;
import cern.jet.math.Functions;

import edu.mit.sketch.util.AngleUtils;
import edu.mit.util.PlotHelper;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Calculates the best matches (with angle for two shapes) using shape context
 */
public class MatchSet {
    private ContextSet m_template;
    private ContextSet m_image;
    /**
     * Rows are template features and columns image features; filled once by calculateCosts.
     */
    private DoubleMatrix2D m_costs;
    /**
     * Same indexing as m_costs, holding the image angle minus whichever template angle gave the
     * kept cost.
     */
    private DoubleMatrix2D m_orientations;
    
    // vector that for each index, gives which column 
    // contains its best match
    private ArrayList <Integer> m_bestColumns;
    
    public MatchSet(ContextSet template, ContextSet image) {
        m_template = template;
        m_image = image;
        m_costs = new DenseDoubleMatrix2D(template.getNumFeatures(), image.getNumFeatures());
        m_orientations = new DenseDoubleMatrix2D(template.getNumFeatures(), image.getNumFeatures());
        // calculateCosts must run first, since calculateBestColumns reads the filled m_costs.
        calculateCosts();
        calculateBestColumns();
    }
    
    private void calculateBestColumns() {
        m_bestColumns = new ArrayList<Integer>(m_costs.rows());
        
        for (int row = 0; row < m_costs.rows(); row++) {
            // If no cost in the row is below infinity (no columns, or only NaN or infinite costs),
            // -1 is stored for that row.
            int minCol = -1;
            double minCost = Double.POSITIVE_INFINITY;
            
            for (int col = 0; col < m_costs.columns(); col++) {
                double cost = m_costs.get(row, col);
                // The strict comparison keeps the lowest column among equal costs.
                if (cost < minCost) {
                    minCost = cost;
                    minCol = col;
                }
            }
            m_bestColumns.add(minCol);
        }
    }
    
    /**
     * Just gets the best cost for a template index
     * 
     * @param tmpPt index
     * @return cost
     */
    public double getBestCost(int tmpPt) {
        // Reads the column cached by calculateBestColumns, so no row is rescanned.
        return m_costs.get(tmpPt, m_bestColumns.get(tmpPt));
    }
    
    /**
     * Returns a vector for which the indices correspond to the rows of the
     * matrix but the values in the vector are the actual costs
     */
    public ArrayList<Double> getBestCostVector() {
        ArrayList<Double> vector = new ArrayList<Double>(m_costs.rows());
        for (int i = 0; i < m_costs.rows(); i++) {
            vector.add(getBestCost(i));
        }
        return vector;
    }
    
    public double getOrientationForBestCost(int tmpPt) {
        // Uses the same cached column as getBestCost, so the orientation belongs to that cost.
        return m_orientations.get(tmpPt, m_bestColumns.get(tmpPt));
    }
    
    public ArrayList<Double> getOrientationForBestCostVector() {
        ArrayList<Double> vector = new ArrayList<Double>(m_costs.rows());
        for (int i = 0; i < m_costs.rows(); i++) {
            vector.add(getOrientationForBestCost(i));
        }
        return vector;
    }
    
    private void calculateCosts() {
        // grab the things we need
        DoubleMatrix2D tmpCtxs         = m_template.getContexts();
        DoubleMatrix2D imgCtxs         = m_image.getContexts();
        DoubleMatrix2D tmpCtxsRotated  = m_template.getRotatedContexts();
        DoubleMatrix1D imgCtxAngles    = m_image.getAngles();
        DoubleMatrix1D tmpCtxAngles    = m_template.getAngles();
        DoubleMatrix1D tmpCtxAnglesRotated = m_template.getRotatedAngles();
        
        // save the best two and then choose the lowest of the two.
        
        // doing the rows separately means that we only need to grab the 
        // tmp row and rotated tmp row once rather than every iteration
        for (int tmpI = 0; tmpI < tmpCtxs.rows(); tmpI++) {
            // Row views are taken once per template feature and reused for every image feature.
            DoubleMatrix1D tmpRow = tmpCtxs.viewRow(tmpI);
            DoubleMatrix1D tmpRowRotated = tmpCtxsRotated.viewRow(tmpI);
            for (int imgI = 0; imgI < imgCtxs.rows(); imgI++) {
                DoubleMatrix1D imgRow = imgCtxs.viewRow(imgI);
                double cost = squareDist(tmpRow, imgRow);
                double costRotated = squareDist(tmpRowRotated, imgRow);
                // On equal costs the rotated context wins.
                if (cost < costRotated) {
                    m_costs.set(tmpI, imgI, cost);
                    m_orientations.set(tmpI, imgI, 
                            AngleUtils.fixTheta(imgCtxAngles.get(imgI) - tmpCtxAngles.get(tmpI)));
                } else {
                    m_costs.set(tmpI, imgI, costRotated);
                    m_orientations.set(tmpI, imgI, 
                            AngleUtils.fixTheta(imgCtxAngles.get(imgI) - tmpCtxAnglesRotated.get(tmpI)));
                }
            }
        }
    }
    
    public double squareDist(DoubleMatrix1D tmp, DoubleMatrix1D img) {
        // amount to divide each thing by
        final double iSum = img.zSum();
        final double tSum = tmp.zSum();
                
        final DoubleDoubleFunction dist = new DoubleDoubleFunction() {
            public double apply(double x, double y) {
                x = x/tSum;
                y = y/iSum;
                // EPSILON keeps a bin that is empty in both histograms from evaluating 0/0.
                return (x-y)*(x-y)/(x + y + Constants.EPSILON);
            }
        };
        
        // Halved chi-square: tmp {1,1} and img {2,0} normalize to {0.5,0.5} and {1,0}, giving
        // (0.25/1.5 + 0.25/0.5)/2 ≈ 0.333. For non-negative bins the result lies between 0 and 1.
        return tmp.aggregate(img, Functions.plus, dist)/2;
    }
    
    public double getCost(int imgPt, int tmpPt) {
        // Reads row imgPt and column tmpPt of m_costs, whose rows are template features and
        // columns image features.
        return m_costs.get(imgPt, tmpPt);
    }
    
    public void showCosts(String title) {
        JFrame f = new JFrame(title);
        
        f.add(new JPanel() {
            public void paint(Graphics g1d) {
                Graphics2D g = (Graphics2D) g1d;
                int rows = m_costs.rows();
                int cols = m_costs.columns();
                // Each matrix entry is drawn as a 3 by 3 pixel cell at column*w, row*h.
                double h = 3;
                double w = h;
                for (int row = 0; row < rows; row++) {
                    double min = Statistic.bin(m_costs.viewRow(row)).min();
                    for (int col = 0; col < cols; col++) {
                        float c = (float) m_costs.get(row, col);
                        // Every entry equal to its row's minimum is green, so ties give several
                        // green cells in one row.
                        if (m_costs.get(row, col) == min) {
                            g.setColor(Color.green);
                        } else {                        
                        // Color's float constructor needs values from 0 to 1, which the halved
                        // chi-square of non-negative histograms keeps; high cost leans blue, low
                        // cost leans red.
                        g.setColor(new Color(1-c, 0, c));
                        }
                        g.fill(new Rectangle2D.Double(col*w, row*h, w, h));
                    }
                }
            }
        });
        f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        f.setSize(500, 500);
        f.setVisible(true);
    }
    
    public void showAngles(String title) {
        // chain(cos, div(2)) computes cos(a/2) for each entry, and assign writes these values into
        // m_orientations itself before they are plotted.
        PlotHelper.plotAsImage(m_orientations.assign(Functions.chain(Functions.cos, Functions.div(2))), 
                title, 500, 500, 3, 3);
                       
    }
}
