package edu.mit.sketch.language.util.gui;

import edu.mit.sketch.language.parser.ComponentDef;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * A completion combo box whose items each carry a tool tip (e.g. a constraint's description),
 * shown when the item is pointed at in the list and for the chosen item.
 */
public class ToolTipCompletionComboBox extends CompletionComboBox {
	private static final long serialVersionUID = 1L;

	/**
	 * Tool tips are keyed by the item's text; inserting the same item again replaces its tip.
	 */
	private Map<String, String> m_toolTips = new HashMap<String, String>();

	public ToolTipCompletionComboBox() {
		setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Looked up by the value's toString, so it must match the string that was
				// inserted.
				String tip = value == null ? null : m_toolTips.get(value.toString());
				// An empty or missing tip clears the list's tip, so a tip from the item pointed at
				// before does not linger.
				list.setToolTipText(tip == null || tip.equals("") ? null : tip);
				return c;
			}
		});
	}

	/** Inserts the item in order, with its tool tip. */
	public void insertSorted(String item, String toolTip) {
		m_toolTips.put(item, toolTip);
		insertSorted(item);
	}

	/** Inserts each component's name, with its type as the tool tip. */
	public void insertSorted(List<ComponentDef> components) {
		for (ComponentDef cd : components)
			insertSorted(cd.getName(), cd.getType());
	}

	public String getToolTipText() {
		Object item = getSelectedItem();
		String tip = item == null ? null : m_toolTips.get(item.toString());
		// Falls back to the box's own tool tip when the chosen item has none.
		return tip != null ? tip : super.getToolTipText();
	}
}
