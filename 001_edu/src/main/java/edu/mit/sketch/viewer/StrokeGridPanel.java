package edu.mit.sketch.viewer;

import edu.mit.sketch.toolkit.StrokeSet;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A grid of SketchDisplay cells, one per StrokeSet, each titled with the set's "text" property.
 * Clicking a cell tells every StrokeGridListener which cell and set were selected.
 */
public class StrokeGridPanel extends JPanel {

	private ArrayList<StrokeGridListener> m_listeners = new ArrayList<StrokeGridListener>();

	/**
	 * A near-square grid of the sets, each scaled to fit its cell.
	 */
	public StrokeGridPanel(ArrayList<StrokeSet> sets) {
		this(sets, true);
	}

	/**
	 * A near-square grid of the sets.
	 *
	 * @param scaleToFit if true each set is scaled to fit its cell, else drawn at actual size
	 */
	public StrokeGridPanel(ArrayList<StrokeSet> sets, boolean scaleToFit) {
		// One column per whole square root, rounded up, and at least 1, because GridLayout rejects
		// zero rows with zero columns, which an empty list would otherwise give. With 10 sets this
		// makes 4 columns, and rows of 0 let GridLayout add the 3 rows needed.
		this(sets, 0, (int) Math.max(1, Math.ceil(Math.sqrt(sets.size()))), scaleToFit);
	}

	/**
	 * A grid of the given rows and columns (as GridLayout: 0 means as many as needed), each set
	 * scaled to fit its cell.
	 */
	public StrokeGridPanel(ArrayList<StrokeSet> sets, int rows, int columns) {
		this(sets, rows, columns, true);
	}

	private StrokeGridPanel(ArrayList<StrokeSet> sets, int rows, int columns, boolean scaleToFit) {
		super(new GridLayout(rows, columns));
		for (final StrokeSet set : sets) {
			final SketchDisplay cell = new SketchDisplay(set, Color.blue);
			cell.setScaleToFit(scaleToFit);
			// A set without a "text" property gets a plain etched border and no tool tip.
			String text = (String) set.getProperty("text");
			if (text == null) {
				cell.setBorder(BorderFactory.createEtchedBorder());
			} else {
				cell.setBorder(BorderFactory.createTitledBorder(text));
				cell.setToolTipText(text);
			}
			// Each listener holds its own cell and set, so a click reports exactly the cell that
			// was clicked.
			cell.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					fireCellSelected(new StrokeGridEvent(StrokeGridPanel.this, cell, set));
				}
			});
			add(cell);
		}
	}

	public void addGridListener(StrokeGridListener listener) {
		m_listeners.add(listener);
	}

	private void fireCellSelected(StrokeGridEvent e) {
		// Notifies from a copy, so a listener may add listeners while being told without a
		// ConcurrentModificationException.
		for (StrokeGridListener listener : new ArrayList<StrokeGridListener>(m_listeners)) {
			listener.cellSelected(e);
		}
	}
}
