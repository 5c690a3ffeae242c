/*
 * Builds two dense Colt matrices from point lists, with three and four rows of two coordinates,
 * and prints both; nothing else is computed.
 */
package edu.mit.sketch.messy;

import cern.colt.matrix.DoubleFactory2D;
import cern.colt.matrix.DoubleMatrix2D;

public class TestCalculator {
    
    public static void main(String[] args) {
        double[][] samp2 = new double [][] { {0,0}, {3,3}, {2,10} };
        double[][] samp3 = new double [][] { {1,0}, {2,10}, {20,1}, {50, 10} };
        DoubleFactory2D f = DoubleFactory2D.dense;
        DoubleMatrix2D m2 = f.make(samp2);
        DoubleMatrix2D m3 = f.make(samp3);
        System.out.println(m2);
        System.out.println(m3);
    }

}
