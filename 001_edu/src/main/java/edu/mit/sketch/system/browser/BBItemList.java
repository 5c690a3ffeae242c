/*
 * Shows a scrollable list of blackboard items drawn by BBItemRenderer, and setItems replaces the
 * whole list each time it is called.
 */
package edu.mit.sketch.system.browser;

import edu.mit.sketch.system.Blackboard;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class BBItemList extends JPanel {
    private JList m_items;
    private DefaultListModel m_itemModel = new DefaultListModel();

    public BBItemList(Blackboard bb) {
        m_items = new JList(m_itemModel);
        m_items.setCellRenderer(new BBItemRenderer(bb));

        JScrollPane scroller = new JScrollPane(m_items);
        setLayout(new BorderLayout());
        add("Center", scroller);
    }

    public void setItems(Collection items) {
        // Clearing first means items from an earlier call never linger, and an empty collection
        // leaves the list empty.
        m_itemModel.clear();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            m_itemModel.addElement(it.next());
        }
    }
}
