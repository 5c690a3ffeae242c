/*
 * A Vector of grouping trees that prints or deep-clones each tree in order, and merges two lists
 * by repeatedly combining overlapping trees from the smallest to the largest.
 */
package edu.mit.sketch.ddg;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public class GroupingTreeList extends Vector implements Serializable,Cloneable {

  public void print (PrintStream outfile, String indent, int level) {
    Iterator trees = iterator();
    while (trees.hasNext()) {
      ((GroupingTree)trees.next()).print(outfile, indent, level);
    }
  }

  public Object clone () {
    GroupingTreeList newList = new GroupingTreeList();
    Iterator trees = iterator();
    while (trees.hasNext()) {
      newList.addElement(((GroupingTree)trees.next()).clone());
    }
    return newList;
  }

  public static GroupingTreeList merge (GroupingTreeList list1, GroupingTreeList list2) {
    GroupingTreeList list = new GroupingTreeList();

    list.addAll(list1);
    list.addAll(list2);

    // Sorting largest first means each tree, taken from the end, is tried against larger trees
    // before it, nearest first.
    Collections.sort(list, Collections.reverseOrder());

    for (int element1Index = list.size()-1;element1Index>=0;element1Index--) {
      GroupingTree smallerTree = (GroupingTree)list.elementAt(element1Index);
      int element2Index = element1Index-1;
      while (element2Index>=0) {
        GroupingTree largerTree = (GroupingTree)list.elementAt(element2Index);
        GroupingTree mergedTree = GroupingTree.merge(smallerTree,largerTree);
        // A result whose size equals the two sizes added counts as no merge, as for disjoint
        // trees. For trees of sizes 3 and 2 that share one primitive the union has 4, so the two
        // are replaced.
        if (mergedTree.size()!=(smallerTree.size() + largerTree.size())) {
          // merge made a new tree

          list.removeElementAt(element1Index);
          // Removing the higher index first leaves element2Index pointing at the larger tree,
          // which the merged tree then overwrites.
          int mergePlacement = element2Index;
          list.setElementAt(mergedTree, mergePlacement);

          // Sort the merged tree back into the reverse sorted list
          while ((mergePlacement>0) &&
                 (mergedTree.compareTo((GroupingTree)list.elementAt(mergePlacement-1))>0)) {
            GroupingTree swapTree = (GroupingTree)list.elementAt(mergePlacement-1);
            list.setElementAt(mergedTree, mergePlacement-1);
            list.setElementAt(swapTree, mergePlacement);
            mergePlacement -= 1;
          }
          // The smaller tree is gone, so the outer loop goes on with the next index down.
          break;
        }
        element2Index -= 1;
      }
    }

    return list;
  }

}
