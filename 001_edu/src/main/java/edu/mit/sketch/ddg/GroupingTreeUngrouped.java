/*
 * completeTree uses this node type to hold a parent's primitives that none of its other children
 * cover, named "gu" plus the parent's name. It prints with an "other" tag, and clone keeps the
 * subtype.
 */
package edu.mit.sketch.ddg;

import java.io.PrintStream;
import java.io.Serializable;

public class GroupingTreeUngrouped extends GroupingTree implements Serializable,Cloneable {

  public GroupingTreeUngrouped (Primitive label) {
    super(label);
  }

  public GroupingTreeUngrouped (PrimitiveList group, Primitive label) {
    super(group, label);
  }

  public void print (PrintStream outfile, String indent, int level) {
      if (isEmpty()) return;

      outfile.print(indent);
      outfile.print(level+" Object "+m_label.name()+" other: ");
      m_group.print(outfile);
      m_subgroups.print(outfile, indent+"  ", level+1);
  }

  public Object clone () {
    GroupingTreeUngrouped newTree = new GroupingTreeUngrouped(m_label);
    newTree.m_group = (PrimitiveList)m_group.clone();
    newTree.m_subgroups = (GroupingTreeList)m_subgroups.clone();
    newTree.m_joinedFrom = (GroupingTreeList)m_joinedFrom.clone();
    return newTree;
  }

}
