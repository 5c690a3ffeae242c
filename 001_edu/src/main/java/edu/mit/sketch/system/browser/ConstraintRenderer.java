/*
 * Renders a constraint in a Swing list as text: a property constraint as its type and two
 * expressions in parentheses, and an object constraint by its value string. Either is followed by
 * the strength the blackboard's Bayes net reports for it.
 */
package edu.mit.sketch.system.browser;

import edu.mit.sketch.system.Blackboard;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.bayesnet.Fragment;
import edu.mit.sketch.system.constraints.Constraint;
import edu.mit.sketch.system.constraints.ObjectConstraint;
import edu.mit.sketch.system.constraints.PropertyConstraint;

import java.awt.Component;
import java.text.NumberFormat;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.apache.log4j.Logger;

public class ConstraintRenderer extends JLabel implements ListCellRenderer {
    private static final Logger LOG = Logging.BROWSER;
    /**
     * This format is shared across all instances, and each constructor sets the same four-digit
     * limit.
     */
    private static NumberFormat s_format = NumberFormat.getInstance();
    private Blackboard m_bb;

    public ConstraintRenderer(Blackboard bb) {
        s_format.setMaximumFractionDigits(4);
        m_bb = bb;
    }

    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus)
    {
        String text = "";

        if (value instanceof PropertyConstraint) {
            PropertyConstraint constraint = (PropertyConstraint) value;
            text += "(" + constraint.getType() + " " + constraint.getExpression1()
                    + " " + constraint.getExpression2() + ")";
        }
        else if (value instanceof ObjectConstraint) {
            ObjectConstraint constraint = (ObjectConstraint) value;
            text += constraint.toValueString();
        }

        // Every list value must be a Constraint, or this cast throws. Constraints of other kinds
        // get no descriptive text before the strength.
        Constraint constraint = (Constraint) value;
        LOG.debug("Querying bb for " + constraint);
        HashMap pdist = m_bb.getBayesNet().query(constraint);
        // With no distribution, only the description is shown.
        if (pdist == null) {
            setText(text);
            return this;
        }
        
        // One or two entries both show the chance of TRUE_VALUE rounded to four digits, so 0.5
        // prints as 0.5. More entries print the whole map.
        if (pdist.size() == 1 ||
            pdist.size() == 2) {
            text += (" has strength "+s_format.format(((Double) pdist.get(Fragment.TRUE_VALUE)).doubleValue()));
        }
        if (pdist.size() > 2) {
            text += " has strength "+pdist;
        }

        setText(text);
        return this;
    }

}
