/*
 * Shows a RangeModel as two stacked JSliders: the top one drives the lower end and the bottom one
 * drives the upper end. Each slider's listener pushes its adjusting flag and value into the model.
 * The model's listener copies the bounds and both ends back to both sliders, so clamping in the
 * model shows on the other slider too. Example: dragging the top slider past the bottom one raises
 * the model's upper end, and the bottom slider follows. The echo from the model back into the
 * slider that started it ends because the model's setters return early when the value is
 * unchanged.
 */
package edu.mit.util;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RangeSliders extends JPanel {
	
	private RangeModel m_model;
	private JSlider m_minSlider;
	private JSlider m_maxSlider;
	
	public RangeSliders(RangeModel rangeModel) {
		super();
		m_model = rangeModel;
		m_minSlider = new JSlider(m_model.getRangeMin(), m_model.getRangeMax());
		m_minSlider.setValue(m_model.getLowerValue());
		m_minSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				m_model.setValueIsAdjusting(m_minSlider.getValueIsAdjusting());
				m_model.setLowerValue(m_minSlider.getValue());
			}
		});
		m_maxSlider = new JSlider(m_model.getRangeMin(), m_model.getRangeMax());
		m_maxSlider.setValue(m_model.getUpperValue());
		m_maxSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				m_model.setValueIsAdjusting(m_maxSlider.getValueIsAdjusting());
				m_model.setUpperValue(m_maxSlider.getValue());
			}
		});
		// Bounds are copied before values, so each slider value is applied against the model's
		// current min and max rather than stale ones.
		m_model.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				m_minSlider.setValueIsAdjusting(m_model.getValueIsAdjusting());
				m_maxSlider.setValueIsAdjusting(m_model.getValueIsAdjusting());
				m_minSlider.setMinimum(m_model.getRangeMin());
				m_maxSlider.setMinimum(m_model.getRangeMin());
				m_minSlider.setMaximum(m_model.getRangeMax());
				m_maxSlider.setMaximum(m_model.getRangeMax());
				m_minSlider.setValue(m_model.getLowerValue());
				m_maxSlider.setValue(m_model.getUpperValue());
			}
		});
		setLayout(new BorderLayout());
		add(m_minSlider, BorderLayout.NORTH);
		add(m_maxSlider, BorderLayout.SOUTH);
	}
	
	/**
	 * This and the setters below apply to both sliders alike so their ticks and tracks stay
	 * aligned.
	 */
	public void setMinorTickSpacing(int val) {
		m_minSlider.setMinorTickSpacing(val);
		m_maxSlider.setMinorTickSpacing(val);
	}

	public void setMajorTickSpacing(int val) {
		m_minSlider.setMajorTickSpacing(val);
		m_maxSlider.setMajorTickSpacing(val);
	}

	public void setPaintTicks(boolean val) {
		m_minSlider.setPaintTicks(val);
		m_maxSlider.setPaintTicks(val);
	}

	public void setSnapToTicks(boolean val) {
		m_minSlider.setSnapToTicks(val);
		m_maxSlider.setSnapToTicks(val);
	}
	
	public void setPaintTrack(boolean val) {
		m_minSlider.setPaintTrack(val);
		m_maxSlider.setPaintTrack(val);
	}

}
