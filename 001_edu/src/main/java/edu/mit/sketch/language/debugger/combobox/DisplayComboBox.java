package edu.mit.sketch.language.debugger.combobox;

import edu.mit.sketch.language.util.gui.CompletionComboBox;

/**
 * A combo box listing the display commands
 */
public class DisplayComboBox extends CompletionComboBox {
	// the serializer
	private static final long serialVersionUID = 3258132448939291193L;
	
	// the display types
	private static String[] m_displays = 
		new String[] {"color",         "originalStrokes", "cleanedStrokes", "idealStrokes", 
			          "paintString",   "paintText",       "paintEllipse",   "paintLine", 
			          "paintPoint",    "paintRectangle",  "paintImage"};

	// the constructor
	public DisplayComboBox() {
		// The fixed set of commands offered in the display section.
		super(m_displays);
	}
}
