package edu.mit.sketch.language.circuitTutor.gui.analysisOptions;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/**
 * Draws each RuleNode of the analysis options tree as a check box holding the node's label,
 * checked when the node is selected (its relations are visible).
 */
public class RuleNodeRenderer extends JCheckBox implements TreeCellRenderer {

	private static final long serialVersionUID = 1L;

	public RuleNodeRenderer() {
		// Not opaque, so the tree's own background and selection colour show behind the check box.
		setOpaque(false);
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// Every node of this tree must be a RuleNode; any other value throws ClassCastException
		// here.
		RuleNode node = (RuleNode) value;
		setText(tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus));
		setSelected(node.isSelected());
		setEnabled(tree.isEnabled());
		setFont(tree.getFont());
		setForeground(UIManager.getColor(selected ? "Tree.selectionForeground" : "Tree.textForeground"));
		// One check box serves every row, so each call resets all of its state before returning
		// it.
		return this;
	}
}
