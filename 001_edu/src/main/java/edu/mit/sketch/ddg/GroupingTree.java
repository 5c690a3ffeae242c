/*
 * Builds and edits a tree that groups sketch primitives: each node keeps a label primitive, the
 * primitives it covers, its child groups and the trees it was merged from. merge joins two trees
 * according to how their primitive sets and their children's primitive sets overlap, and calls
 * GroupingTreeList.merge when the children must be merged in turn. Recursive walks collect
 * subobjects, labels, nodes and ancestors, renumber labels in preorder, add leftover primitives as
 * ungrouped children, and print the tree. Trees are ordered by primitive count alone, which merge
 * uses to pick the smaller and the larger side.
 */
package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.Line;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class GroupingTree implements Cloneable,Comparable,Serializable {

  /**
   * Name of this node; subgroup and largerAncestorsOf match primitives against it, labelGroups
   * replaces it, and completeTree derives child names from it.
   */
  protected Primitive m_label;
  /**
   * Primitives covered by this node; size, isEmpty and compareTo all read this list.
   */
  protected PrimitiveList m_group;
  /**
   * Child groups; an empty list marks a leaf, which subgroup and largerAncestorsOf treat
   * specially.
   */
  protected GroupingTreeList m_subgroups;
  /**
   * Trees this one was merged from, larger first; in the shown code only merge fills it.
   */
  protected GroupingTreeList m_joinedFrom;

  protected static final double SPLIT_GAIN_FACTOR = 3.5;
  protected static final double CONNECTED_COMPONENT_FACTOR = -0.5;
  protected static final double NUM_SUBOBJECTS_FACTOR=0.05;
  protected static final double SPLIT_GOODNESS_THRESHOLD = 0.5;

  public GroupingTree (Primitive label) {
    super();
    m_label = label;
    m_group = new PrimitiveList();
    m_subgroups = new GroupingTreeList();
    m_joinedFrom = new GroupingTreeList();
  }

  /**
   * The given list becomes the node's group as it is, so later changes to that list show up in
   * this tree.
   */
  public GroupingTree (PrimitiveList list, Primitive label) {
    super();
    m_label = label;
    m_group = list;
    m_subgroups = new GroupingTreeList();
    m_joinedFrom = new GroupingTreeList();
  }

  public boolean isEmpty () {
    return m_group.isEmpty();
  }

  public int size () {
    return m_group.size();
  }


  /**
   * Traverses the tree looking for GroupingTreeSubobjects, and returns a Vector
   * of their Subobjects.
   */
  public Vector extractSubobjects () {
    Vector subobjects = new Vector();
    if (this instanceof GroupingTreeSubobject) {
      subobjects.addElement(((GroupingTreeSubobject)this).subobject());
      // Returning here means subobjects nested under another subobject node are never collected.
      return subobjects;
    }
    Iterator subgroups = m_subgroups.iterator();
    while (subgroups.hasNext()) {
      GroupingTree subGroup = (GroupingTree)subgroups.next();
      subobjects.addAll(subGroup.extractSubobjects());
    }
    return subobjects;
  }


  /**
   * Traverses the tree looking for GroupingTreeSubobjects, and returns a
   * GroupingTreeList of them.
   */
  public GroupingTreeList extractSubobjectGroups () {
    GroupingTreeList subobjectGroups = new GroupingTreeList();
    if (this instanceof GroupingTreeSubobject) {
      subobjectGroups.addElement((GroupingTreeSubobject)this);
      return subobjectGroups;
    }
    Iterator subgroups = m_subgroups.iterator();
    while (subgroups.hasNext()) {
      GroupingTree subGroup = (GroupingTree)subgroups.next();
      subobjectGroups.addAll(subGroup.extractSubobjectGroups());
    }
    return subobjectGroups;
  }


  /**
   * Traverses the tree looking for a GroupingTree whose label matches the given
   * label.  If no GroupingTree matches, PrimitiveNotFoundException is thrown.
   */
  public GroupingTree subgroup (Primitive lab) throws PrimitiveNotFoundException {
    if ((label().equals(lab)) ||
        ((m_subgroups.isEmpty()) && m_group.contains(lab))) {
      // A leaf group also matches any primitive it contains.
      return this;
    } else {
      Iterator subgroups = m_subgroups.iterator();
      while (subgroups.hasNext()) {
        GroupingTree group = (GroupingTree)subgroups.next();
        // Children are searched in order and the first match wins; a child that fails throws, and
        // the exception is caught so the next child is tried.
        try {
          return group.subgroup(lab);
        } catch (PrimitiveNotFoundException e) {}
      }
    }
    throw new PrimitiveNotFoundException();
  }


  /**
   * Attempts to perform the most appropriate merge of this and that, given
   * their types.
   */
  public static GroupingTree merge (GroupingTree obj1, GroupingTree obj2) {

    PrimitiveList intersection =
                        obj1.primitives().intersection(obj2.primitives());

    if (intersection.isEmpty()) {
      // Disjoint trees become the two children of a new group.
      PrimitiveList mergedList = obj1.primitives().union(obj2.primitives());
      GroupingTree returnObj = new GroupingTree(mergedList,
            new Primitive(5, "g"+obj1.label().name()+"+"+obj2.label().name()));

      returnObj.m_subgroups.addElement(obj1);
      returnObj.m_subgroups.addElement(obj2);

      return returnObj;
    }

    // compareTo looks at sizes only, so when both trees have the same size obj2 is taken as
    // smaller and obj1 as larger; with sizes 2 and 5 the size-2 tree is smaller whichever argument
    // it was.
    GroupingTree smallerTree = obj1.compareTo(obj2) < 0 ? obj1 : obj2;
    GroupingTree largerTree = obj1.compareTo(obj2) < 0 ? obj2 : obj1;

    // Example: larger {a,b,c,d} with children {a,b}, smaller {c,d}. The overlap is the whole
    // smaller set and misses {a,b}, so the smaller tree is added as a child of the larger one,
    // which is changed in place and returned.
    if ((smallerTree.compareTo(largerTree)<0) &&
        (smallerTree.primitives().equals(intersection)) &&
        (smallerTree.primitives().intersection(largerTree.subgroupedPrimitives()).isEmpty())) {
      // The smaller tree lies entirely inside the larger one and overlaps none
      // of its subgroups, so it only needs to become a new leaf there.
      largerTree.m_subgroups.addElement(smallerTree);
      return largerTree;
    }

    // The children of the two trees share no primitives here, so their child lists are
    // concatenated rather than merged.
    if (smallerTree.subgroupedPrimitives().intersection(
            largerTree.subgroupedPrimitives()).isEmpty()) {

      GroupingTree returnObj;

      // Resolve the merged tree into the appropriate type of
      // GroupingTree.

      if (largerTree.primitives().equals(smallerTree.primitives())) {

        // With equal primitive sets the result takes the most specific kind among the inputs:
        // subobject first, then connected component, then a plain tree. Its label joins obj1's and
        // obj2's names.
        if ((obj1 instanceof GroupingTreeSubobject) ||
                      (obj2 instanceof GroupingTreeSubobject)) {
          returnObj = new GroupingTreeSubobject(
                       (smallerTree instanceof GroupingTreeSubobject)?
                        ((GroupingTreeSubobject)smallerTree).subobject():
                       ((GroupingTreeSubobject)largerTree).subobject(),
                       new Primitive(5, "g"+obj1.label().name()+"+"+obj2.label().name()));
        } else {
          if ((obj1 instanceof GroupingTreeConnectedComponent) ||
                      (obj2 instanceof GroupingTreeConnectedComponent)) {
            returnObj = new GroupingTreeConnectedComponent (
                            smallerTree.primitives(),
                            new Primitive(5, "g"+obj1.label().name()+"+"+obj2.label().name()));
          } else {
            returnObj = new GroupingTree(smallerTree.primitives(),
                      new Primitive(5, "g"+obj1.label().name()+"+"+obj2.label().name()));
          }
        }

      } else {
        // Different primitive sets give a plain tree over the union, named smaller tree first and
        // then larger.
        returnObj = new GroupingTree(
                smallerTree.primitives().union(largerTree.primitives()),
                new Primitive(5, "g"+smallerTree.label().name()
                              +"+"+largerTree.label().name()));
      }

      // The child trees are added by reference, so they stay shared with the input trees.
      returnObj.m_subgroups.addAll(smallerTree.m_subgroups);
      returnObj.m_subgroups.addAll(largerTree.m_subgroups);

      // The larger tree is recorded first.
      returnObj.m_joinedFrom.addElement(largerTree);
      returnObj.m_joinedFrom.addElement(smallerTree);

      return returnObj;

    } else {

      GroupingTree returnObj;

      if (largerTree.primitives().equals(smallerTree.primitives())) {
        // Resolve the merged tree into the appropriate type of
        // GroupingTree.

        if ((obj1 instanceof GroupingTreeSubobject) ||
                        (obj2 instanceof GroupingTreeSubobject)) {
          returnObj = new GroupingTreeSubobject(
                       (smallerTree instanceof GroupingTreeSubobject)?
                          ((GroupingTreeSubobject)smallerTree).subobject():
                           ((GroupingTreeSubobject)largerTree).subobject(),
              new Primitive(5, "g"+obj1.label().name()+"+"+obj2.label().name()));

        } else if ((obj1 instanceof GroupingTreeConnectedComponent) ||
                        (obj2 instanceof GroupingTreeConnectedComponent)) {
          returnObj = new GroupingTreeConnectedComponent(
                  smallerTree.primitives(),
                  new Primitive(5, "g"+obj1.label().name()+"+"+obj2.label().name()));
        } else {
          returnObj = new GroupingTree(smallerTree.primitives(),
                        new Primitive(5, "g"+obj1.label().name()+"+"+obj2.label().name()));
        }

      } else {
        returnObj = new GroupingTree(
                       smallerTree.primitives().union(largerTree.primitives()),
                       new Primitive(5, "g"+smallerTree.label().name()
                                     +"+"+largerTree.label().name()));
      }

      // The larger tree is recorded first.
      returnObj.m_joinedFrom.addElement(largerTree);
      returnObj.m_joinedFrom.addElement(smallerTree);

      // Children overlap here, so the two child lists are merged recursively, which calls back
      // into this method.
      GroupingTreeList mergedSubgroups =
          GroupingTreeList.merge(smallerTree.m_subgroups, largerTree.m_subgroups);

      // Example: both trees cover {a,b,c} and their children merge into one tree of size 3. That
      // child is returned in place of the new node, and the joinedFrom entries just set on the new
      // node are not carried over.
      if ((mergedSubgroups.size()==1) &&
          (((GroupingTree)mergedSubgroups.firstElement()).compareTo(returnObj)==0)) {
        // A single subgroup of the same size replaces the merged tree.
        returnObj = (GroupingTree)mergedSubgroups.firstElement();
      } else {
        returnObj.m_subgroups = mergedSubgroups;
      }

      return returnObj;
    }
  }

  public Primitive label () {
    return m_label;
  }

  public PrimitiveList primitives () {
    return m_group;
  }

  /**
   * Labels are collected in preorder: this node's label, then each child's labels in child order.
   */
  public PrimitiveList groupLabels () {
    PrimitiveList groupLabels = new PrimitiveList();
    groupLabels.add(m_label);
    Iterator subgroups = m_subgroups.iterator();
    while (subgroups.hasNext()) {
      groupLabels.addAll(((GroupingTree)subgroups.next()).groupLabels());
    }
    return groupLabels;
  }

  public GroupingTreeList groups () {
    GroupingTreeList groups = new GroupingTreeList();
    groups.addElement(this);
    Iterator subgroups = m_subgroups.iterator();
    while (subgroups.hasNext()) {
      groups.addAll(((GroupingTree)subgroups.next()).groups());
    }
    return groups;
  }

  /**
   * Only direct children are read; their primitive lists are appended in child order.
   */
  public PrimitiveList subgroupedPrimitives () {
    PrimitiveList subgroupedPrimitives = new PrimitiveList();
    Iterator subgroups = m_subgroups.iterator();
    while (subgroups.hasNext()) {
      GroupingTree tree = (GroupingTree)subgroups.next();
      subgroupedPrimitives.addAll(tree.primitives());
    }
    return subgroupedPrimitives;
  }

  public GroupingTreeList subgroups () {
    return m_subgroups;
  }

  public GroupingTreeList joinedFrom () {
    return m_joinedFrom;
  }

  /**
   * Numbers nodes in preorder starting from groupNumber and returns the last number used. For a
   * root with two leaf children, labelGroups(0) names them ob0, ob1 and ob2 and returns 2, so a
   * caller labelling another tree next should pass 3.
   */
  public int labelGroups (int groupNumber) {
    m_label = new Primitive(5, "ob"+groupNumber);
    Iterator subgroups = m_subgroups.iterator();
    while (subgroups.hasNext()) {
      groupNumber = ((GroupingTree)subgroups.next()).labelGroups(groupNumber+1);
    }
    return groupNumber;
  }

  /**
   * HashMap.get gives null for a primitive with no entry in primToGeomParts, and that null is
   * still added to the part list.
   */
  public DrawnObject drawnObject (HashMap primToGeomParts) {
    // Collect the geometric part of each primitive.  A group holding a single
    // line or ellipse becomes a drawn line or ellipse.
    GeometricObjectList newGeomParts = new GeometricObjectList();
    Iterator primitives = m_group.iterator();
    while (primitives.hasNext()) {
      newGeomParts.addElement(primToGeomParts.get((Primitive)primitives.next()));
    }
    // Only a one-element group gets a line or ellipse type, paired with that group's single
    // primitive; every other group, including an empty one, becomes a general DrawnObject.
    if ((newGeomParts.size()==1) &&
        (newGeomParts.firstElement() instanceof Line)) {
      return new DrawnLine((Line)newGeomParts.firstElement(),
                           (Primitive)m_group.firstElement());
    } else if ((newGeomParts.size()==1) &&
        (newGeomParts.firstElement() instanceof Ellipse)) {
      return new DrawnEllipse((Ellipse)newGeomParts.firstElement(),
                              (Primitive)m_group.firstElement());
    } else {
      return new DrawnObject(newGeomParts, m_group);
    }
  }

  public void completeGroupHierarchy () {
    completeTree();
  }

  /**
   * Works bottom-up: each child is completed first and reports its primitives, then this node's
   * primitives found in no child go into a new ungrouped child named "gu" plus this node's name.
   * For a node {a,b,c} with children {a} and {b}, a child {c} is added. The node's own group is
   * always returned, so a second call adds nothing.
   */
  protected PrimitiveList completeTree () {
    if (isEmpty()) {
      return m_group;
    } else if (m_subgroups.isEmpty()) {
      return m_group;
    } else {
      PrimitiveList isected = new PrimitiveList();
      Iterator subgroups = m_subgroups.iterator();
      while (subgroups.hasNext()) {
        GroupingTree tree = (GroupingTree)subgroups.next();
        isected.addAll(tree.completeTree());
      }

      PrimitiveList newGroup = new PrimitiveList();
      Iterator primitives = m_group.iterator();
      while (primitives.hasNext()) {
        Primitive primitive = (Primitive)primitives.next();
        if (!isected.contains(primitive)) {
          newGroup.addElement(primitive);
        }
      }
      if (!newGroup.isEmpty()) {
        GroupingTreeUngrouped newUngrTree = new GroupingTreeUngrouped(newGroup,
                          new Primitive(5, "gu"+m_label.name()));
        m_subgroups.addElement(newUngrTree);
      }

      return m_group;
    }
  }

  /**
   * Removes the children of every subobject node, so each subobject becomes a leaf; the walk does
   * not continue below a subobject node.
   */
  public void aggregateGroups () {
    if (this instanceof GroupingTreeSubobject) {
      m_subgroups.clear();
    } else {
      Iterator subgroups = m_subgroups.iterator();
      while (subgroups.hasNext()) {
        ((GroupingTree)subgroups.next()).aggregateGroups();
      }
    }
  }

  public void print (PrintStream outfile) {
      print(outfile, "", 0);
  }

  /**
   * An empty node prints nothing, not even its children; each level down adds two spaces of indent
   * and one to the level number.
   */
  public void print (PrintStream outfile, String indent, int level) {
      if (isEmpty()) {
        return;
      }

      outfile.print(indent);
      outfile.print(level+" Object "+m_label.name()+": ");
      m_group.print(outfile);
      m_subgroups.print(outfile, indent+"  ", level+1);
  }

  /**
   * Walks down from this node, at each step taking the first child whose label is the primitive or
   * whose primitives contain it, and collects the nodes it passes. If a non-leaf node has no such
   * child, an empty list is returned. The stopping node is added too, unless it is labelled by the
   * primitive or holds exactly one primitive. Example: root {a,b,c} with child {a,b}, whose
   * children are leaves {a} and {b}; for a, the result is root then {a,b}.
   */
  public GroupingTreeList largerAncestorsOf (Primitive primitive) {
    GroupingTreeList ancestors = new GroupingTreeList();
    GroupingTree currentNode = this;

    while (!currentNode.subgroups().isEmpty() &&
           !currentNode.label().equals(primitive)) {
      ancestors.addElement(currentNode);
      Iterator subgroups = currentNode.subgroups().iterator();
      boolean foundGroup = false;
      while (subgroups.hasNext()) {
        GroupingTree group = (GroupingTree)subgroups.next();
        if (group.label().equals(primitive) ||
            group.primitives().contains(primitive)) {
          currentNode = group;
          foundGroup = true;
          break;
        }
      }
      if (!foundGroup) {
        return new GroupingTreeList();
      }
    }

    if (!currentNode.label().equals(primitive) &&
        (currentNode.primitives().size()!=1)) ancestors.addElement(currentNode);

    return ancestors;
  }

  /**
   * The child and source lists are cloned through GroupingTreeList.clone, which clones each tree,
   * so the whole subtree is copied while the label is shared. The copy is always a plain
   * GroupingTree, which is why each subclass overrides this.
   */
  public Object clone () {
    GroupingTree newTree = new GroupingTree(m_label);
    newTree.m_group = (PrimitiveList)m_group.clone();
    newTree.m_subgroups = (GroupingTreeList)m_subgroups.clone();
    newTree.m_joinedFrom = (GroupingTreeList)m_joinedFrom.clone();
    return newTree;
  }

  /**
   * Only primitive counts are compared, so two different trees of equal size compare as 0; an
   * argument that is not a GroupingTree throws ClassCastException.
   */
  public int compareTo (Object obj) throws ClassCastException {
    GroupingTree otherObj = (GroupingTree)obj;
    int size1 = size();
    int size2 = otherObj.size();
    if      (size1 < size2) return -1;
    else if (size1 == size2) return 0;

    return 1;
  }

}
