package edu.mit.lcs.sls.galaxy.frame;

import java.util.Iterator;

/**
 * A Galaxy frame: a kind (clause, topic or predicate), a name, named
 * properties and a list of predicates.  Property values are Integer, Float,
 * String, double[], a Collection of values or another Frame.
 */
public interface Frame {

  /** @return 1 for a clause, 2 for a topic, 3 for a predicate. */
  int getKind();

  String getName();

  /**
   * This count includes properties whose value is null.
   */
  int getNumberOfProperties();

  int getNumberOfPredicates();

  /** @return an Iterator of PropertyReference, in the order the properties were put. */
  Iterator getProperties();

  /** @return an Iterator of PredicateReference, in the order the predicates were put. */
  Iterator getPredicates();

  /** @return the value the property had before, or null. */
  Object putProperty(String name, Object value);

  Object getProperty(String name);

  /** @return the value the property had, or null. */
  Object removeProperty(String name);

  /**
   * The predicate is appended after the existing ones, and duplicates are kept.
   */
  void putPredicate(Predicate predicate);

  /** @return the frame as text, <tt>{c name :key value ... }</tt>, as ParseFrame reads it. */
  String toString();
}
