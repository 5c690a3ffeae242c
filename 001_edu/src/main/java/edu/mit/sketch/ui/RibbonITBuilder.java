package edu.mit.sketch.ui;

import edu.mit.sketch.geom.Line;

import java.util.ArrayList;

/**
 * Hypothesis tree. At each level, children 0 to branching_factor-2 put one line into that slot.
 * Child branching_factor-1 is "don't care" and leaves the line unassigned.
 */
public class RibbonITBuilder {
  public IT it;
  private ArrayList lines;
  private RibbonConstraintChecker rcc = new RibbonConstraintChecker();
  private int branching_factor;

  /**
   * Assignments have branching_factor-1 slots and the checker reads four of them, so
   * branching_factor must be at least 5.
   */
  RibbonITBuilder(int branching_factor_in) {
    branching_factor = branching_factor_in;
    lines = new ArrayList ();

    it = new IT (branching_factor);

  }

  /**
   * index points into lines, where index 0 is the newest line. Each call places lines[index] and
   * recurses on index+1.
   */
  public void expandNode (IT tree, int index) {

    if (index >= lines.size())
      return;
    System.out.println ("Assigning stroke " + index);
    System.out.println ("tree = " + tree);

    Line [] current_assignment = tree.getAssignment();

    // A slot is filled only while it is empty, so each line takes at most one slot on any path.
    for (int i=0; i<branching_factor -1; i++) {   // less one because the last assignment is don't care...

      Line [] assignment = new Line [branching_factor-1];
      for (int j=0; j<assignment.length; j++)
        assignment[j] = current_assignment[j];

      if (assignment[i] == null) {    // only assign if the slot is empty
        // assign
        assignment[i] = (Line) lines.get(index);

        if (rcc.checkConstraints (assignment)) {
          // recurse only if constraints are satisfied...
          IT child = new IT (branching_factor);
          tree.setChild(child, i);
          child.setAssignment (assignment);
          expandNode (child, index+1);
        }
      }
    }

    // now for the don't care case...

    IT dont_care_branch = new IT (branching_factor);
    // setting the "don't care" does not add an assignment to the list so the assignment is copied...
    Line [] assignment = new Line [branching_factor-1];
    for (int j=0; j<assignment.length; j++)
      assignment[j] = current_assignment[j];

    dont_care_branch.setAssignment (assignment);
    tree.setChild(dont_care_branch, branching_factor-1);
    dont_care_branch.setParent(tree);
    // The don't-care branch is always expanded, so each call recurses at least once until index
    // reaches lines.size().
    expandNode (dont_care_branch, index+1);
  }

  /**
   * The new line becomes the root's choice. The previous tree is kept whole as the new root's
   * don't-care child.
   */
  public void addLine (Line line) {
    IT new_it = new IT (branching_factor);

    for (int i=0; i<branching_factor -1; i++) {   // less one because the last assignment is don't care...
      // assign the new line to one of the hypotheses

      // create assignment
      Line [] assignment = new Line [branching_factor-1];
      assignment[i] = line;   // all the other lines are null.

      // TODO: i should first traverse the tree to assign and check every existing stroke to every hypothesis
      // but for now, let's just do it dynamically as lines are coming in...
      if (rcc.checkConstraints (assignment)) {
        // only create a new hypothesis if the new assignment checks out wrt the constraints...
        IT child = new IT (branching_factor);
        child.setAssignment (assignment);
        new_it.setChild (child, i);
        child.setParent(new_it);
      }
    }

    // set the "don't care branch" of the new IT tree to point to the old tree
    new_it.setChild (it, branching_factor-1);
    it.setParent(new_it);
    it = new_it;

    // make sure we keep a list of lines -- newest first
    lines.add(0 /*insert at the front, like a push*/, line);
    for (int i=0; i<branching_factor -1; i++) {   // less one because the last assignment is don't care...
      // assign the new line to one of the hypotheses

      if (it.getChild(i) != null) {
        // Index 1 is used because lines[0] is now the line just added; expansion starts with the
        // older lines.
        expandNode (it.getChild(i), 1);   // note that we are assigning the "second" line here...
      }
    }

  }

}
