/*
 * A Frame subtype with no added members; Xdr casts each decoded predicate to it.
 */
package edu.mit.lcs.sls.galaxy.frame;

public interface Predicate extends Frame {

}
