package edu.mit.sketch.language.debugger.combobox;

import edu.mit.sketch.language.constraints.JFConstraint;
import edu.mit.sketch.language.util.gui.ToolTipCompletionComboBox;

/**
 * A combo box listing all constraints and their negations
 */
public class ConstraintComboBox extends ToolTipCompletionComboBox {
	// the serializer
	private static final long serialVersionUID = 3258689927087928374L;

	// the constructor
	public ConstraintComboBox() {
		// add all the constraints
		Object[] jfcs = JFConstraint.makeConstraintArray();
		for (int i=0; i<jfcs.length; i++) {
			String name = ((JFConstraint)jfcs[i]).getName();
			// A name ending in "DirX" loses its final character, e.g. "xDirX" becomes "xDir".
			if (name.endsWith("DirX")) name = name.substring(0, name.length()-1);
			insertSorted(name, ((JFConstraint)jfcs[i]).getDescription());
		}
		// add all the "not" constraints
		for (int i=0; i<jfcs.length; i++) {
			String name = ((JFConstraint)jfcs[i]).getName();
			if (name.endsWith("DirX")) name = name.substring(0, name.length()-1);
			// Every constraint is listed twice, plain and with a "not " prefix, using the same
			// trimmed name.
			insertSorted("not " + name, "not " + ((JFConstraint)jfcs[i]).getDescription());
		}
	}
}
