package edu.mit.sketch.language.debugger.combobox;

import edu.mit.sketch.language.parser.DomainList;
import edu.mit.sketch.language.parser.ShapeDef;
import edu.mit.sketch.language.util.gui.ToolTipCompletionComboBox;

import java.awt.Color;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Combo box listing "this" and the subshapes of the given shape that match an argument type.
 */
public class SubshapesComboBox extends ToolTipCompletionComboBox {
	private static final long serialVersionUID = 1L;

	// the domain list
	private DomainList m_domainList = null;
	
	// the shape def
	private ShapeDef m_shapeDef = null;
	
	// the argument type
	private String m_argType = "";

	/**
	 * Constructor
	 * @param domainList the domain list to pull all the options from
	 */
	
	public SubshapesComboBox(DomainList domainList, ShapeDef shapeDef, String argType) {
		// Each box keeps its own domain list, shape and argument type for use when it refreshes.
		m_domainList = domainList;
		m_shapeDef = shapeDef;
		m_argType = argType;
		setForeground(Color.darkGray);
		updateChoices();
		// listen for more
		domainList.addChangeListener(new DomainListListener());
	}
	
	private void updateChoices() {
		// save the current item being done
		String currentItem = (String) getSelectedItem();
		
		// clear the current options
		removeAllItems();
		// if this type is generically a subshape, we should add "this" to the list
		if (m_shapeDef.isOfType(m_argType)) insertSorted("this", "");
		insertSorted(m_domainList.getSubshapes(m_shapeDef.getName(), m_argType, ""));
		if (m_domainList == null) return;
		// Restores the choice that removeAllItems cleared.
		setSelectedItem(currentItem);		
	}
	
	/**
	 * Listener
	 *
	 */
	private class DomainListListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			m_domainList = (DomainList) e.getSource();
			updateChoices();
		}
	}
}
