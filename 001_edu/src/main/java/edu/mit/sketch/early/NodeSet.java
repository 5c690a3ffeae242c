/*
 * Holds a set of domain objects, each mapped to a graph index, and keeps their insertion order in
 * a parallel list that getNodes, isSubset and toString read.
 */
package edu.mit.sketch.early;

import java.util.ArrayList;
import java.util.HashMap;

/** Nodeset - set that contains domain specific nodes. Set of nodes
 *
 */
public class NodeSet {

  // ---------- fields ---------------------------------------------

  private HashMap nodes = new HashMap(); // map between domain objects => int for the graph
  /**
   * Insertion order of the keys in nodes; adding an object already present appends it again here
   * while the map keeps one entry.
   */
  private ArrayList nodesArray = new ArrayList();
  private boolean clique;

  // ---------- constructor ---------------------------------------

  public NodeSet() {

  }

  // ---------- accessors --------------------------------------------

  public void addNode(Object o, Object idx) {
    nodes.put(o, idx);
    nodesArray.add(o);
  }

  public void removeNode(Object o) {
    nodes.remove(o);
    nodesArray.remove(o);
  }

  public Object[] getNodes() {
    return nodesArray.toArray();
  }

  // ---------- methods --------------------------------------------

  public boolean isSubset(NodeSet subset) {
    // Counts identity matches (== rather than equals) between the two lists, e.g. {a,b} checked
    // against {a,c} counts 1 of 2 and returns false.
    Object[] temp = subset.getNodes();
    int count = 0;
    for(int i = 0; i < temp.length; i++) {
      for(int j = 0; j < nodesArray.size(); j++) {
        if(temp[i] == nodesArray.get(j))
          count++;
      }
    }
    if(count == temp.length)
      return true;
    else
      return false;
  }

  public boolean isClique() {
    return clique;
  }

  public String toString() {
    String result = "";
    for(int i = 0; i < nodesArray.size(); i++) {
      // Each stored index is cast to Integer, so toString needs addNode to have been given Integer
      // indices.
      result += ((Integer)nodes.get(nodesArray.get(i))).toString();
      result += " ";
    }
    result += "\n";
    return result;
  }

}
