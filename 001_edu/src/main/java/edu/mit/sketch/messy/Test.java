/*
 * Prints a 3x3 ascending matrix, permutes its rows with the index array [2, 0, 0] and a null
 * column index, then prints the input again followed by the result.
 */
package edu.mit.sketch.messy;

import cern.colt.matrix.DoubleFactory2D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.linalg.Algebra;

public class Test {
    public static void main (String[] args) {
        Algebra a = new Algebra ();
        DoubleMatrix2D in = DoubleFactory2D.dense.ascending(3, 3);
        System.out.println(in);
        int [] is = new int [3];
        is[0] = 2;
        DoubleMatrix2D m = a.permute(in, is, null);
        System.out.println(in);
        System.out.println(m);
    }
}
