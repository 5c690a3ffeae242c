/*
 * Supplies a GA with new individuals and their fitness scores.
 */
package edu.mit.util.gadtree;

import java.util.Random;

public interface GAWorld {

  public Individual makeIndividual(Random rand);
  public float evaluate(Individual individual);
   
}
