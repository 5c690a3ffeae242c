package edu.mit.sketch.system.tms;

import java.util.LinkedList;
import java.util.List;

/** This is the default contradiction handler for the truth maintenance
    system.  It takes a node that has an antecendent that is false
    (contradictory support), and then it changes the selection state of
    that false node to clean up the truth maintenance system.

    Currently, this maintainer does not try to resolve entire graphs
    leading to a root interpretation still belived.  It will only
    resolve the current contradictions (and any that result from those
    corrections).
*/
public class DefaultContradictionHandler implements ContradictionHandler {

    /** This list is all of the nodes that the handler changed between
        calls to clearChanges().
    */
    private List m_changedNodes;
    

    public DefaultContradictionHandler() {
        m_changedNodes = new LinkedList();
    }

    /** This method deselects an interpretation in order to clean up
        a truth maintenance contradiction.  The interpretation to
        be deselected is the node the TMS finds accounting for the
        troubleMaker, and the contradiction is then propagated again.

        If the troubleMaker is null, nothing is changed and the method
        returns true to say it hasn't failed (just hasn't changed
        anything).
     */
    public boolean handleContradiction(TruthMaintenanceSystem tms, 
                                       TMSNode contradiction,
                                       TMSNode troubleMaker) {

        if(troubleMaker == null) return true;
        // What gets deselected is the node the TMS says accounts for troubleMaker, not
        // troubleMaker itself.
        TMSNode troubleSource = tms.findNodeAccountingFor(troubleMaker);

        tms.deselectInterpretation(troubleSource.getDatum());
        // Recorded before propagation, so it stays in getChangedNodes even if propagation fails.
        m_changedNodes.add(troubleSource);

        // Propagating again settles whatever follows from the deselection. A further contradiction
        // here becomes an Error instead of being handled recursively.
        try {
            tms.propagate(contradiction);
        } catch (TMSContradiction exc) {
            throw new Error("There is a contradiction: " + exc.getContradictionNode() +
                            " while cleaning up contradictions: " + contradiction +
                            " caused by: " + troubleMaker);
        }

        return true;
    }


    public void clearChanges() { m_changedNodes.clear(); }
    /**
     * Returns the field itself, so clearChanges also empties any list a caller is holding.
     */
    public List getChangedNodes() { return m_changedNodes; }
}
