/*
 * A toolbar of four buttons that drives any ZoomableDisplay. Each button carries an action
 * command, and actionPerformed maps that command onto the display's fit-to-panel switch, its scale
 * multiply or its absolute scale setter.
 */
package edu.mit.sketch.viewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;

public class SketchDisplayZoomControls extends JToolBar
	implements ActionListener {

	private ZoomableDisplay m_display;
	private JLabel m_zoomLabel;

	public SketchDisplayZoomControls(ZoomableDisplay sdisplay) {
		m_display = sdisplay;

		JButton zoomIn = new JButton("Zoom in");
		JButton zoomOut = new JButton("Zoom out");
		JButton zoomFit = new JButton("Scale to Fit");
		JButton zoomOrig = new JButton("Actual Size");
		zoomIn.setActionCommand("zoomin");
		zoomOut.setActionCommand("zoomout");
		zoomFit.setActionCommand("zoomfit");
		zoomOrig.setActionCommand("zoomorig");

		zoomIn.addActionListener(this);
		zoomOut.addActionListener(this);
		zoomFit.addActionListener(this);
		zoomOrig.addActionListener(this);

		add(zoomIn);
		add(zoomOut);
		add(zoomFit);
		add(zoomOrig);

	}

	public void actionPerformed(ActionEvent actionEvent) {
		String action = actionEvent.getActionCommand();
		if ("zoomfit".equals(action)) {
			m_display.setScaleToFit(true);

		} else if ("zoomin".equals(action)) {
			// Fit is switched off before scaling, so the zoom multiplies whatever scale the
			// display last held. With a SketchDisplay that is the scale its last fitted paint
			// computed, so a fitted 0.5 becomes 0.55 after one zoom in.
			m_display.setScaleToFit(false);
			m_display.scaleBy(1.1);

		} else if ("zoomout".equals(action)) {
			m_display.setScaleToFit(false);
			m_display.scaleBy(0.9);

		} else if ("zoomorig".equals(action)) {
			m_display.setScaleToFit(false);
			m_display.setScale(1.0);
		}
	}

}
