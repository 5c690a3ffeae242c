/*
 * Draws each blackboard item in a Swing list as one line of text: the item's toString, plus, for
 * sketch items, the strength that the blackboard's query reports. Active interpretations are shown
 * in red.
 */
package edu.mit.sketch.system.browser;

import edu.mit.sketch.system.BBItem;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.Blackboard;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.bayesnet.Fragment;

import java.awt.Color;
import java.awt.Component;
import java.text.NumberFormat;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.apache.log4j.Logger;

public class BBItemRenderer extends JLabel implements ListCellRenderer {
    private static final Logger LOG = Logging.BROWSER;
    /**
     * This format is static and shared by every renderer, so each constructor resets the same
     * four-digit limit.
     */
    private static NumberFormat s_format = NumberFormat.getInstance();
    private Blackboard m_bb;

    public BBItemRenderer(Blackboard bb) {
        s_format.setMaximumFractionDigits(4);
        m_bb = bb;
        // The label must be opaque for the per-cell background colors to be painted.
        setOpaque(true);
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
    }

    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus)
    {
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        BBItem item = (BBItem) value;
        // This is set after the selection colors, so red wins even on a selected row.
        if (m_bb.getInterpretationIndex().isActive(item)) {
            setForeground(Color.red);
        }
        setText(getText(item));

        // The same label is reused and repainted for every cell.
        return this;
    }

    public String getText (BBItem item) {
        String text;
        text = item.toString();

        if (item instanceof BBSketchItem) {
            HashMap pdist = null;
            pdist = m_bb.query((BBSketchItem)item);
            if (pdist == null) {
                text += "is no longer in the BayesNet";
            }
            else {
                // Two entries mean a true/false variable, so only the chance of TRUE_VALUE is
                // shown; for example, 0.987654 prints as 0.9877. Larger distributions print the
                // whole map, and zero or one entry adds nothing.
                if (pdist.size() == 2) {
                    text += (" has strength "+s_format.format(
                                 ((Double) pdist.get(Fragment.TRUE_VALUE)).doubleValue()));
                }
                if (pdist.size() > 2) {
                    text += " has strength " +  pdist.toString();
                }
            }
        }
        return text;
    }
}
