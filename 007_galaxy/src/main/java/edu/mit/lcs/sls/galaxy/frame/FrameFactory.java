package edu.mit.lcs.sls.galaxy.frame;

/**
 * Makes the frames that the parsers and servers build.
 */
public interface FrameFactory {

  /** The factory used where none is given. */
  FrameFactory basic = new BasicFrameFactory();

  Frame createClause(String name);

  Topic createTopic(String name);

  Predicate createPredicate(String name);
}
