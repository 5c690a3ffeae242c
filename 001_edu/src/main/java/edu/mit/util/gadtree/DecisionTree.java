/*
 * Wraps a DTNode root as a GA individual: initialize builds a random tree of depth at most
 * kMAX_INIT_DEPTH over the header's attributes, and evaluate, mutate, size, toString and check
 * delegate to that root. Crossover clones this tree and overwrites a random node of the copy with
 * a subtree taken from the mate. The root is null until initialize runs or clone copies one, so
 * the delegating calls need it first.
 */
package edu.mit.util.gadtree;

import java.util.Random;

import weka.core.Instance;
import weka.core.Instances;

public class DecisionTree  implements Individual {

  public DecisionTree(Random p_random) {
    m_random = p_random;
    root = null;
  }

  public boolean evaluate(Instance instance) {
    return root.evaluate(instance);
  }

  public void initialize(Instances header) {
    root = new DTNode(header, m_random, kMAX_INIT_DEPTH);
  }

  public void mutate(float p_mutation_rate) {
    root.mutate(p_mutation_rate);
  }

  public int size() {
    return root.size();
  }

  // Print out my decision tree in a human readable form
  @Override
  public String toString() {
    return root.toString();
  }

  public boolean check() {
    return DTNode.check(root, "outside");
  }

  // bookkeeping
  public void setID(int id) { m_id = id; }
  public int getID() { return m_id; }


/////////////////////////////////////////
  @Override
  public Object clone() {
    DecisionTree output = new DecisionTree(m_random);
    output.root = (DTNode) this.root.clone();
    // The id is copied, not renewed.
    output.m_id = this.m_id;
    return output;
  }

  /*****************************************
   *                                       *
   *         FITNESS                       *
   *                                       *
   ****************************************/

  public float sizeScaleFitness(float raw_fitness) {
    float X = 100000000;
    int size = this.size();
    // X cancels out, so the result is raw fitness squared over size squared; raw 0.8 with 4 nodes
    // gives 0.64/16 = 0.04.
    return ((raw_fitness * raw_fitness * X)/((float)(size * size) * X));
  }

  @Override
  public int hashCode() {
    // Equal trees have equal roots and equal sizes, so this agrees with equals.
    return this.root.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof DecisionTree))
      return false;
    return this.root.equals( ((DecisionTree)obj).root );
  }

  /*****************************************
   *                                       *
   *        CROSSOVER                      *
   *                                       *
   ****************************************/

  public Individual crossover(Individual mate) throws ClassCastException {
    // make sure that we can cast this guy to a DecisionTree
    DecisionTree dtmate = (DecisionTree) mate;
    // Copy the parent
    DecisionTree output = (DecisionTree) this.clone();
    // Choose random splitpoints
    int my_crossover_point = m_random.nextInt(this.size());
    // Points are preorder indexes from 0 (the root) to size minus one, counted the way getSubtree
    // and insertSubtree count them.
    int mates_crossover_point = m_random.nextInt(dtmate.size());
    // get me a copy of that subtree!
    try {
      DTNode.check(root, "pre crossover root");
      DTNode subtree = (DTNode) dtmate.root.getSubtree(mates_crossover_point).clone();
      DTNode.check(subtree, "pre crossover subtree");
      // Only the clone is changed, so this parent keeps its tree.
      output.root.insertSubtree(my_crossover_point, subtree);
      DTNode.check(output.root, "post crossover");
    } catch (Exception e) {
      e.printStackTrace();
      // Any failure here ends the process.
      System.exit(0);
    }
    return output;
  }


  protected Random m_random;
  protected DTNode root;
  int kMAX_INIT_DEPTH = 3;
  protected int m_id; // bookkeeping

}
