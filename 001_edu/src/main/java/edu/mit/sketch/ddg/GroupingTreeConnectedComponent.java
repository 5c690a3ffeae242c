/*
 * Marks a grouping tree node as a connected component, a type merge checks for when it decides
 * what kind of tree to build. The node prints with a "connected-component" tag, and clone rebuilds
 * the same subtype so the mark survives copying.
 */
package edu.mit.sketch.ddg;

import java.io.PrintStream;
import java.io.Serializable;

public class GroupingTreeConnectedComponent extends GroupingTree implements Serializable,Cloneable {

  public GroupingTreeConnectedComponent (Primitive label) {
    super(label);
  }

  public GroupingTreeConnectedComponent (PrimitiveList group, Primitive label) {
    super(group, label);
  }

  public void print (PrintStream outfile, String indent, int level) {
      if (isEmpty()) return;

      outfile.print(indent);
      outfile.print(level+" Object "+m_label.name()+" connected-component: ");
      m_group.print(outfile);
      m_subgroups.print(outfile, indent+"  ", level+1);
  }

  public Object clone () {
    GroupingTreeConnectedComponent newTree = new GroupingTreeConnectedComponent(m_label);
    newTree.m_group = (PrimitiveList)m_group.clone();
    newTree.m_subgroups = (GroupingTreeList)m_subgroups.clone();
    newTree.m_joinedFrom = (GroupingTreeList)m_joinedFrom.clone();
    return newTree;
  }

}
