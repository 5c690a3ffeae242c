/*
 * The base type for frame slot handles; Invalid is its unchecked error type.
 */
package edu.mit.lcs.sls.galaxy.frame;

public interface Reference {

  class Invalid extends RuntimeException {
    Invalid(String mesg) {
      super(mesg);
    }
  }
}
