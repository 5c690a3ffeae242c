/*
 * Draws rows of the sketch tree once the default renderer has set up the label. A Stroke row is
 * relabelled as its label followed by its index in parentheses. A row holding any other non-symbol
 * object gets the empty clock icon. A row whose symbol is hidden, whether that is the stroke's
 * parent symbol or the Symbol itself, keeps its text colour but becomes semi-transparent.
 */
package edu.mit.sketch.clocksketch.gui;

import edu.mit.sketch.clocksketch.model.Stroke;
import edu.mit.sketch.clocksketch.model.Symbol;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class SketchDefaultTreeCellRenderer extends DefaultTreeCellRenderer {
	ImageIcon clock = new ImageIcon();

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean isSelected, boolean expanded, boolean isLeaf, int row,
			boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, isSelected, expanded,
				isLeaf, row, hasFocus);

		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
		
		Object userObject = treeNode.getUserObject();
		
		// A node without a user object keeps the default text and icon.
		if (userObject == null) return this;

		Symbol symbol = null;
		Stroke stroke = null;

		if (userObject instanceof Stroke) {
			stroke = (Stroke) userObject;
			symbol = stroke.getParentSymbol();
		} else if (userObject instanceof Symbol) {
			symbol = (Symbol) userObject;
		} else { 
			this.setIcon(clock);
			return this;
		}

		if (userObject instanceof Stroke) {
			Stroke strokeObject = (Stroke) userObject;
			
			this.setText(strokeObject.getLabel() + " ("
					+ strokeObject.getIndexNumber() + ")");
		}

		//hidden symbols are drawn semi-transparent
		if (symbol != null) {
			if (symbol.isHidden()) {
				// Only the alpha changes, to 110 of 255, so the colour chosen by the superclass
				// for the selection state is kept.
				Color c = this.getForeground();
				this.setForeground(new Color(c.getRed(), c.getGreen(),
						c.getBlue(), 110));
			}
		}

		return this;
	}
}
