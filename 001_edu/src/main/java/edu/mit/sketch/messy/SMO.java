package edu.mit.sketch.messy;

import weka.classifiers.functions.supportVector.PolyKernel;
import weka.classifiers.functions.supportVector.RBFKernel;
import weka.core.Instance;

/**
 * The customised SMO this package trains and reads back: Weka's SMO with the older
 * setUseRBF/setGamma switches (an RBF kernel in place of the polynomial one) and a pairwise
 * comparison of two classes by their own binary machine, used to re-decide the top two.
 */
public class SMO extends weka.classifiers.functions.SMO {

	private static final long serialVersionUID = 1L;

	/** Switches between the RBF kernel and the default polynomial kernel. */
	public void setUseRBF( boolean useRBF ) {
		// Nothing changes when the kernel is already of the asked kind, so an RBF kernel keeps its
		// gamma.
		if( useRBF == getUseRBF() ) { return; }
		if( useRBF ) {
			// A new kernel with default settings; settings of the old kernel are lost.
			setKernel( new RBFKernel() );
		} else {
			setKernel( new PolyKernel() );
		}
	}

	public boolean getUseRBF() {
		return getKernel() instanceof RBFKernel;
	}

	/** Gamma of the RBF kernel; turns the RBF kernel on. */
	public void setGamma( double gamma ) {
		// Switched first so that the cast below holds.
		setUseRBF( true );
		((RBFKernel)getKernel()).setGamma( gamma );
	}

	public double getGamma() {
		// 0 when the kernel is not RBF.
		return getUseRBF() ? ((RBFKernel)getKernel()).getGamma() : 0;
	}

	/**
	 * Output of the binary machine that separates class1 from class2 on the instance: above
	 * zero means class2 wins, below zero class1 (the sense SMO itself votes in).
	 */
	public double pairwiseCompare( int class1, int class2, Instance inst ) throws Exception {
		// A class against itself gives 0: no winner.
		if( class1 == class2 ) { return 0; }
		if( m_classifiers == null ) { throw new Exception( "No model built yet" ); }

		// the same filters distributionForInstance puts the instance through
		if( !m_checksTurnedOff && m_Missing != null ) {
			// batchFinished comes before output so that each filter hands the instance on.
			m_Missing.input( inst );
			m_Missing.batchFinished();
			inst = m_Missing.output();
		}
		if( m_NominalToBinary != null ) {
			m_NominalToBinary.input( inst );
			m_NominalToBinary.batchFinished();
			inst = m_NominalToBinary.output();
		}
		if( m_Filter != null ) {
			m_Filter.input( inst );
			m_Filter.batchFinished();
			inst = m_Filter.output();
		}

		if( class1 < class2 ) {
			// Machines exist only for class1 < class2, so a reversed pair uses the machine for
			// (class2, class1) with its sign flipped; compare(3, 1) is minus the output of [1][3].
			return m_classifiers[class1][class2].SVMOutput( -1, inst );
		}
		return -m_classifiers[class2][class1].SVMOutput( -1, inst );
	}
}
