/*
 * JUnit 3 tests for the shape-context code: chi-square distance on two fixed histograms,
 * logarithmic radial bin edges, and the angular bin a single neighbour lands in when either the
 * neighbour's or the feature's direction turns. setUp runs before each test and sets a one-element
 * feature list, so calculateAllContexts yields one context row. main opens the Swing test runner.
 */
package edu.mit.sketch.messy;

import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.impl.DenseDoubleMatrix1D;
import cern.colt.matrix.impl.DenseDoubleMatrix2D;
import cern.jet.math.Functions;

import java.util.ArrayList;
import java.util.Collections;

import junit.framework.TestCase;
import junit.swingui.TestRunner;

public class MessyTest extends TestCase {
    private static final double PI = Math.PI;
    private ArrayList<Integer> m_features;
    private DoubleMatrix2D m_pts;
    private DoubleMatrix1D m_dirs;
    
    public static void main(String[] args) {
        TestRunner.run(MessyTest.class);
    }
    public MessyTest(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        m_features = new ArrayList<Integer>();
        // Only feature index 0 is used, so each expected result is a single row of four bins.
        Collections.addAll(m_features, 0);
           
    }
    
    public void testChiSquares() {
        DoubleMatrix1D tmp = new DenseDoubleMatrix1D(new double[]{6, 17, 13, 9, 5});
        // Subtracting 1 makes tmp {5,16,12,8,4} and img {12,4,6,15,8}; the expected distance must
        // match within 0.01.
        tmp.assign(Functions.minus(1));
        DoubleMatrix1D img = new DenseDoubleMatrix1D(new double[]{13, 5, 7, 16, 9});
        img.assign(Functions.minus(1));
        assertEquals(14.026, ShapeContextMatcher.chiSquares(tmp, img), 0.01);      
    }
    
    public void testRBins() {
        // Two bins between 10 and 100 give three edges spaced evenly in log10, at exponents 1, 1.5
        // and 2, so the middle edge is 10^1.5 ≈ 31.62.
        double[] bins = ShapeContext.makeRBinEdges(10, 100, 2);
        System.out.println(bins[0]);
        System.out.println(bins[1]);
        System.out.println(bins[2]);
        assertEquals(bins[0], 10, 0.00001);
        assertEquals(bins[1], Math.pow(10, 1.5), 0.00001);
        assertEquals(bins[2], 100, 0.000001);
    }

    
    
    private void runTest(double[][] pts, double[] dirs, double[][] result) {
        // Matrices are compared through Colt's matrix equals; the other numeric arguments are the
        // same in every case.
        assertEquals(new DenseDoubleMatrix2D(result),
                ShapeContextCalculator.calculateAllContexts(m_features, 
                        new DenseDoubleMatrix2D(pts), new DenseDoubleMatrix1D(dirs),
                        1, 4, 1, 1, 10, true));
    }
    
    public void testCalculateAllContexts() {
        // The four point sets differ only in one entry, which places the neighbour in a different
        // quarter around the feature.
        double[][] right = new double[][]{{0, 1},{0, 0}};
        double[][] top = new double[][]{{0, 0},{0, 1}};
        double[][] left = new double[][]{{0, -1},{0, 0}};
        double[][] bottom = new double[][]{{0, 0},{0, -1}};
        
        // The r arrays change only the second direction; the expected rows equal the unturned
        // ones, so that direction never moves the neighbour's bin.
        double[] r0 = new double[]{0, 0};
        double[] r1 = new double[]{0, PI/2};
        double[] r2 = new double[]{0, PI};
        double[] r3 = new double[]{0, (3 * PI)/2};
        double[] r4 = new double[]{0, 6.283169599216318};
        
        // The s arrays change only the first direction, which turns the histogram.
        double[] s1 = new double[]{PI/2, 0};
        double[] s2 = new double[]{PI, 0};
        double[] s3 = new double[]{(3 * PI)/2, 0};
        double[] s4 = new double[]{6.283169599216318, 0};
        
        // trivial cases first, to check direction
        runTest(right, r0, new double[][]{{0, 0, 0, 1}});
        runTest(top, r0, new double[][]{{1, 0, 0, 0}});
        runTest(left, r0, new double[][]{{0, 1, 0, 0}});
        runTest(bottom, r0, new double[][]{{0, 0, 1, 0}});
        
        // Rotate the pts only 
        runTest(right, r1, new double[][]{{0, 0, 0, 1}});
        runTest(top,   r2, new double[][]{{1, 0, 0, 0}});
        runTest(left,  r3, new double[][]{{0, 1, 0, 0}});        
        runTest(bottom, r4, new double[][]{{0, 0, 1, 0}});
        
        // rotate the histogram only
        runTest(right, s1, new double[][]{{0, 0, 1, 0}});
        runTest(top,   s1, new double[][]{{0, 0, 0, 1}});
        runTest(left,  s1, new double[][]{{1, 0, 0, 0}});
        runTest(bottom, s1, new double[][]{{0, 1, 0, 0}});
        
        runTest(right, s2, new double[][]{{0, 1, 0, 0}});
        runTest(top,   s2, new double[][]{{0, 0, 1, 0}});
        runTest(left,  s2, new double[][]{{0, 0, 0, 1}});
        runTest(bottom, s2, new double[][]{{1, 0, 0, 0}});
        
        runTest(right, s3, new double[][]{{1, 0, 0, 0}});
        runTest(top,   s3, new double[][]{{0, 1, 0, 0}});
        runTest(left,  s3, new double[][]{{0, 0, 1, 0}});
        runTest(bottom, s3, new double[][]{{0, 0, 0, 1}});
        
        // Expected bins for s4 are the same as for no turn.
        runTest(right, s4, new double[][]{{0, 0, 0, 1}});
        runTest(top,   s4, new double[][]{{1, 0, 0, 0}});
        runTest(left,  s4, new double[][]{{0, 1, 0, 0}});
        runTest(bottom,s4, new double[][]{{0, 0, 1, 0}});
        
    }

}
