/*
 * Holds one distance per recognizer target, indexed like the recognizer's parallel lists, and
 * remembers the index of the smallest. Every distance starts at positive infinity and the best
 * index starts at −1 until a distance is set.
 */
package edu.mit.sketch.messy;

import java.util.Arrays;

public class HausdorffResult {
	private HausdorffRecognizer m_recognizer;
	private int m_bestIndex;
	
	private double[] m_dists;
	
	public HausdorffResult(HausdorffRecognizer recognizer) {
		m_recognizer = recognizer;
		m_dists = new double[m_recognizer.getNumMatchTargets()];
		Arrays.fill(m_dists, Double.POSITIVE_INFINITY);
		m_bestIndex = -1;
	}
	
	public void setDist(int i, double dist) {
		m_dists[i] = dist;
		// The comparison is strict. For example, setDist(0, 5) makes 0 the best index, setDist(1,
		// 3) moves it to 1, and a later distance of 3 leaves it at 1.
		if(dist < getBestDist()) {
			m_bestIndex = i;
		}
	}
	
	public double getDist(int i) {
		return m_dists[i];
	}
	
	/**
	 * Returns −1 when no target carries the label. getBestDist(String) then uses −1 as an array
	 * index.
	 */
	public int getBestDistId(String label) {
		int minId = -1;
		double minDist = Double.POSITIVE_INFINITY;
		for(int i = 0; i < m_recognizer.getNumMatchTargets(); i++) {
			if(m_recognizer.getNthLabel(i).equals(label)) {
				if(m_dists[i] < minDist) {
					minId = i;
					minDist = m_dists[i];
				}
			}
		}
		return minId;
	}
	
	public double getBestDist(String label) {
		return m_dists[getBestDistId(label)];
	}
	
	public double getBestDist() {
		if(m_bestIndex == -1) return Double.POSITIVE_INFINITY;
		return m_dists[m_bestIndex];
	}
	
	public String getBestLabel() {
		return m_recognizer.getNthLabel(m_bestIndex);
	}
	
	public double getBestAngle() {
		return m_recognizer.getNthAngle(m_bestIndex);
	}
}
