package edu.mit.sketch.language.debugger;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

/**
 * The concept learnt so far from the near misses: one row per constraint with the values seen.
 */
public class ConceptPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * The table keeps this model, so new data shows without building a new table.
	 */
	private DefaultTableModel m_model = new DefaultTableModel();
	private JTextArea m_text = new JTextArea(3, 40);

	public ConceptPanel() {
		super(new BorderLayout());
		JTable table = new JTable(m_model);
		m_text.setEditable(false);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(new JScrollPane(m_text), BorderLayout.SOUTH);
	}

	/** Shows the concept as text, a line per constraint. */
	public void updateData(String text) {
		// Text and table are separate; setting one leaves the other as it was.
		m_text.setText(text);
	}

	/** Shows a new table. */
	public void updateData(Vector<String> columnNames, Vector<Vector<String>> data) {
		// Data comes before column names here; each inner Vector is one row.
		m_model.setDataVector(data, columnNames);
	}
}
