/*
 * Runs one generation of GADTree with crossover turned off, on 10 Counters whose fitness is the
 * number of times they have been mutated. Every member of the new generation must be a separate
 * object mutated exactly once, while the old members stay at 0, and the best fitness must become
 * 1. Counter's crossover also just returns a clone.
 */
package edu.mit.util.gadtree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

class GADTreeTest {

  /** Its value counts the mutations; fitness is the value. */
  static class Counter implements Individual {
    /**
     * value rises by one on each mutate call; id is whatever the tree sets.
     */
    int value, id;

    public void mutate(float rate) { value++; }
    public Individual crossover(Individual mate) { return (Individual) clone(); }
    public void setID(int id) { this.id = id; }
    public int getID() { return id; }
    public Object clone() {
      Counter c = new Counter();
      c.value = value;
      c.id = id;
      return c;
    }
    /**
     * Equality compares value alone, so distinct objects are counted with an IdentityHashMap
     * instead.
     */
    public boolean equals(Object o) { return o instanceof Counter && ((Counter) o).value == value; }
    public int hashCode() { return value; }
  }

  @Test
  void copiedMembersAreMutatedOnceAndTheOldGenerationIsLeftAlone() {
    // The rate is a static shared by every GADTree, so it is saved here and restored in finally.
    float rate = GADTree.m_crossover_rate;
    GADTree.m_crossover_rate = 0; // every member of the next generation is a tournament copy
    try {
      GADTree ga = new GADTree(new GAWorld() {
        public Individual makeIndividual(Random rand) { return new Counter(); }
        public float evaluate(Individual indiv) { return ((Counter) indiv).value; }
      }, 10);
      ga.initPop();
      // Copies the old members before newGeneration, so they can be checked after the step.
      List<Individual> old = new ArrayList<>(ga.getPopulation());
      ga.newGeneration();
      for (Individual indiv : old)
        assertEquals(0, ((Counter) indiv).value);
      IdentityHashMap<Individual, Boolean> distinct = new IdentityHashMap<>();
      for (Individual indiv : ga.getPopulation()) {
        distinct.put(indiv, true);
        assertEquals(1, ((Counter) indiv).value);
      }
      assertEquals(10, distinct.size());
      // Best fitness 1 means the best member was mutated once.
      assertEquals(1, ga.m_best_fitness);
    } finally {
      GADTree.m_crossover_rate = rate;
    }
  }
}
