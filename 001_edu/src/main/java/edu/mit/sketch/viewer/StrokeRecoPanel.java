package edu.mit.sketch.viewer;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The data browser's table of samples: whether each is selected (editable), its time from the
 * first sample in seconds, its label and what the classifier recognised it as.
 */
public class StrokeRecoPanel extends JPanel {

	private JTable m_table;

	public StrokeRecoPanel(SampleList samples) {
		super(new BorderLayout());
		m_table = new JTable(samples);
		// Header clicks re-sort only the view. Selected row indices then count view rows, and must
		// go through convertRowIndexToModel before they index the SampleList.
		m_table.setAutoCreateRowSorter(true);
		add(new JScrollPane(m_table), BorderLayout.CENTER);
	}
}
