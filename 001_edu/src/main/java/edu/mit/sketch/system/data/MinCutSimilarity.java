/*
 * Builds a binary segmentation tree over a set of elements by recursive spectral partitioning,
 * with the numeric work done in a MATLAB session through JMCommunicator. The public entry points
 * turn their input (a weight array, a Colt matrix, or strokes scored by pairwise properties) into
 * one dense weight matrix. internalMinCut then takes the submatrix for the current index set;
 * findEigsForMinCut sends it to MATLAB as W and leaves the eigenvectors in V; partitionW runs
 * minCut on one eigenvector and splits the indices at the returned threshold. Because partitionW
 * reads the W and V that findEigsForMinCut just left in the shared workspace, the two calls must
 * stay in that order, and the constructor must run first to start MATLAB and change into
 * minCut.m's folder.
 */
package edu.mit.sketch.system.data;

import cern.colt.matrix.DoubleFactory2D;
import cern.colt.matrix.DoubleMatrix2D;

import edu.mit.sketch.system.Logging;
import edu.mit.sketch.toolkit.JMCommunicator;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.viewer.SketchDisplay;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Do set clustering using the min cut algorithm.  This class sets up
 * matlab, and then calls this code: minCut.m
 * 
 * 
 */
public class MinCutSimilarity {
	
	private static final Logger LOG = Logging.DATA;
	
	private SketchDisplay m_display;
	/**
	 * When true, each recursion step asks the user whether to continue and plots the step in
	 * MATLAB figures; once the user declines, it stays false for the rest of the run.
	 */
	private boolean m_showSteps = false;
	
	private JFrame m_debugWin;
	private SketchDisplay m_debugDisplay;
	
	public MinCutSimilarity(boolean showSteps, SketchDisplay display) {
		m_display = display;
		m_showSteps = showSteps;
		
		m_debugWin = new JFrame("Debug MinCut");
		m_debugDisplay = new SketchDisplay();
		m_debugWin.getContentPane().add(m_debugDisplay, "Center");
		m_debugWin.setSize(640,480);
		// EXIT_ON_CLOSE means closing this window ends the whole JVM, not just the window.
		m_debugWin.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		// Initialize the matlab communicator
		JMCommunicator.initialize();
		
		// Find the path to the matlab minCut algorithm
		URL dirUrl = MinCutSimilarity.class.getClassLoader().getResource("edu/mit/sketch/system/data/minCut.m");
		// getResource returns null when minCut.m is not on the classpath, so the file must ship
		// next to this class or construction fails here.
		File f = new File(dirUrl.getFile());
		
		// Tell matlab where all the code we're using is
		JMCommunicator.evalString("cd " + f.getParent());
		
		// Clear all the variables
		JMCommunicator.evalString("clear;");
	}
	
	/**
	 * @param w symmetric matrix which represents the weight between
	 *           elements
	 * @param cutOff How far to go with the cutting.
	 */
	public SegmentationTree doMinCut(double[][] w, double cutOff) {
		// w should be square and symmetric, since its rows and columns are selected with the same
		// index set.
		return doMinCut(DoubleFactory2D.dense.make(w), cutOff);
	}

	/**
	 * Alternative method which takes the given w matrix.
	 * 
	 * @param w
	 * @param cutOff
	 */
	public SegmentationTree doMinCut(DoubleMatrix2D w, double cutOff) {
		// The first call covers every element, e.g. a 3x3 matrix starts with rows {0, 1, 2}.
		int[] rows = new int[w.rows()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = i;
		}
		
		return internalMinCut(w, rows, cutOff);
	}
	
	public SegmentationTree doMinCut(ArrayList strokes, StrokePairProperty dist, StrokePairProperty time,
			StrokePairProperty cont, double maxCut) {
		return doMinCut(allProperties(strokes, dist, time, cont), maxCut);
	}
	
	/**
	 * Splits the elements in rows, then recurses only while the cut is cheap: with cutOff 0.5, a
	 * cut of weight 0.3 leads to recursion on each side holding more than one index. A child cut
	 * weighing more than 0.5 is dropped. A node whose own cut is 0.5 or more gets no subtrees. The
	 * indices stay those of the full w, so each level selects from the original matrix.
	 */
	private SegmentationTree internalMinCut(DoubleMatrix2D w, int[] rows, double cutOff) {
		keepStepping();
		
		// Colt's viewSelection gives a view over w rather than a copy, picking the same indices
		// for rows and columns.
		DoubleMatrix2D subW = w.viewSelection(rows, rows);
		
		DoubleMatrix2D eigs = findEigsForMinCut(subW);
		
		SegmentationTree tree = partitionW(subW, eigs, rows);
				
		if (tree.getCutWeight() < cutOff) {
			SegmentationTree left = null;
			SegmentationTree right = null;
			
			if (tree.getLeft().length > 1) {
				left = internalMinCut(w, tree.getLeft(), cutOff);
			}
			if (tree.getRight().length > 1) {
				right = internalMinCut(w, tree.getRight(), cutOff);
			}
			
			if (left != null && left.getCutWeight() > cutOff) {
				left = null;
			}
			if (right != null && right.getCutWeight() > cutOff) {
				right = null;
			}
			tree.setSubTrees(left, right);		
		}			
		return tree;
	}
	
	/**
	 * Off the diagonal, the combined weight is the larger of the time and distance scores, e.g.
	 * dist 0.2 and time 0.7 give 0.7. The diagonal is fixed at 1. The separate matrices are also
	 * put into the MATLAB workspace as timeW, distW and contW.
	 */
	private DoubleMatrix2D allProperties(ArrayList strokes, StrokePairProperty dist, StrokePairProperty time,
			StrokePairProperty cont) {
		
		DoubleMatrix2D w = DoubleFactory2D.dense.make(strokes.size(), strokes.size());
		double[][] timeW = new double[strokes.size()][strokes.size()];
		double[][] distW = new double[strokes.size()][strokes.size()];
		double[][] contW = new double[strokes.size()][strokes.size()];
		
		for (int i = 0; i < strokes.size(); i++) {
			StrokeData strokeI = (StrokeData) strokes.get(i);
			
			for (int j = 0; j < strokes.size(); j++) {
				if (i == j) {
					w.set(i, j, 1);
					distW[i][j] = 1;
					timeW[i][j] = 1;
					contW[i][j] = 1;
				} else {
					StrokeData strokeJ = (StrokeData) strokes.get(j);
					distW[i][j] = dist.calculate(strokeI, strokeJ);
					timeW[i][j] = time.calculate(strokeI, strokeJ);
					w.set(i, j, Math.max(timeW[i][j], distW[i][j]));
				}
			}
		}
		
		JMCommunicator.initialize();
		JMCommunicator.putArrayOriginal("timeW", timeW);
		JMCommunicator.putArrayOriginal("distW", distW);
		JMCommunicator.putArrayOriginal("contW", contW);
		
		return w;
	}
	
	
	private SegmentationTree partitionW(DoubleMatrix2D subW, DoubleMatrix2D eigs, int[] rows) {
		// Java column 1 is MATLAB column 2 because MATLAB indexes from 1, hence the +1 in the
		// MATLAB strings.
		int eigN = 1; //Which eigenvector to use (not eig number)		
		// This relies on the V and W left in the workspace by the preceding findEigsForMinCut call
		// for this same submatrix.
		JMCommunicator.evalString("[minW minT] = minCut(V(:,"+(eigN+1)+"),W, 10)");
		
		
		double minWeight = JMCommunicator.getScalar("minW");
		double threshold = JMCommunicator.getScalar("minT");
		
		LOG.debug("Weight: " + minWeight + " Threshold: " + threshold);
		
		SegmentationTree tree = new SegmentationTree(minWeight);
		
		//This ends up in the order of the original indices of the rows
		for (int i = 0; i < eigs.rows(); i++) {
			if (eigs.get(i, eigN) > threshold) {
				tree.addLeft(rows[i]);
			} else {
				tree.addRight(rows[i]);
			}
		}
		
		LOG.debug(tree.toString());
		
		if (m_showSteps) {
			String str = "m = mean(V(:,"+(eigN+1)+"));" +
				"figure(1);" +
				"clf;" +
				"hold on;" +
				"plot(V(:,2),'+b');" +
				"plot(V(:,3),'om');" +
				"plot(V(:,4),'dc');" +
				"plot(ones(size(V,1),1)*minT,'r');" +
				"plot(ones(size(V,1),1)*m,'g');" +
				"hold off;" +
				"figure(2); clf;" +
				"plot(sort(reshape(W,prod(size(W)),1)));" +
				"figure(3); clf;" +
				"wMin = min(min(W));" +
				"wMax = max(max(W));" +
				"image((W-wMin)*256/(wMax-wMin));";
			
			JMCommunicator.evalString(str);
		}
		
		return tree;
	}
	
	private double partitionStrokesOld(ArrayList strokes, double[][] weights, double[][] eigs, List set1, List set2) {
		int col = 1;
		JMCommunicator.evalString("[minW minT] = minCut(V(:,"+(col+1)+"),W, 10)");
		
		double minWeight = JMCommunicator.getScalar("minW");
		double cutOff = JMCommunicator.getScalar("minT");
		
		
		LOG.debug("Weight: " + minWeight + " Threshold: " + cutOff);
		
		for (int i = 0; i < eigs[col].length; i++) {
			if (eigs[col][i] > cutOff) {
				set1.add((StrokeData) strokes.get(i));
			} else {
				set2.add((StrokeData) strokes.get(i));
			}			
		}
		
		if (m_showSteps) {
			JMCommunicator.evalString("m = mean(V(:,"+(col+1)+"))");
			JMCommunicator.evalString("figure(2); clf;");
			JMCommunicator.evalString("plot(sort(reshape(W,prod(size(W)),1)));");
			JMCommunicator.evalString("figure(1);clf;hold on;plot(V(:,2),'+b');plot(V(:,3),'om');plot(V(:,4),'dc');plot(ones(size(V,1),1)*minT,'r');plot(ones(size(V,1),1)*m,'g');hold off;figure(3); clf;subplot(2,2,1);image((W-min(min(W)))*200);subplot(2,2,2);image((timeW-min(min(timeW)))*256);subplot(2,2,3);image((distW-min(min(distW)))*256);subplot(2,2,4);image((contW-min(min(contW)))*256);");
		}
		
		return minWeight;
	}
	
	/**
	 * With D the diagonal of W's column sums, A = D^-1/2 (D - W) D^-1/2 is the normalized
	 * Laplacian. For a symmetric W, A is symmetric and MATLAB's eig returns eigenvalues in
	 * ascending order, so V's second column belongs to the second-smallest eigenvalue.
	 */
	private DoubleMatrix2D findEigsForMinCut(DoubleMatrix2D weights) {
		JMCommunicator.putArrayOriginal("W", weights.toArray());
		JMCommunicator.evalString("D = diag(sum(W));");
		JMCommunicator.evalString("A = D^(-.5)*(D-W)*D^(-.5);");
		JMCommunicator.evalString("[V,E] = eig(A);");
		double[][] v= JMCommunicator.getArrayOriginal("V");
		return DoubleFactory2D.dense.make(v);
	}
	
	
	/**
	 * Returns false at once when stepping is off. Otherwise it asks the user, and any answer other
	 * than Yes, including closing the dialog, turns stepping off for good.
	 */
	private boolean keepStepping() {
		if (!m_showSteps) {
			return m_showSteps;
		}
		
		int ans = JOptionPane.showConfirmDialog(null, "Continue?", "Keep going?", JOptionPane.YES_NO_OPTION);
	
		m_showSteps = (ans == JOptionPane.YES_OPTION);
		
		return m_showSteps;
	}
	
}
