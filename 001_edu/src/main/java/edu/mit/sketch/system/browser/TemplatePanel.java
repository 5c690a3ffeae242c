/*
 * Shows one template: its type name in a label at the top, and below it a vertical split with a
 * list of its component slots over a list of its constraints. Each list draws its cells through a
 * renderer built on the blackboard passed to the constructor. setTemplate refills the two list
 * models, so the lists redraw from the same models they were built on.
 */
package edu.mit.sketch.system.browser;

import edu.mit.sketch.system.Blackboard;
import edu.mit.sketch.system.Slot;
import edu.mit.sketch.system.Template;
import edu.mit.sketch.system.constraints.ObjectConstraint;
import edu.mit.sketch.system.constraints.PropertyConstraint;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class TemplatePanel extends JPanel 
{
    private JLabel m_type = new JLabel();
    private DefaultListModel m_components = new DefaultListModel();    
    private DefaultListModel m_constraints = new DefaultListModel(); 
    
    public TemplatePanel(Blackboard bb)
    {
        JList components = new JList(m_components);
        JList constraints = new JList(m_constraints);
        
        components.setCellRenderer(new SlotRenderer(bb));
        constraints.setCellRenderer(new ConstraintRenderer(bb));
        
        JScrollPane compScroll = new JScrollPane(components);
        JScrollPane constScroll = new JScrollPane(constraints);
        compScroll.setBorder(BorderFactory.createTitledBorder("Components"));
        constScroll.setBorder(BorderFactory.createTitledBorder("Constraints"));
        
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                compScroll, constScroll);
        
        // Extra height is shared evenly between the two panes, so both lists grow together when
        // the panel is resized.
        splitPane.setResizeWeight(.5);

        
        setLayout(new BorderLayout());
        add(BorderLayout.NORTH, m_type);
        add(BorderLayout.CENTER, splitPane);
    }
    
    public void setTemplate(Template template)
    {
        // Both models are emptied first, so a null template leaves both lists blank and the label
        // empty instead of showing the previous template.
        m_components.clear();
        m_constraints.clear();
        
        if (template == null)
        {
            m_type.setText("");
            return;
        }
        else
            m_type.setText(template.getType().toString());
        
        Iterator it = template.getComponents().iterator();
        
        while (it.hasNext())
        {
            Slot slot = (Slot)it.next();
            m_components.addElement(slot);
        }
        
        // Property constraints go in before object constraints, so in the shared list every
        // property constraint comes first.
        it = template.getPropertyConstraints().iterator();
        while (it.hasNext())
        {
            PropertyConstraint constraint = (PropertyConstraint)it.next();
            m_constraints.addElement(constraint);            
        }

        
        it = template.getObjectConstraints().iterator();
        while (it.hasNext())
        {
            ObjectConstraint constraint = (ObjectConstraint)it.next();
            m_constraints.addElement(constraint);            
        }
    }
    
}
