package edu.mit.util.gadtree;

// Something that can appear in a GA POPULATION
public interface Individual extends Cloneable {

  // the rate at which this guy mutates, but can just be zero
  public void mutate(float p_mutation_rate);

  // note that this is based on the fact that both guys have the same
  // representation will be (must be) called as myself.crossover(mate);
  public Individual crossover(Individual mate) throws java.lang.ClassCastException;

  /**
   * GADTree gives each new individual an ID from a counter that only increases.
   */
  public void setID(int id);
  public int getID();

  /**
   * Must be a deep copy, because offspring are built from clones and then mutated.
   */
  public Object clone();

  // Equality semantics are left to the implementation
  public boolean equals(Object obj);

}
