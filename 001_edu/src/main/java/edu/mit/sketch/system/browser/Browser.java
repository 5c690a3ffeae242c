package edu.mit.sketch.system.browser;

import edu.mit.sketch.system.BBDisplay;
import edu.mit.sketch.system.Blackboard;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.SketchSystem;
import edu.mit.sketch.system.tms.TMSGraphPanel;
import edu.mit.util.Assert;

import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

/*
 * The Blackboard browser.  You can view blackboard contents and its
 * TMS, and also analyze the contents of the BBItems.  If you want to
 * add a new visualization, call addTab() with the component you have.
 *
 */
public class Browser
    extends JFrame
    implements BBDisplay
{
    /**
     * Top-level window with tabs for blackboard items and the TMS dependency graph.
     */
    private static final Logger LOG = Logging.BROWSER;

    private JTabbedPane m_views;

    private SketchSystem m_sketchSystem;
    private ItemBrowser m_items;
    private TMSGraphPanel m_tmsGraph;

    public Browser(SketchSystem sketchSystem) {
        super("BB Browser");
        m_sketchSystem = sketchSystem;

        // construct all the panels for display here
        Blackboard bb = m_sketchSystem.getBBSystem().getBlackboard();

        m_items = new ItemBrowser(bb);
        m_items.setBorder(BorderFactory.createTitledBorder("Items"));

        // The graph starts empty and is filled by updateGraph when data is refreshed.
        m_tmsGraph = new TMSGraphPanel(null);
        m_tmsGraph.addClickListener(new TMSClickHandler(sketchSystem, m_tmsGraph));
        m_tmsGraph.setBorder(BorderFactory.createTitledBorder("TMS"));

        m_views = new JTabbedPane();
        m_views.addTab("All Items", null, m_items, "Show all the BBItems");
        m_views.addTab("TMS", null, m_tmsGraph, "Show the dependency graph");

        getContentPane().add(m_views);
    }

    /**
     * Add a new component to be displayed.
     */
    public void addTab(JComponent component, String name, String tooltipText) {
        m_views.addTab(name, null, component, tooltipText);
    }

    /**
     * Update all the data in all the components.
     */
    private void updateData() {
        Blackboard bb = m_sketchSystem.getBBSystem().getBlackboard();

        Collection items = null;
        // Busy-waits until the blackboard returns a non-null collection; a source that stays null
        // blocks this thread.
        while (items == null) {
            items = bb.getAllItems().getAllItems();
        }

        m_items.setItems(items);
        // Items are refreshed before the TMS graph, both from the same blackboard.
        m_tmsGraph.updateGraph(bb.getTMS());
    }

    /**
     * Display the blackboard in the GUI of this class.
     * @param bb  blackboard to display
     * @param isRecognizing true if recognizing
     */
    public void displayBB(Blackboard bb, boolean isRecognizing) {
        // Refreshes only when not recognizing, so the display stays still while recognition runs.
        if ((! isRecognizing) ) {
            // This window is tied to one blackboard; displaying another is treated as an error.
            Assert.isTrue(bb == m_sketchSystem.getBBSystem().getBlackboard(),
                          "Expected same blackboard but ended up with a different one: "
                          + bb + " and "
                          + m_sketchSystem.getBBSystem().getBlackboard());
            updateData();
        }
    }

    public void showGui(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
        setVisible(true);
    }

    public void showGui() {
        // pack to ensure all items are shown
        pack();
        setVisible(true);
    }

}
