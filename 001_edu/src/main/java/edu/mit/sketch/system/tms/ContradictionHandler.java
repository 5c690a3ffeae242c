package edu.mit.sketch.system.tms;

/** ContradictionHandler is a very general callback mechanism that
    allows the truth maintenance system to call another object when it
    detects an interpretation that is unsupported and believed (a
    contradiction).  Classes that implement ContradictionHandler can
    choose to try to clean up the contradiction.  They might find causes
    for the contradiction and try to resolve it by selecting
    interpretations that were listed as being contradictory.  There are
    multiple ways to deal with a TMS contradiction, and this interface
    tries not to constrain the handler too much.

    <p>Some handlers may desire to keep track of the changes that they
    made, particularly selected and deselected interpretations.  The
    DefaultContradictionHandler records the nodes it changes during
    contradiction resolution, and it returns them in getChangedNodes().
    clearChanges() is also provided as a hint to the handler to reset
    any information about changes it may have made.
 */

public interface ContradictionHandler {
    /**
     * Called by the TMS for a believed node that has lost its support. contradiction is that node,
     * and troubleMaker is the node blamed for it, which may be null. Returns whether handling
     * succeeded.
     */
    boolean handleContradiction(TruthMaintenanceSystem tms, TMSNode contradiction, TMSNode troubleMaker);
}
