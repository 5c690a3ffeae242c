package edu.mit.sketch.language.debugger.combobox;

import edu.mit.sketch.language.parser.DomainList;
import edu.mit.sketch.language.parser.ShapeDef;
import edu.mit.sketch.language.util.gui.CompletionComboBox;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A combo box listing the primitive shapes and the shapes of a domain list
 */
public class ShapeComboBox extends CompletionComboBox {

	// the serialization id
	private static final long serialVersionUID = 3258132448939291193L;

	// the primitive shapes
	private static String[] m_shapes = 
		new String[] {"Arc", "Curve", "Ellipse", "Line", "Point", "Spiral", "Text"};
	
	// list of shape definitions
	private static DomainList m_domainList = null;

	/**
	 * Constructor
	 * @param domainList the domain list to pull all the options from
	 */
	public ShapeComboBox(DomainList domainList) {
		// The domain list is static, so it is shared by every instance; the most recent
		// constructor or change event sets it for all of them.
		m_domainList = domainList;
		updateChoices(domainList);
		// listen for more
		domainList.addChangeListener(new DomainListListener());
	}
	
	/**
	 * updates the list of shapes
	 */
	private void updateChoices(DomainList domainList) {
		// save the current item being done
		String currentItem = (String) getSelectedItem();
		
		// clear the current options
		removeAllItems();
		// regenerate
		insertSorted(m_shapes);
		// The primitive shapes are always listed, even when there is no domain list.
		if (domainList == null) return;
		for (ShapeDef shapedef: domainList.getShapeDefs()) 
			insertSorted(shapedef.getName());
		// removeAllItems drops the selection, so the previous choice is restored after the list is
		// rebuilt.
		setSelectedItem(currentItem);		
	}
	
	
	/**
	 * Listener
	 *
	 */
	private class DomainListListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			m_domainList = (DomainList) e.getSource();
			updateChoices(m_domainList);
		}
	}
}
