/*
 * A frame that returns property and predicate handles by name, passing each autosearch flag to the
 * lookup.
 */
package edu.mit.lcs.sls.galaxy.frame;

public interface ReferenceFrame extends Frame {

  PropertyReference getPropertyReference(String propname, 
					 boolean autosearch);

  PredicateReference getPredicateReference(String predname, 
					   boolean autosearch);
}
