/*
 * Keeps a two-ended selection, lower and upper, inside the bounds min and max, and serves it
 * through BoundedRangeModel, where value is the lower end and extent is upper minus lower. Every
 * setter clamps its input and, where needed, drags the other end or bound along so that min <=
 * lower <= upper <= max holds. It then calls fireChangeEvent. Setters whose argument equals the
 * stored field return early without an event.
 */
package edu.mit.util;

import java.util.ArrayList;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RangeModel implements BoundedRangeModel {

	protected int m_rangeMin;
	protected int m_rangeMax;
	protected int m_lowerValue;
	protected int m_upperValue;
	protected boolean m_isAdjusting;
	protected ArrayList<ChangeListener> m_changeListeners = new ArrayList<ChangeListener>(5);

	public RangeModel(int rangeMin, int valueMin, int valueMax, int rangeMax) {
		setAllProperties(rangeMin, valueMin, valueMax, rangeMax, false);
	}
	
	public void setValue(int n) {
		setLowerValue(n);
	}
	
	/**
	 * Below min clamps to min. Above max moves both ends to max. If lower then passes upper, upper
	 * is raised to meet it. Example with min 0, max 100, upper 50: setLowerValue(70) leaves lower
	 * 70 and upper 70.
	 */
	public void setLowerValue(int n) {
		if (m_lowerValue == n) {
			return;
		}
		if (n < m_rangeMin) {
			m_lowerValue = m_rangeMin;
		} else {
			if (n > m_rangeMax) {
				m_lowerValue = m_rangeMax;
				m_upperValue = m_rangeMax;
			} else {
				m_lowerValue = n;
			}
		}
		if (m_lowerValue > m_upperValue) {
			m_upperValue = m_lowerValue;
		}
		fireChangeEvent();
	}
	
	/**
	 * Mirror of setLowerValue: below min moves both ends to min, and a lower end above the new
	 * upper is pulled down to it.
	 */
	public void setUpperValue(int n) {
		if (m_upperValue == n) {
			return;
		}
		if (n > m_rangeMax) {
			m_upperValue = m_rangeMax;
		} else {
			if (n < m_rangeMin) {
				m_lowerValue = m_rangeMin;
				m_upperValue = m_rangeMin;
			} else {
				m_upperValue = n;
			}
		}
		if (m_lowerValue > m_upperValue) {
			m_lowerValue = m_upperValue;
		}
		fireChangeEvent();
	}
	
	public void setMinimum(int n) {
		if (m_rangeMin == n) {
			return;
		}
		m_rangeMin = n;
		if (m_rangeMax < m_rangeMin) {
			m_rangeMax = m_rangeMin;
		}
		if (m_lowerValue < m_rangeMin) {
			m_lowerValue = m_rangeMin;
		}
		if (m_upperValue < m_rangeMin) {
			m_upperValue = m_rangeMin;
		}
		fireChangeEvent();
	}
	
	public void setMaximum(int n) {
		if (m_rangeMax == n) {
			return;
		}
		m_rangeMax = n;
		if (m_rangeMax < m_rangeMin) {
			m_rangeMin = m_rangeMax;
		}
		if (m_lowerValue > m_rangeMax) {
			m_lowerValue = m_rangeMax;
		}
		if (m_upperValue > m_rangeMax) {
			m_upperValue = m_rangeMax;
		}
		fireChangeEvent();
	}
	
	/**
	 * The early return compares the raw arguments, not the clamped results. The steps are ordered
	 * so that each clamp uses bounds already fixed: min, then max (at least min), then lower into
	 * [min, max], then upper into [lower, max]. Example (10, 5, 200, 100): min 10, max 100, lower
	 * 10, upper 100. From the constructor with all-zero fields, arguments (0, 0, 0, false) match
	 * and fire no event.
	 */
	public void setAllProperties(int rangeMin, int valueMin, int valueMax, int rangeMax, boolean isAdjusting) {
		if (m_lowerValue == valueMin &&
				m_upperValue == valueMax &&
				m_rangeMin == rangeMin &&
				m_rangeMax == rangeMax &&
				m_isAdjusting == isAdjusting) {
			return;
		}
		m_rangeMin = rangeMin;
		if (rangeMax < m_rangeMin) {
			m_rangeMax = m_rangeMin;
		} else {
			m_rangeMax = rangeMax;
		}
		if (valueMin < m_rangeMin) {
			m_lowerValue = m_rangeMin;
		} else if (valueMin > m_rangeMax) {
			m_lowerValue = m_rangeMax;
		} else {
			m_lowerValue = valueMin;
		}
		if (valueMax < m_lowerValue) {
			m_upperValue = m_lowerValue;
		} else if (valueMax > m_rangeMax) {
			m_upperValue = m_rangeMax;
		} else {
			m_upperValue = valueMax;
		}
		m_isAdjusting = isAdjusting;
		fireChangeEvent();
	}
	
	public void setRangeProperties(int value, int extent, int min, int max, boolean isAdjusting) {
		int valMax = value + extent;
		setAllProperties(min, value, valMax, max, isAdjusting);
	}

	/**
	 * Extent is measured from the current lower end, so only the upper end moves.
	 */
	public void setExtent(int n) {
		setUpperValue(m_lowerValue + n);
	}
	
	public void setValueIsAdjusting(boolean flag) {
		if (m_isAdjusting == flag) {
			return;
		}
		m_isAdjusting = flag;
		fireChangeEvent();
	}
	
	public int getMinimum() {
		return m_rangeMin;
	}
	
	public int getMaximum() {
		return m_rangeMax;
	}
	
	public boolean getValueIsAdjusting() {
		return m_isAdjusting;
	}
		
	public int getValue() {
		return getLowerValue();
	}

	public int getExtent() {
		return m_upperValue - m_lowerValue;
	}
	
	public int getRangeMin() {
		return m_rangeMin;
	}
	
	public int getRangeMax() {
		return m_rangeMax;
	}
	
	public int getLowerValue() {
		return m_lowerValue;
	}
	
	public int getUpperValue() {
		return m_upperValue;
	}
	
	/**
	 * Half-open interval: lower is inclusive, upper is exclusive, so an empty selection (lower ==
	 * upper) contains nothing.
	 */
	public boolean isInValueInRange(int n) {
		if (m_lowerValue <= n && n < m_upperValue) {
			return true;
		}
		return false;
	}
	
	public synchronized void addChangeListener(ChangeListener changeListener) {
		m_changeListeners.add(changeListener);
	}
	
	public synchronized void removeChangeListener(ChangeListener changeListener) {
		m_changeListeners.remove(changeListener);
	}
	
	/**
	 * The ordering check runs before any listener is called, so a broken state throws Error and no
	 * listener sees it.
	 */
	protected synchronized void fireChangeEvent() {
		if (m_rangeMin <= m_lowerValue &&
				m_lowerValue <= m_upperValue &&
				m_upperValue <= m_rangeMax) {
			ChangeEvent event = new ChangeEvent(this);
			for (ChangeListener listener : m_changeListeners) {
				listener.stateChanged(event);
			}
		} else {
			throw new Error("Bad bounds in RangeModel: " + toString());
		}
	}
	
	@Override
	public String toString() {
		return "edu.mit.util.RangeModel[" + m_rangeMin + "," + m_lowerValue +
			"," + m_upperValue + "," + m_rangeMax + "]";
	}
}
