/*
 * A handle on one predicate slot of a frame, for reading, replacing or removing it.
 */
package edu.mit.lcs.sls.galaxy.frame;

public interface PredicateReference extends Reference {

  Predicate get();

  void put(Predicate key);
  
  Predicate remove();

  Frame getFrame();
}
