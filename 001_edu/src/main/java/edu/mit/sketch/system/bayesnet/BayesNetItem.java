/*
 * Lets BNManager.query find an item's network node by its blackboard id.
 */
package edu.mit.sketch.system.bayesnet;

import edu.mit.sketch.system.BBItemId;

public interface BayesNetItem {
    BBItemId getId ();
}
