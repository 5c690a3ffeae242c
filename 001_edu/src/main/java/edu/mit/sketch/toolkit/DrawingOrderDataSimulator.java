/*
 * Replays the loaded strokes in a caller-chosen order. After each stroke it waits for the
 * blackboard scheduler to finish, then records one tab-separated status line. The line holds the
 * stroke count, the blackboard item count, the current item id, counters kept by StickfigureKS3,
 * and the fewest unbound template components among Stickfigure items.
 */
package edu.mit.sketch.toolkit;

import edu.mit.sketch.system.BBItemId;
import edu.mit.sketch.system.BBItemType;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.SketchSystem;
import edu.mit.sketch.system.StageBasedScheduler;
import edu.mit.sketch.system.StickfigureKS3;

import java.net.URL;
import java.util.Iterator;
import java.util.List;

public class DrawingOrderDataSimulator extends DataSimulator {

    public DrawingOrderDataSimulator(URL url)
    {
        super(url);
    }


    /**
     * Each order entry is an index into m_data and must lie in 0..getDataLength()-1. A repeated
     * index replays that stroke again.
     */
    public String simulateData(List listeners, int[] order, SketchSystem system)
    {
        String status_string = "";

        for (int i=0; i<order.length; i++) {
            StrokeData stroke = (StrokeData) m_data.get(order[i]);
            // Runs for i = 0, 50, 100 and so on, so the first collection happens before any stroke
            // is sent.
            if ((i % 50) == 0)
                // periodically force a garbage collection
                System.gc();

            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                Object listener_object = iterator.next();
                StrokeDataListener listener = (StrokeDataListener) listener_object;
                listener.handleStroke(stroke);
            }

            // Wait until the Blackboard is done processing before starting the next stroke
            do {
                try { Thread.sleep(3000); } catch (Exception e) { System.err.println(e); }
                System.out.println("waiting...");
            }
            while (!((StageBasedScheduler)system.getBBSystem().getScheduler()).reallyDoneProcessing());

            List all_items = system.getBBSystem().getBlackboard().getAllItems().getAllItems();
            // Stays Integer.MAX_VALUE when no Stickfigure item exists, and is reported that way.
            int min_unbound_components = Integer.MAX_VALUE;
            for (int j=0; j<all_items.size(); j++)
                if (((BBSketchItem)all_items.get(j)).isa(BBItemType.getType("Stickfigure")))
                {
                    int unbounds =((BBSketchItem)all_items.get(j)).getTemplate().getUnboundComponents().size();
                    if (unbounds < min_unbound_components)
                        min_unbound_components = unbounds;
                }

            // One newline-terminated line is added per stroke, so the result has order.length
            // lines.
            status_string += "strokes = "+(i+1)+"\titems in the BB system "+all_items.size()+"\t" +
                "current id# = "+BBItemId.getCurrentId()+"\t" +
                "sat   CCs = "+StickfigureKS3.cases_where_constraints_satisfied+"\t" +
                "unsat CCs = "+StickfigureKS3.cases_where_noconstraints_satisfied+"\t"+
                "min# unbound = "+min_unbound_components+"\n";

        }

        return status_string;
    }

    /**
     * Number of loaded strokes, the exclusive upper bound for indices in the order array.
     */
    public int getDataLength() { return m_data.size(); }
}
