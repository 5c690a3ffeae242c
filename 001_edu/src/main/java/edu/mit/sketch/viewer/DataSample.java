package edu.mit.sketch.viewer;

import edu.mit.sketch.toolkit.SimpleClassifier;
import edu.mit.sketch.toolkit.StrokeData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One row of the data browser: a set of strokes (usually one) with a label, whether it is
 * selected, and the result of running the stroke classifier on it.
 */
public class DataSample implements Cloneable {

	private Set<StrokeData> m_strokes;
	private String m_label;
	private boolean m_selected;
	/** One classification name per stroke, empty until runClassification() has run. */
	private ArrayList<String> m_results = new ArrayList<String>();

	/**
	 * @param strokes the strokes of this sample
	 * @param label the sample's name, e.g. "stroke-3"
	 * @param selected whether the sample starts selected
	 */
	public DataSample(Set<StrokeData> strokes, String label, boolean selected) {
		// The strokes are copied so later changes to the caller's set leave the sample alone. The
		// linked set keeps the caller's order, which the results follow.
		m_strokes = new LinkedHashSet<StrokeData>(strokes);
		m_label = label;
		m_selected = selected;
	}

	public boolean isSelected() {
		return m_selected;
	}

	public void setSelected(boolean selected) {
		m_selected = selected;
	}

	public String getLabel() {
		return m_label;
	}

	public Set<StrokeData> getStrokes() {
		// This is a read-only view; callers cannot add or remove strokes.
		return Collections.unmodifiableSet(m_strokes);
	}

	/** @return the earliest start time of the sample's strokes, in ms (0 with no strokes) */
	public long getStartTime() {
		long start = Long.MAX_VALUE;
		for (StrokeData stroke : m_strokes) {
			start = Math.min(start, stroke.getStartTime());
		}
		// With no strokes, start would stay Long.MAX_VALUE, so 0 is reported instead.
		return m_strokes.isEmpty() ? 0 : start;
	}

	/**
	 * Classifies each stroke as a Line, Ellipse, Polygon or Complex curve.
	 */
	public void runClassification() {
		// Results are built in a new list and swapped in at the end, so an exception from the
		// classifier leaves the earlier results.
		ArrayList<String> results = new ArrayList<String>(m_strokes.size());
		for (StrokeData stroke : m_strokes) {
			switch (new SimpleClassifier(stroke).classify()) {
			case SimpleClassifier.LINE:    results.add("Line"); break;
			case SimpleClassifier.ELLIPSE: results.add("Ellipse"); break;
			case SimpleClassifier.POLYGON: results.add("Polygon"); break;
			// Any other classifier result counts as Complex.
			default:                       results.add("Complex"); break;
			}
		}
		m_results = results;
	}

	/**
	 * @return the classification of the strokes, comma separated ("Line" for a one-stroke sample
	 *         classified as a line), or "" before runClassification()
	 */
	public String getRecResultString() {
		StringBuilder s = new StringBuilder();
		for (String result : m_results) {
			if (s.length() > 0) {
				s.append(", ");
			}
			s.append(result);
		}
		return s.toString();
	}

	/**
	 * A copy sharing the strokes, with its own selection and classification.
	 */
	public Object clone() {
		try {
			// super.clone copies fields shallowly. The set and list are replaced so the copy's
			// changes stay its own, while the StrokeData objects are shared.
			DataSample copy = (DataSample) super.clone();
			copy.m_strokes = new LinkedHashSet<StrokeData>(m_strokes);
			copy.m_results = new ArrayList<String>(m_results);
			return copy;
		} catch (CloneNotSupportedException e) {
			// This cannot happen, since the class implements Cloneable.
			throw new Error(e);
		}
	}

	public String toString() {
		return m_label;
	}
}
