/*
 * Records, for every slot of a template and every candidate item, which of the slot's constraints
 * that item satisfies. The constructor gives each slot a row of empty constraint cells and copies
 * that row for every candidate item. It also maps the id of every item in each candidate's
 * template tree back to that candidate. fill walks the known constraints of the relevant types and
 * marks cells full in the rows of the candidates that own the constrained items. getLegalItems
 * reports the candidates a slot can hold whose row score is above a threshold. Rows change only in
 * fill, so constraint matches show up in scores only after fill has run.
 */
package edu.mit.sketch.system;

import edu.mit.sketch.system.constraints.Constraint;
import edu.mit.sketch.system.constraints.ConstraintEvaluator;
import edu.mit.sketch.system.constraints.ConstraintHolder;
import edu.mit.sketch.system.constraints.ItemConstraint;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SlotConstraintTable 
{
  // SlotTable indexed by Slots
  //  Contains hash maps indexed by BBItems
  //    Each BBItem maps to a ConstraintRow,
  //     which represents the constraints
  //     that a particular Slot has on a particular BBItem.
  //     Each row is indexed by the constraint type

  private HashMap m_slotsToConstraints = new HashMap();
  /**
   * Maps a constraint type to the set of slots that have a constraint of that type. Its key set
   * also limits which constraints fill asks for.
   */
  private HashMap m_typesToSlots = new HashMap();
  /**
   * Maps the id of any item in a candidate's template tree, the candidate itself included, to that
   * candidate.
   */
  private HashMap m_childrenToParents;

  public SlotConstraintTable(Template t, Collection components, 
                             ConstraintEvaluator ce)
  {
    Collection comps = t.getComponents();
    Iterator it = comps.iterator();
    while (it.hasNext()) {
      Slot s = (Slot)it.next();
      Collection cons = t.getConstraintsPertainingTo(s);
      Iterator it2 = cons.iterator();
      // Built once per slot and copied for each item, so a cell marked for one item does not mark
      // the same cell for another item.
      ConstraintRow initialRow = new ConstraintRow();
      
      while (it2.hasNext()) {
        Constraint c = (Constraint)it2.next();
        HashSet hs = (HashSet)m_typesToSlots.get(c.getType());
        if (hs == null) {
          hs = new HashSet();
          m_typesToSlots.put(c.getType(), hs);
        }
        hs.add(s);

        // An order-dependent (non-transitive) constraint gets a cell that remembers whether the slot
        // is its first (1) or second (2) reference, so fill() can tell which end of a matching
        // constraint this item must be.
        if (ce.isTransitive(c)) {
          initialRow.addCell(new ConstraintCell(c.getType()));
        } else {
          List refs = c.getSlotReferences();
          SlotReference sr = (SlotReference)refs.get(0);
          if (sr.pertainsTo(s)) {
            initialRow.addCell(new ConstraintCell(c.getType(), false, 1));
          } else {
            initialRow.addCell(new ConstraintCell(c.getType(), false, 2));
          }
        }
      }

      HashMap rowMap = new HashMap();
      // This map is made again for every slot. Each pass walks the same components and puts the
      // same entries, so the map left at the end matches any single pass.
      m_childrenToParents = new HashMap();
      it2 = components.iterator();
      while (it2.hasNext()) {
        BBItem item = (BBItem)it2.next();
        rowMap.put(item, initialRow.copy());

        LinkedList children = new LinkedList();
        children.add(item);
        // Breadth-first walk over the candidate's sub-items. If two candidates share a descendant
        // id, the later candidate wins in the map.
        while (children.size() > 0) {
          BBSketchItem child = (BBSketchItem)children.removeFirst();
          Template childt = child.getTemplate();
          m_childrenToParents.put(child.getId(), item);
          children.addAll(childt.getComponentItems());
        }

      }

      m_slotsToConstraints.put(s, rowMap);
    }
  }

  public void fill(ConstraintHolder constraints, Blackboard bb)
  {
    Collection c = constraints.getConstraintsForTypes(m_typesToSlots.keySet());
    Iterator it = c.iterator();
    while (it.hasNext()) {
      ItemConstraint ic = (ItemConstraint)it.next();
      // A cacheable constraint is accepted as it is; any other constraint must be checked against
      // the blackboard first.
      if (ic.isCacheable() || bb.verifyConstraint(ic)) {
        BBItem citem1 = ic.getItem1();
        BBItem citem2 = ic.getItem2();
        BBItem item1 = (BBItem)m_childrenToParents.get(citem1.getId());
        BBItem item2 = (BBItem)m_childrenToParents.get(citem2.getId());
        // A constraint touching any item outside every candidate's tree is ignored.
        if (item1 == null || item2 == null) {
          continue;
        }

        Collection slots = (Collection)m_typesToSlots.get(ic.getType());
        if (slots == null) {
          continue;
        }

        Iterator it2 = slots.iterator();
        while (it2.hasNext()) {
          Slot s = (Slot)it2.next();
          HashMap map = (HashMap)m_slotsToConstraints.get(s);
          ConstraintRow row1 = (ConstraintRow)map.get(item1);
          ConstraintRow row2 = (ConstraintRow)map.get(item2);
          Collection cells = row1.getCells(ic.getType());
          Iterator it3 = cells.iterator();
          while (it3.hasNext()) {
            ConstraintCell cell = (ConstraintCell)it3.next();
            if (!cell.m_full) {
              // Example: for a non-transitive constraint whose item1 lies under candidate A and
              // item2 under candidate B, A's cell is marked only if this slot is the constraint's
              // first reference, and B's cell only if it is the second. A transitive constraint
              // marks both.
              if (ic.isTransitive() || (cell.getFirstOrSecond() == 1)) {
                cell.m_full = true;
              }
            }
          }
          
          it3 = row2.getCells(ic.getType()).iterator();
          while (it3.hasNext()) {
            ConstraintCell cell = (ConstraintCell)it3.next();
            if (!cell.m_full) {
              if (ic.isTransitive() || (cell.getFirstOrSecond() == 2)) {
                cell.m_full = true;
              }
            }
          }
        }
      }
    }
  }

  /**
   * Returns a set of two-element lists, each holding the item and its score as a Double. The score
   * must be strictly above thresh, and items the slot cannot hold are left out; the set is empty
   * when nothing qualifies.
   */
  public Collection getLegalItems(Slot s, double thresh)
  {
    HashSet ret = new HashSet();
    HashMap map = (HashMap)m_slotsToConstraints.get(s);

    Iterator it = map.keySet().iterator();
    while (it.hasNext()) {
      BBItem item = (BBItem)it.next();
      if (s.canHold(item)) {
        ConstraintRow row = (ConstraintRow)map.get(item);
        double score = row.getScore();
        if (score > thresh) {
          List l = new LinkedList();
          l.add(item);
          l.add(new Double(score));
          ret.add(l);
        }
      }
    }
    
    return ret;
  }

}
