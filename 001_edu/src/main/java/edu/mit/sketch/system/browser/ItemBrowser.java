/*
 * Splits the view into a list of blackboard items and a TemplatePanel. Selecting a sketch item
 * shows its template, while any other selection, or no selection, clears the panel. setItems
 * reloads the list and tries to keep the earlier selection.
 */
package edu.mit.sketch.system.browser;

import edu.mit.sketch.system.BBItem;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.Blackboard;
import edu.mit.sketch.system.Template;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ItemBrowser extends JPanel {
    private DefaultListModel m_itemModel = new DefaultListModel();
    /**
     * This is declared after the model so that the model already exists when the list is built
     * from it.
     */
    private JList m_items = new JList(m_itemModel);

    private TemplatePanel m_templatePanel;

    public ItemBrowser(Blackboard bb) {
        m_items.setCellRenderer(new BBItemRenderer(bb));
        m_items.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_items.addListSelectionListener(new ItemSelectionListener());

        m_templatePanel = new TemplatePanel(bb);

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                              new JScrollPane(m_items),
                                              m_templatePanel);
        // The list side takes 30% of any extra width when the pane is resized.
        splitPane.setResizeWeight(0.30);

        setLayout(new BorderLayout());
        add("Center", splitPane);
    }

    /**
     * Listens to selections in the item list box.
     */
    class ItemSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            // Events are skipped while the selection is still changing, so the panel updates only
            // once, for the final choice.
            if (e.getValueIsAdjusting() == true) return;                

            JList theList = (JList) e.getSource();
            if (theList.isSelectionEmpty()) {
                setSelectedItem(null);
            }
            else {
                int index = theList.getSelectedIndex();
                setSelectedItem((BBItem)m_itemModel.getElementAt(index));
            }
        }
    }

    /**
     * Change the selected item to this one and update the template panel.
     */
    public void setSelectedItem(BBItem item) {
        // A null item is not a BBSketchItem either, so null also clears the panel.
        if (item instanceof BBSketchItem) {
            Template template = ((BBSketchItem) item).getTemplate();
            m_templatePanel.setTemplate(template);
        }
        else {
            m_templatePanel.setTemplate(null);
        }
    }

    /**
     * Reset the items we're looking at.  Note that we try to keep the
     * same item selected if possible.
     */
    public void setItems(Collection items) {
        // The selection is read before the clear, which drops it.
        BBItem oldItem = (BBItem) m_items.getSelectedValue();
        setSelectedItem(null);

        m_itemModel.clear();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            // Every item passed in must be a BBSketchItem, or this cast throws.
            BBSketchItem item = (BBSketchItem) it.next();
            m_itemModel.addElement(item);
        }

        // Reselecting fires the listener, which shows the template again, and true scrolls the row
        // into view. contains matches items by equals.
        if (oldItem != null && m_itemModel.contains(oldItem)) {
            m_items.setSelectedValue(oldItem, true);
        }
    }
}
