package edu.mit.sketch.system.tms;

/** Presents a simpler interface to someone who just wants to know which
    TMSNode was clicked.
 */
public interface TMSGrappaClickListener {
    /**
     * Called with the TMS node under the click in the graph.
     */
    public void nodeClicked(TMSNode node);
}
