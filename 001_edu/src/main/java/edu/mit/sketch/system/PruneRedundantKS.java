package edu.mit.sketch.system;

import edu.mit.sketch.system.bayesnet.Fragment;
import edu.mit.sketch.system.tms.TruthMaintenanceSystem;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Knowledge source that removes items of the same type that duplicate one another, keeping the
 * more likely one.
 */
public class PruneRedundantKS extends KnowledgeSource
{

  private static final Logger LOG = Logging.getSubLogger(Logging.KS, "pruneKS");

  public PruneRedundantKS()
  {
    super("PruneRedundantKS", "TopDown");
  }

  private static final double m_tolerance = .01;

  public Collection trigger(ItemStore is, Blackboard bb)
  {
    LinkedList returnVal = new LinkedList();
    returnVal.add(new PruneRedundantProcessor());
    Collection c = Collections.singleton(returnVal.get(0));
    return c;
  }

  class PruneRedundantProcessor implements SchedulerItem
  {
    public PruneRedundantProcessor()
    {

    }

    /** All the objects created by this SchedulerItem, following the results of
      * a recognition iteration are cached so that they can be re-used in subsequent
      * recognition iterations, as long as they have not been modified.
      * @return The cached values; always empty for this item.
      */
    public Collection getCachedItems()
    {
      return new HashSet();
    }

    /** Returns the readiness of this scheduler item.
      * The interpretation of this value is that 0 is unready, 1 is ready,
      * and anything above 1 means that something is very ready and anything around
      * 0.5 means I give up.
      * @return The readiness value.
      */
    public int getReadiness()
    {
      // Readiness 0 marks this item as unready, unlike the other prune processors, which return 1.
      return 0;
    }

    /**
      * Return whether or not this task is the same as another task.
      * NOTE: This isn't defined by ==, since I want tasks from different
      * KSs but with the same output to evaluate as identical.
      * @return Whether or not this is the same as t.
      */
    public boolean isSame(SchedulerItem t)
    {
      return (t instanceof PruneRedundantProcessor);
    }

    /** execute the main function of this SchedulerItem.  This is the main
      * worker method.
      */
    public void process(Scheduler sched, Blackboard bb)
    {

      SketchItemIndex items = bb.getAllItems();
      Iterator iit = items.iterator();
      // Holds types, not items, so each type's pairwise comparison runs only once per pass.
      Collection checked = new HashSet();
      while(iit.hasNext())
      {
        BBItem item = (BBItem)iit.next();
        // lets only check items whose type we havn't checked yet.
        if(!checked.contains(item.getType()) && bb.contains(item))
        {
          checked.add(item.getType());
          List typed_items = bb.getItems(item.getType()).getAllItems();
          // Each item is compared only with the items after it in the copy, so every pair is
          // checked once.
          List copy = new LinkedList(typed_items);
          Iterator check = typed_items.iterator();
          while(check.hasNext())
          {
            // we don't know that an item has not already been removed.  
            BBItem curr = (BBItem)check.next();
            copy.remove(curr);
            Iterator check_against = copy.iterator();
            while(check_against.hasNext())
            {
              BBItem other = (BBItem)check_against.next();
              BBItem rem = redundant(curr, other, bb, PruneRedundantKS.m_tolerance);
              if(rem != null)
              {
                bb.removeItem(rem);
                // Once the current item is gone there is nothing left to compare it with;
                // otherwise the removed partner is dropped from the copy so it is not compared
                // again.
                if (rem.equals(curr)) break;
                else check_against.remove();
              }
              // fully redundant items: only remove an item if it
              // completely overlaps another.
              else if (bb.contains(curr) && bb.contains(other))
              {
                // Only tried when neither item was found redundant by component containment and
                // both are still on the blackboard.
                BBItem red2 = fullRedundant(curr, other, bb);
                if (red2 != null)
                {
                  // slots filled by the removed item have to be filled by the kept one
                  // lets find another item to rebind things to
                  BBSketchItem rebinder = null;
                  if (red2.equals(curr))
                  {
                    rebinder = (BBSketchItem)other;
                  }
                  else
                  {
                    rebinder = (BBSketchItem)curr;
                  }

                  // lets bind these slots to the kept item
                  Collection slotsToReplace = bb.getItemSlotsFilledBy((BBSketchItem)red2);
					         // Each entry is a pair of parent item and slot; the parent's slot is
					         // moved to the kept item before the redundant one is removed, so the
					         // parent still has a filler.
					         Iterator siit = slotsToReplace.iterator();
                  while (siit.hasNext())
                  {
                    List pair = (List)siit.next();
                    BBSketchItem pi = (BBSketchItem)pair.get(0);
                    if (bb.contains(pi))
                    {
                      Slot ps = (Slot)pair.get(1);
                      bb.unbindSlot(pi, ps);
                      bb.bindSlot(pi, ps, rebinder);
                    }
					else System.out.println("Item " + pi + "nipped in the bud.");
                  }

                  bb.removeItem(red2);
                  // Same rule as above: stop comparing a removed current item, or drop a removed
                  // partner from the copy.
                  if (red2.equals(curr)) break;
                  else check_against.remove();
                }
              }
            } 
          } // end for each item
        } // end if(!checked.contains(item.getType()) && bb.contains(item))
      }
    }

    /**
     * Returns the less likely of two complete items of the same type, with the same number (at
     * least two) of components and exactly the same roots; ties drop item2. Otherwise null.
     */
    private BBItem fullRedundant(BBItem item1, BBItem item2, Blackboard bb)
    {
      if (!item1.isa(item2.getType()) || !item2.isa(item2.getType())) return null;
      if ((item1 instanceof BBSketchItem) && (item2 instanceof BBSketchItem))
      {
        BBSketchItem sitem1 = (BBSketchItem)item1;
        BBSketchItem sitem2 = (BBSketchItem)item2;

        if ((sitem1.numComponents() <= 1) || sitem1.numComponents() != sitem2.numComponents()) return null;

        if (sitem1.isComplete() && sitem2.isComplete())
        {
          HashMap val1 = bb.query(sitem1);
          HashMap val2 = bb.query(sitem2);
          // Items missing from the Bayes net are never judged redundant.
          if (val1 == null || val2 == null) return null;
          double tval1 = ((Double)val1.get(Fragment.TRUE_VALUE)).doubleValue();
          double tval2 = ((Double)val2.get(Fragment.TRUE_VALUE)).doubleValue();

          // items built from the same roots: drop the less likely one
          TruthMaintenanceSystem tms = bb.getTMS();
          Collection roots1 = tms.getRootsFor(item1);
          Collection roots2 = tms.getRootsFor(item2);
          if (roots1.containsAll(roots2) && roots2.containsAll(roots1))
          {
            if (tval1 < tval2)
            {
              return item1;
            }
            return item2;
          }
        }
      }
      return null;
    }


    /**
     * Returns the item whose template components are all contained in the other's and whose
     * probability is no higher, or null if neither or either is not a non-primitive sketch item on
     * the blackboard.
     */
    private BBItem redundant(BBItem item1, BBItem item2, Blackboard bb, double tolerance)
    {
      if ((item1 instanceof BBSketchItem) && (item2 instanceof BBSketchItem))
      {
        if (bb.contains(item1) && bb.contains(item2))
        {
          BBSketchItem sitem1 = (BBSketchItem)item1;
          BBSketchItem sitem2 = (BBSketchItem)item2;
          if (!item1.isa(PrimitiveTypes.PRIMITIVE) && !item2.isa(PrimitiveTypes.PRIMITIVE))
          {
            Template t1 = sitem1.getTemplate();
            Template t2 = sitem2.getTemplate();
            Collection comp1 = t1.getComponentItems();
            Collection comp2 = t2.getComponentItems();
            HashMap val1 = bb.query(sitem1);
            HashMap val2 = bb.query(sitem2);
            if (val1 == null && bb.contains(sitem1)) System.out.println(sitem1 + " is on the BB but not in the Bayes net");
            if (val2 == null && bb.contains(sitem2)) System.out.println(sitem2 + " is on the BB but not in the Bayes net");
            // Items missing from the Bayes net are never judged redundant.
            if (val1 == null || val2 == null) return null;
            double tval1 = ((Double)val1.get(Fragment.TRUE_VALUE)).doubleValue();
            double tval2 = ((Double)val2.get(Fragment.TRUE_VALUE)).doubleValue();
           
            // quick hack here
            boolean bool1 = (BBItemType.typeExists("Quadrilateral") && (item1.isa(BBItemType.getType("Quadrilateral")) || item2.isa(BBItemType.getType("Quadrilateral"))));
 
            boolean bool2 = (BBItemType.typeExists("Arrow") && (item1.isa(BBItemType.getType("Arrow")) || item2.isa(BBItemType.getType("Arrow"))));
            // quick fix for triangle problem
            boolean bool3 = (BBItemType.typeExists("Triangle") && (item1.isa(BBItemType.getType("Triangle")) || item2.isa(BBItemType.getType("Triangle"))));
            
            // For these three shape types the loser must be lower by more than the tolerance: with
            // tolerance 0.01, values 0.70 and 0.705 remove nothing, 0.70 and 0.72 remove the first
            // if its components are covered.
            if (bool1 || bool2 || bool3)
            { 
              if (((tval1 + tolerance) < tval2) && comp2.containsAll(comp1))
              {
                return item1;
              }
              else if (((tval2 + tolerance) < tval1) && comp1.containsAll(comp2))
              {
                return item2;
              }
            } // end if quad, arrow or triangle
            else
            {
              // For other types equal values allow removal; when both are equal and contain each
              // other, item1 is removed.
              if ((tval1 <= tval2) && comp2.containsAll(comp1))
              {
                return item1;
              }
              else if ((tval2 <= tval1) && comp1.containsAll(comp2))
              {
                return item2;
              }
            } // end not quadrilateral, arrow nor triangle
          } // end not primitive item-types
        } // end both items are on the BB
      } // end both items are sketch items
      return null;
    }

    public boolean hasProcessType(String s)
    {
      return s.equals("Prune");
    }

    public String toString()
    {
      return "Prune-redundant-processor";
    }
  }
}
