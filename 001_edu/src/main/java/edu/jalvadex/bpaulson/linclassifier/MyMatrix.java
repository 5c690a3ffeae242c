/*
 * Adds to the Jama matrix a constructor that copies nested Vectors and a size-only constructor.
 */
package edu.jalvadex.bpaulson.linclassifier;

import Jama.Matrix;

import java.util.Vector;

//this class adds constructors to the Jama Matrix class
public class MyMatrix extends Matrix {
	private static final long serialVersionUID = 1L;
	
	public MyMatrix(Vector<Vector<Double>> m) {
		// The column count comes from the first row, so every row must be at least that long.
		super(m.size(), m.elementAt(0).size());
		for(int i = 0; i < m.size(); i++)
			for(int j = 0; j < m.elementAt(0).size(); j++)
				set(i, j, m.elementAt(i).elementAt(j));
	}
	
	public MyMatrix(int m, int n) {
		super(m, n);
	}
	
}
