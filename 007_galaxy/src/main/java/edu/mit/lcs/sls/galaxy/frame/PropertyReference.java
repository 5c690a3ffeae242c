/*
 * A handle on one named property of a frame, for reading, replacing or removing its value.
 */
package edu.mit.lcs.sls.galaxy.frame;

public interface PropertyReference extends Reference {

  Object get();

  void put(Object obj);
  
  Object remove();

  Frame getFrame();

  String getPropertyName();
}
