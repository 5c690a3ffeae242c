package edu.mit.sketch.system;

import java.util.List;

/** An interface to the set of items being processed. */
public interface ItemStore
{
	/** returns all items that have not yet been marked as processed. */
	public List getUnprocessedItems();

	/** returns all items in the store.  (Needed by ks's that are looking for features.) */
	public List getAllItems();
	    
	/** removes items which are marked as 'removed' from the store. */
	public void removeDeadItems(Blackboard bb);

}
