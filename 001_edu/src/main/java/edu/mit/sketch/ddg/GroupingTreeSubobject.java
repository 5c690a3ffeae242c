/*
 * A grouping tree node that stands for a Subobject. Its group is built from the subobject's
 * primitives, and merge, extractSubobjects and aggregateGroups treat it as a unit. Printing adds
 * the subobject's description name and its mapping.
 */
package edu.mit.sketch.ddg;

import java.io.PrintStream;
import java.io.Serializable;

public class GroupingTreeSubobject extends GroupingTree implements Serializable,Cloneable {

  private Subobject m_subobject;

  public GroupingTreeSubobject (Subobject subobject, Primitive label) {
    super(new PrimitiveList(subobject.primitives()), label);
    m_subobject = subobject;
  }

  public GroupingTreeList subgroups () {
    return m_subgroups;
  }

  public Subobject subobject () {
    return m_subobject;
  }

  public void print (PrintStream outfile, String indent, int level) {
      if (isEmpty()) return;

      outfile.print(indent);
      outfile.print(level+" Object "+m_label.name()+" symbol - "+
                            m_subobject.description().name()+": ");
      m_group.print(outfile);
      outfile.print(indent+"  mapping: ");
      m_subobject.mapping().print(outfile);
      m_subgroups.print(outfile, indent+"  ", level+1);
  }

  public Object clone () {
    // The copy shares the same Subobject but gets cloned primitive, child and source lists.
    GroupingTreeSubobject newTree = new GroupingTreeSubobject(m_subobject, m_label);
    newTree.m_group = (PrimitiveList)m_group.clone();
    newTree.m_subgroups = (GroupingTreeList)m_subgroups.clone();
    newTree.m_joinedFrom = (GroupingTreeList)m_joinedFrom.clone();
    return newTree;
  }

}
