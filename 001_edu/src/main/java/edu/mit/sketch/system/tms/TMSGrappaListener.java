/*
 * Maps a click on a graph node named "Node" plus a number to the TMS node with that id, and passes
 * it to the panel. Names without that prefix, or with no number after it, are ignored.
 */
package edu.mit.sketch.system.tms;

import att.grappa.GrappaListener;
import att.grappa.GrappaPanel;
import edu.mit.sketch.system.BBItem;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Turns clicks on the nodes of a TMS graph ("Node" + id, as TMSGraphGenerator names them) into
 * the TMS node clicked, for the graph panel.
 */
public class TMSGrappaListener implements GrappaListener
{
    private TMSGrappaClickListener m_panel;
    private TruthMaintenanceSystem m_tms;

    public TMSGrappaListener(TMSGraphPanel panel, TruthMaintenanceSystem tms)
    {
        m_panel = panel;
        m_tms = tms;
    }

    public void grappaClicked(GrappaPanel panel, String nodeName, int clickCount)
    {
        if (!nodeName.startsWith("Node"))
            return;
        int id;
        try {
            // Skips the four letters of "Node": "Node12" gives 12, while "NodeX" fails to parse
            // and the click is ignored.
            id = Integer.parseInt(nodeName.substring(4));
        } catch (NumberFormatException e) {
            return;
        }
        // The union of in, out and unknown items covers every node of the TMS. The first node
        // found with a matching id goes to the panel; if none matches, nothing happens.
        Set items = new HashSet();
        items.addAll(m_tms.getInItems());
        items.addAll(m_tms.getOutItems());
        items.addAll(m_tms.getUnknownItems());
        Iterator it = items.iterator();
        while (it.hasNext()) {
            TMSNode node = m_tms.getNode((BBItem) it.next());
            if (node.getId() == id) {
                m_panel.nodeClicked(node);
                return;
            }
        }
    }
}
