package edu.mit.sketch.system.browser;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

/**
 * This can split/tab between a bunch of JList's and gives multiple
 * different ways of working in them.  Regrettably, the selections in
 * these JList's are NOT synched together, so if you switch between or
 * within the lists, the selection may be different.  The more
 * difficult option is to get listeners set up to handle cases like
 * this (e.g., tabs or splits).
 *
 */
public class MultiList extends JPanel {
    /**
     * Layout codes for makePanel.
     */
    public static final int HORIZONTAL_SPLIT = 0;
    public static final int VERTICAL_SPLIT = 1;
    public static final int TABBED = 2;

    private static Logger m_logger = Logger.getLogger(MultiList.class);
    private List m_lists;

    public MultiList() {
        m_lists = new LinkedList();
        setLayout(new BorderLayout());
    }

    /**
     * Add a new model to the multilist display.
     */
    public void addModel(String name, ListModel model) {
        // Each model gets its own list and scroller; the scroller's name becomes the title of its
        // border or tab.
        JList list = new JList(model);
        JScrollPane scroller = new JScrollPane(list);
        scroller.setName(name);
        m_lists.add(scroller);
    }

    /**
     * Any code other than the three constants logs an error and adds nothing.
     */
    public void makePanel(int type) {
        JComponent component = null;
        switch (type) {
            case HORIZONTAL_SPLIT:
            case VERTICAL_SPLIT:
                component = makeSplit(type);
                break;
            case TABBED:
                component = makeTabbed();
                break;
            default:
                m_logger.error("Invalid code for the MultiList display");
                return;
        }
        // Each call adds another component to the center, replacing the previous one in the
        // layout.
        add("Center", component);
    }

    private JComponent makeSplit(int type) {
        // make the initial splitter
        JSplitPane result = new JSplitPane();
        if (type == HORIZONTAL_SPLIT) {
            result.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        }
        else {
            result.setOrientation(JSplitPane.VERTICAL_SPLIT);
        }
        JSplitPane split = result;

        // With no lists an empty panel is returned and the prepared split is left unused.
        if (m_lists.isEmpty()) {
            return new JPanel();
        }

        // make the border for each component
        Iterator it = m_lists.iterator();
        while (it.hasNext()) {
            JComponent component = (JComponent) it.next();
            Border border = BorderFactory.createTitledBorder(component.getName());
            component.setBorder(border);
        }

        // add the different sub-component
        JComponent component = (JComponent) m_lists.get(0);
        // A single list is returned as it is, with no split.
        if (m_lists.size() == 1) {
            return component;
        }
        else {
            split.setLeftComponent(component);
        }
        // Builds a right-nested chain: with lists A, B, C, D the result is A | (B | (C | D)). Only
        // the outer split gets the chosen orientation; the nested ones keep the default.
        for (int i = 1; i < m_lists.size() - 1; i++) {
            component = (JComponent) m_lists.get(i);
            JSplitPane rightSplit = new JSplitPane();
            rightSplit.setLeftComponent(component);
            split.setRightComponent(rightSplit);
            split = rightSplit;
        }
        split.setRightComponent((JComponent) m_lists.get(m_lists.size() - 1));

        return result;
    }

    private JComponent makeTabbed() {
        JTabbedPane tabs = new JTabbedPane();

        Iterator it = m_lists.iterator();
        while (it.hasNext()) {
            JComponent component = (JComponent) it.next();
            // Tabs already show the name, so titled borders are replaced with empty ones.
            component.setBorder(BorderFactory.createEmptyBorder());
            tabs.addTab(component.getName(), component);
        }
        return tabs;
    }

}
