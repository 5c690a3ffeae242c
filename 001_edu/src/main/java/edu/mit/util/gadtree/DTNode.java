package edu.mit.util.gadtree;

import java.util.Random;

import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;

// Decision tree class
/**
 *  Nodes of the decision trees
 */
public class DTNode implements Cloneable  {
  // Only called within this class for initialization business
  protected DTNode(Instances p_header, Random p_random) {
    m_header = p_header;
    m_random = p_random;
    left = null;
    right = null;
    outcome = m_random.nextBoolean();
    attr_index = -1;
    split_point = -1;
  }

  /**
   * Builds a random subtree no deeper than depth; each non-root node stops early as a leaf with
   * probability kPROB_TERMINAL, so depth 3 gives at most 15 nodes.
   */
  DTNode(Instances p_header, Random p_random, int depth) {
    m_header = p_header;
    m_random = p_random;
    // make a new node recursively
    if ((depth == 0) || (m_random.nextFloat() < kPROB_TERMINAL)) {
      left = null;
      right = null;
      outcome = m_random.nextBoolean();
      attr_index = -1;
      split_point = -1;
    } else {
      // Children are built before setAttribute so the node is complete when check runs below.
      left = new DTNode(m_header, p_random, depth - 1);
      right = new DTNode(m_header, p_random, depth - 1);
      // Put some randomness in here
      setAttribute();
      outcome = false;
    }
    check(this,"constructor");
  }

  // Number of nodes in this subtree, cached until the tree changes
  int size() {
    // -1 marks the cache as stale; insertSubtree resets it after changing a subtree, and ancestors
    // on the insertion path reset theirs as the recursion unwinds.
    if (m_size == -1) {
      m_size = 1;
      if (left != null) {
        m_size += left.size();
      }
      if (right != null)
        m_size += right.size();
    }
    return m_size;
  }

  /**
   * Nodes are numbered in preorder: this node is 0, the left subtree takes 1..left.size(), and the
   * right subtree follows. A leaf with node != 0 would hit a null left child.
   */
  protected void insertSubtree(int node, DTNode subtree) {
    check(subtree, "checking subtree");
    if (node == 0) { // replace this node with the new subtree
      // An internal subtree's children are cloned so this tree never shares nodes with the donor.
      if (subtree.attr_index != -1) {
        this.attr_index = subtree.attr_index;
        this.left = (DTNode) subtree.left.clone();
        this.right = (DTNode) subtree.right.clone();
      }
      else {
        this.attr_index = -1;
        this.left = null;
        this.right = null;
      }
      // Copied for leaves too, so a leaf keeps the donor's split_point even though evaluate
      // ignores it there.
      this.split_point = subtree.split_point;
      this.outcome = subtree.outcome;
    }
    else if ((node - 1) < left.size()) {
      left.insertSubtree((node-1), subtree);
    }
    else {
      right.insertSubtree( (node - left.size() - 1), subtree);
    }
    // The cached size is now invalid
    m_size = -1;
    check(this, "insert subtree");
  }


  @Override
  public boolean equals(Object obj) {
    try {
      // Returns false for any non-DTNode through the ClassCastException catch; a null obj would
      // throw NullPointerException instead.
      DTNode dtnode = (DTNode)obj;
      // Check elem by elem
      if ( (dtnode.attr_index != attr_index) ||
          (dtnode.split_point != split_point) ||
          (dtnode.outcome != outcome) )
        return false;
      // Recurse on L,R children
      boolean left_eq    = (left  != null &&
          dtnode.left  != null && left.equals(dtnode.left)) ||
          (left == null && dtnode.left == null);
      if (!left_eq)
        return false;
      boolean right_eq   = (right != null &&
          dtnode.right != null && right.equals(dtnode.right)) ||
          (right == null && dtnode.right == null);
      if (right_eq)
        return true;
      return false;
    }
    catch (ClassCastException e) {
      return false;
    }
  }

  ////////////////////////////////////////////////////
  protected DTNode getSubtree(int value) throws Exception {
    // Valid indices run from 0 to size()-1, but value == size() passes this test and then recurses
    // into the right child with an out-of-range index.
    if (value > size()) {
      throw new Exception("WHAT THE FUCK BEYOTCH");
    }
    if (value == 0) {
      return this;
    }
    if ((value - 1) < left.size()) { // the -1 accounts for this node at index 0
      return left.getSubtree(value-1);
    }
    // Example: with left.size() == 3, index 5 maps to index 1 in the right subtree.
    return right.getSubtree(value - left.size() - 1);
  }

  //////////////////////////////////////////////////////
  // Pick a random attribute and split point for this node
  private void setAttribute() {
    // ensure that we don't allow the class index to be used as an attribute
    do {
      // Keeps drawing until the index differs from the class index, so the header needs at least
      // one non-class attribute or this never ends.
      attr_index = m_random.nextInt(m_header.numAttributes());
    } while (attr_index == m_header.classIndex());
    Attribute attribute = (Attribute) m_header.attribute(attr_index).copy();
    // will be set either in the nominal block or the numeric block or both
    boolean split_point_set = false;
    // First handle the nominal case
    if (attribute.isNominal()) {
      // pick a value index in the range 1 to n-1
      split_point = 1+m_random.nextInt(attribute.numValues()-1);
      split_point_set = true;
    }
    // Now handle the numerical case
    if (attribute.isNumeric()) {
      // use the value of a randomly chosen instance as the split point
      Instance instance = m_header.instance(m_random.nextInt(m_header.numInstances()));
      split_point = (float) instance.value(attribute);
      split_point_set = true;
    }
    // Internal nodes carry no outcome
    outcome = false;
  }

  /**
   * Each node mutates independently with the given probability: a leaf flips its outcome, and an
   * internal node gets a new attribute and split point while keeping its children.
   */
  public void mutate(float p_mutation_rate) {
    // For the current node
    if (m_random.nextFloat() < p_mutation_rate) {
      if (attr_index == -1)
        outcome = !outcome;
      else
        setAttribute();
    }
    if (left != null)
      left.mutate(p_mutation_rate);
    if (right != null)
      right.mutate(p_mutation_rate);
  }

  // Evaluate a node on an example
  public boolean evaluate(Instance instance) {
    // base case
    if (attr_index == -1) {
      return outcome;
    }
    if (split_point == -1 && !m_header.attribute(attr_index).isNumeric()) {
      System.out.println("BOGUS!!!");
      System.out.println(toString());
      System.exit(0);
    }
    // left is less than, right is >=
    if (instance.value(attr_index) < split_point) {
      return left.evaluate(instance);
    }
    return right.evaluate(instance);
  }

  @Override
  public String toString() {
    return print(0);
  }

  @Override
  public int hashCode() {
    // Leaves map to 900 or 901; internal nodes mix attribute and split point. Nodes that are equal
    // give equal sizes and fields, so the hash stays consistent with equals.
    int little_end = (this.attr_index == -1) ? (900 + ( (this.outcome) ? 0 : 1) ) :
      (10 * this.attr_index + (int) this.split_point);
    return (1000 * this.size() + little_end);
  }
  //////////////////////////////////////////////////////////
  private String print(int indentation) {
    StringBuffer output = new StringBuffer();
    for (int i = 0; i < indentation; i++) output.append("+");
    // If there is a valid split point
    if (attr_index != -1) {
      output.append(m_header.attribute(attr_index).name()
          +" < "+split_point+"\n");
      output.append(left.print(indentation+1));
      for (int i = 0; i < indentation; i++) output.append("+");
      output.append(m_header.attribute(attr_index).name()
          +" >= "+split_point+"\n");
      output.append(right.print(indentation+1));
    }
    else {
      output.append(""+outcome+"\n");
    }
    return new String(output);
  }

  /**
   * Each node must be either a leaf (attr_index -1, no children) or an internal node with an
   * attribute, both children and a split point other than -1 (any value for a numeric attribute).
   * Any other node ends the process.
   */
  static public boolean check(DTNode node, String message) {
    if (!(  (node.attr_index == -1)
          && (node.left == null)
          && (node.right == null)
        ) ) {
      if (! 
          ((node.attr_index != -1)
           && (node.left != null)
           && (node.right != null)
           && (node.split_point != -1
               || node.m_header.attribute(node.attr_index).isNumeric()))
         )
      {
        System.err.println(message);
        System.exit(0);
      }
    }
    if (node.left != null) {
      check(node.left,message);
    }
    if (node.right != null) {
      check(node.right,message);
    }
    return true;
  }


///////////////////////////////////////
  @Override
  public Object clone() {
    // The protected constructor draws a random outcome, which is overwritten right after.
    DTNode output = new DTNode(m_header, m_random);
    check(this, "clone self");
    output.split_point = this.split_point;
    output.outcome = this.outcome;
    if (attr_index != -1) {
      output.attr_index = this.attr_index;
      output.left = (DTNode) this.left.clone();
      output.right = (DTNode) this.right.clone();
    }
    check(output, "clone output");
    return output;
  }

  int m_size = -1;
  Instances m_header; // needed as a reference
  DTNode left, right; // null for leaves
  boolean outcome; // true false outcome
  int attr_index = -1;
  float split_point;

  Random m_random;

  /**
   * Shared by all nodes, so changing it changes the shape of every new random tree.
   */
  static float kPROB_TERMINAL = 0.25f;

}
