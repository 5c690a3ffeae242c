/*
 * Computes the conflicts between two VectorSpaceModels: strings the specialized model must have
 * that the tester must not have, and strings the specialized model must not have that the tester
 * must have. The constructor stores both models and runs recheck once; equals, size and
 * hasDifferences all read the resulting list.
 */
package edu.mit.sketch.language.nearmiss;

import java.util.List;
import java.util.Vector;

/**
 * Describes the differences between the values in two VectorSpaceModels
 */
public class VSpaceDifferences {
	private VectorSpaceModel m_tester;
	private VectorSpaceModel m_specialized;
	private List<String> m_differences = new Vector<String>();
	
	public VSpaceDifferences(VectorSpaceModel tester, VectorSpaceModel specialized) {
		m_tester = tester;
		m_specialized = specialized;
		recheck();
	}
		
	public void recheck() {
		//copy over the differences
		for (String s : m_specialized.getMustHave()) {
			if (m_tester.getMustNotHave().contains(s)) m_differences.add(s);
		}
		for (String s : m_specialized.getMustNotHave()) {
			if (m_tester.getMustHave().contains(s)) m_differences.add(s);
		}
		
	}
	
	@Override
	public boolean equals(Object o) {
		VSpaceDifferences vsd = (VSpaceDifferences)o;
		if (!vsd.getDifferences().containsAll(m_differences)) return false;
		if (!m_differences.containsAll(vsd.getDifferences())) return false;
		return true;
	}
	
	public List<String> getDifferences() {
		return m_differences;
	}

	public void setDifferences(List<String> differences) {
		m_differences = differences;
	}

	public VectorSpaceModel getSpecialized() {
		return m_specialized;
	}

	public void setSpecialized(VectorSpaceModel specialized) {
		m_specialized = specialized;
	}

	public VectorSpaceModel getTester() {
		return m_tester;
	}

	public void setTester(VectorSpaceModel tester) {
		m_tester = tester;
	}
	
	public boolean hasDifferences() {
		if (m_differences.size() > 0) return true;
		return false;
	}

	public int size() {
		return m_differences.size();
	}
}
