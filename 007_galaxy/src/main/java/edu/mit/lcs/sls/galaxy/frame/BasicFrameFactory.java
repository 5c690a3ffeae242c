/*
 * Makes a new, empty frame for each call, of kind 1 for a clause, 2 for a topic and 3 for a
 * predicate.
 */
package edu.mit.lcs.sls.galaxy.frame;

/**
 * Makes BasicFrame clauses, topics and predicates.
 */
public class BasicFrameFactory implements FrameFactory {

  public Frame createClause(String name) {
    return new BasicFrame(1, name);
  }

  public Topic createTopic(String name) {
    return new BasicFrame.BasicTopic(name);
  }

  public Predicate createPredicate(String name) {
    return new BasicFrame.BasicPredicate(name);
  }
}
