/*
 * Renders a slot in a Swing list as its name, an equals sign, and then either the bound item's
 * text from BBItemRenderer or a question mark. Any other value is shown by its toString.
 */
package edu.mit.sketch.system.browser;

import edu.mit.sketch.system.Blackboard;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.Slot;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.apache.log4j.Logger;

public class SlotRenderer extends JLabel implements ListCellRenderer {
    private static final Logger LOG = Logging.BROWSER;
    /**
     * This format is shared across instances, and each constructor sets its four-digit limit.
     */
    private static NumberFormat s_format = NumberFormat.getInstance();
    private Blackboard m_bb;
    private BBItemRenderer m_itemRenderer;

    public SlotRenderer(Blackboard bb) {
        s_format.setMaximumFractionDigits(4);
        m_bb = bb;
        // This renderer is used only for its getText, so bound items read the same as in the item
        // lists, strength included.
        m_itemRenderer = new BBItemRenderer(bb);
    }

    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus)
    {
        String text;
        if (value instanceof Slot) {
            Slot slot = (Slot) value;
            text = getText(slot);
        }
        else {
            text = value.toString();
        }
        setText(text);
        return this;
    }

    public String getText (Slot slot) {
        String text;
        text = slot.getName() + " = ";

        // Example: an unbound slot named p1 reads "p1 = ?".
        if (slot.isBound()) {
            text += m_itemRenderer.getText(slot.getBBItem());
        }
        else {
            text += "?";
        }

        return text;
    }
}
