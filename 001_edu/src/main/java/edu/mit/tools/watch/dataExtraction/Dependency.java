package edu.mit.tools.watch.dataExtraction;

import edu.mit.tools.watch.Logging;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Two-way index of fact ids: each child maps to the parents it depends on, and each parent maps to
 * its children; both maps must be kept in step.
 */
public class Dependency{
    
    private static Logger LOG = Logging.DEPENDENCY;

    /**
     * This hashtable represents what the key is dependent on.  (If any of the
     * keys in the associated set is deleted, the key should be deleted too)
     *
     */
    Hashtable<Integer, Set<Integer>> dependentOn;

    /**
     * And sometimes, we'll want to go the other way.
     * 
     */
    Hashtable<Integer, Set<Integer>> hasDependents;

    /**
     * Ids deleted so far, held until clearRemovals; it fills across calls so the Jess side can
     * retract them later.
     */
    Set<Integer> m_removeSet = new HashSet<Integer>();
		
    public Dependency () {
	dependentOn = new Hashtable<Integer, Set<Integer>> ();
	hasDependents = new Hashtable<Integer, Set<Integer>> ();
    }

    /**
     * Records that child depends on parent; adding the same pair twice changes nothing, since both
     * sides are sets.
     */
    public void addDependency (int parent, int child) {
	LOG.debug("entering addDependency");
	LOG.debug ("replace called with " + parent + " " + child);
	// A negative parent id ends the whole JVM.
	if (parent < 0) {
	    System.exit(1);
	}
	Integer p = new Integer (parent);
	Integer c = new Integer (child);

	Set<Integer> dependents = hasDependents.get(p);
	if (dependents == null) {
	    HashSet<Integer> s = new HashSet<Integer> ();
	    s.add(c);
	    hasDependents.put(p, s);
	}
	else {
	    dependents.add (c);
	}

	Set<Integer> dep = dependentOn.get(c);
	if (dep == null) {
	    HashSet<Integer> s = new HashSet<Integer> ();
	    s.add (p);
	    dependentOn.put (c, s);
	}
	else {
	    dep.add (p);
	}
	
	LOG.debug ("DependentOn\n" + this.toString());
    }

    
    /**
     * Returns a list of all items that need to be deleted once this
     * node has been removed.
     * 
     * @param node Node we want to remove
     * @return The list of all nodes that depend on this, and that
     * should be removed.
     */
    public Iterator<Integer> removeNode (int node) {
	LOG.debug ("removing node " + node);
	// Returns every node whose removal follows from this one, itself included.
	Set<Integer> s = getNodesToRemove (new Integer (node));
	LOG.debug ("removing this set of nodes " + s);
	deleteNodes (s);
	LOG.debug ("removed the nodes");
	LOG.debug ("DependentOn\n" + this.toString());
	return s.iterator();
    }

    /**
     * Returns all the nodes that need to be removed.
     * 
     * @param n A node to start with
     * @return All the nodes that depend on this one.
     */
    private Set<Integer> getNodesToRemove (Integer n) {
	HashSet<Integer> deleteThese = new HashSet<Integer> ();

	Set<Integer> dependentsSet = hasDependents.get(n);
	if (dependentsSet != null) {
	    Iterator<Integer> dependents = dependentsSet.iterator();
	    while (dependents.hasNext()) {
		Set<Integer> s = getNodesToRemove (dependents.next());
		deleteThese.addAll (s);
	    }
	}
	deleteThese.add (n);
	return deleteThese;
    }
    
    /**
     * Unlinks each node from its parents' dependent sets and drops its own parent entry; its entry
     * as a parent stays in hasDependents.
     */
    private void deleteNodes (Set<Integer> toDelete) {
	Iterator<Integer> del = toDelete.iterator();
	while (del.hasNext()) {
	    Integer n = del.next();
	    Set<Integer> parentSet = dependentOn.get (n);
	    if (parentSet != null) {
		Iterator<Integer> parents = parentSet.iterator();
		while (parents.hasNext()) {
		    Integer p = parents.next();
		    Set<Integer> d = hasDependents.get (p);
		    d.remove (n);
		}
		dependentOn.remove (n);
	    }

	    // Add it to the list of nodes that we need to remove
	    m_removeSet.add(n);
	}
    }

    /**
     * Replaces a dependency.
     * 
     * @param oldNode The old node id.
     * @param newNode The new node id.
     */
    public void replace (int oldNode, int newNode) {
	Integer o = new Integer (oldNode);
	Integer n = new Integer (newNode);
	LOG.info ("replace called with " + oldNode + " " + newNode);
	// A negative node id is not valid; give up at once.
	if (newNode < 0) {
	    System.exit(1);
	}
	Set<Integer> oldParents = dependentOn.get (o);
	Set<Integer> newParents = dependentOn.get (n);
	if (newParents == null) {
	    newParents = new HashSet<Integer> ();
	    dependentOn.put (n, newParents);
	}

	if (oldParents != null) {
	    // The parents are copied before removeNode runs, because that call deletes the old node's
	    // entry from dependentOn.
	    newParents.addAll (oldParents);
	    Iterator<Integer> parents = oldParents.iterator();
	    while (parents.hasNext()) {
		Integer p = parents.next();
		Set<Integer> d = hasDependents.get (p);
		d.add (n);
	    }
	}
	LOG.debug ("calling remove node");
	// Remove old node
	this.removeNode (oldNode);
	
	LOG.debug ("leaving replace");
    }

    /**
     * Here so that JESS can grab the removed nodes.
     * 
     * @return list of nodes that need to be removed from JESS's memory.
     */
    public Iterator<Integer> getRemovals() {
	return m_removeSet.iterator();
    }
    
    /**
     * Clears out the removals.
     * 
     */
    public void clearRemovals() {
	m_removeSet.clear();
    }
    
    public String toString() {
	return this.dependentOn.toString();
    }

};
