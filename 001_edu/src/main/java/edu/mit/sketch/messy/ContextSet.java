/*
 * Stacks the shape-context rows, feature angles, their rotated variants, feature points and
 * originating calculator from one or more ShapeContextCalculator instances into structures aligned
 * by row, so row i of each matrix, entry i of each vector, point i and calculator i all describe
 * the same feature. The list constructor copies every calculator's features, while the
 * feature-index constructor takes Colt selection views of chosen rows from a single calculator.
 */
package edu.mit.sketch.messy;

import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.impl.DenseDoubleMatrix1D;
import cern.colt.matrix.impl.DenseDoubleMatrix2D;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContextSet {
	
	private List<ShapeContextCalculator> m_calcs;
	
	private DoubleMatrix2D m_contexts;
	
	private DoubleMatrix1D m_angles;

	private DoubleMatrix2D m_rotatedContexts;
	
	private DoubleMatrix1D m_rotatedAngles;
	
	private ArrayList<Point> m_points;
	
	private ArrayList<ShapeContextCalculator> m_calcIndex;
	
	public ContextSet(ShapeContextCalculator calc) {
		// The singleton list is fixed-size, so m_calcs cannot be extended afterwards.
		this(Collections.singletonList(calc));
	}
	
	/**
	 * Each entry of features is a row index into the calculator's feature data, and a repeated
	 * index yields a repeated row.
	 */
	public ContextSet(ShapeContextCalculator calc, ArrayList<Integer> features) {
		m_calcs = new ArrayList<ShapeContextCalculator>();
		m_calcs.add(calc);
		int nFeatures = features.size();
		int[] indexes = CollectionUtils.makeIntArray(features);
		// A null column selection keeps every bin.
		m_contexts = calc.getAllContexts().viewSelection(indexes,null);
		m_rotatedContexts = calc.getRotatedContexts().viewSelection(indexes,null);
		m_angles = calc.getFeatureAngles().viewSelection(indexes);
		m_rotatedAngles = calc.getRotatedFeatureAngles().viewSelection(indexes);
		
		m_calcIndex = new ArrayList<ShapeContextCalculator>(nFeatures);
		for(int i=0; i<nFeatures; i++) m_calcIndex.add(calc);
		
		// Points are selected with the same index list, which keeps them aligned with the matrix
		// rows.
		m_points = CollectionUtils.select(calc.getFeaturePointObjects(), features);
	}
	
	public ContextSet(List<ShapeContextCalculator> calcs) {
		m_calcs = calcs;
		
		int nFeatures = countFeatures(calcs);
		
		// The bin count comes from the first calculator, so an empty list fails here and every
		// calculator must share that bin count for fillMats to assign its rows.
		m_contexts = new DenseDoubleMatrix2D(nFeatures, calcs.get(0).getNumBins());
		m_rotatedContexts = new DenseDoubleMatrix2D(nFeatures, calcs.get(0).getNumBins());
		m_angles = new DenseDoubleMatrix1D(nFeatures);
		m_rotatedAngles = new DenseDoubleMatrix1D(nFeatures);
		
		m_calcIndex = new ArrayList<ShapeContextCalculator>(nFeatures);
		m_points = new ArrayList<Point>();
		
		fillMats();
	}

	/**
	 * Calculators fill consecutive row blocks in list order; with 3 and 5 features they occupy
	 * rows 0-2 and 3-7.
	 */
	private void fillMats() {
		int row = 0;
		int cols = m_contexts.columns();
		for(ShapeContextCalculator calc : m_calcs) {
			m_contexts.viewPart(row,0,calc.getNumFeatures(), cols).assign(calc.getAllContexts());
			m_rotatedContexts.viewPart(row,0,calc.getNumFeatures(), cols).assign(calc.getRotatedContexts());
			m_angles.viewPart(row, calc.getNumFeatures()).assign(calc.getFeatureAngles());
			m_rotatedAngles.viewPart(row,calc.getNumFeatures()).assign(calc.getRotatedFeatureAngles());
			
			for(int i=0; i<calc.getNumFeatures(); i++) m_calcIndex.add(calc);
			m_points.addAll(calc.getFeaturePointObjects());
			
			row += calc.getNumFeatures();
		}
	}

	public int getNumFeatures() {
		return m_contexts.rows();		
	}

	public DoubleMatrix2D getContexts() {
		return m_contexts;
	}

	public DoubleMatrix1D getAngles() {
		return m_angles;
	}

	public List<ShapeContextCalculator> getCalcs() {
		return m_calcs;
	}
	
	/**
	 * @return A list sized like the number of features. Gives the calculator
	 *         that originated the feature.
	 */
	public List<ShapeContextCalculator> getCalcsPerPoint() {
		// This is the internal list, so changes to it alter this set.
		return m_calcIndex;
	}

	public DoubleMatrix1D getRotatedAngles() {
		return m_rotatedAngles;
	}

	public DoubleMatrix2D getRotatedContexts() {
		return m_rotatedContexts;
	}

	public ArrayList<Point> getPoints() {
		return m_points;
	}

	private static int countFeatures(List<ShapeContextCalculator> calcs) {
		int n = 0;
		for(ShapeContextCalculator calc : calcs) {
			n += calc.getNumFeatures();
		}
		return n;
	}

	public DrawnShape toDrawnShape() {
		DrawnShape s = new DrawnShape("ContextSet",0.0);
		for(ShapeContextCalculator context : m_calcs) {
			// Adds one component per calculator, even when only some of its features were
			// selected.
			s.addComponent(context.toDrawnShape());
		}
		return s;
	}
	

}
