package edu.mit.sketch.system;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/** Store built for use in property testing - it is a list of property skeletons
 *  taken as an input.  The range of calculators is restricted (by the provider
 *  of the property skeletons) so properties of only a restricted set of items
 *  will be generated. */
public class PropertySkeletonStore implements ItemStore
	
{
	/** List of existing items */
	List m_store;
	
	public PropertySkeletonStore()
	{
		m_store = new LinkedList();
		
	}
	
	public PropertySkeletonStore(Collection propertySkels)
	{
		m_store = new LinkedList(propertySkels);
		
	}

	/** Get all the items that have not yet been considered by any KS */
	public List getUnprocessedItems()
	{
		// No tracking of processing, so this is the same as all items
		return new LinkedList(m_store);
	}
	
	/** Return all the items currently in the store. */
	public List getAllItems()
	{
		return new LinkedList(m_store);
	}
	
	/**
	 * Left empty: items are never removed from this store.
	 */
	public void removeDeadItems(Blackboard bb)
	{
	}
}
