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
 * Knowledge source that prunes the children of each squiggle by comparing their true-value
 * probabilities, then drops lines that support nothing.
 */
public class PruneLineKS extends KnowledgeSource
{
  private static final Logger LOG = Logging.getSubLogger(Logging.KS, "linePruneKS");


  public PruneLineKS()
  {
    super("PruneLineKS", "TopDown");
  }

  private final double m_tolerance = .01;

  public Collection trigger(ItemStore is, Blackboard bb)
  {
    LinkedList returnVal = new LinkedList();
    returnVal.add(new PruneLineProcessor());
    // Always hands the scheduler exactly one new processor per trigger; the list only holds it
    // until it is wrapped.
    Collection c = Collections.singleton(returnVal.get(0));
    return c;
  }

  class PruneLineProcessor implements SchedulerItem
  {
    public PruneLineProcessor()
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
      return 1;    // we want to always give this one a shot with a score of 1
    }

    /**
      * Return whether or not this task is the same as another task.
      * NOTE: This isn't defined by ==, since I want tasks from different
      * KSs but with the same output to evaluate as identical.
      * @return Whether or not this is the same as t.
      */
    public boolean isSame(SchedulerItem t)
    {
      // Any two processors of this class count as the same task, so the scheduler can merge
      // duplicates from repeated triggers.
      return (t instanceof PruneLineProcessor);
    }

    /** execute the main function of this SchedulerItem.  This is the main
      * worker method.
      */
    public void process(Scheduler sched, Blackboard bb)
    {
      // to decide if we should delete we compare somehow the chosen
      // scalar value
      double legalDif = .1;
      // A child is pruned only if it trails the best sibling by more than legalDif and is itself
      // under this value; with best 0.75, a child at 0.5 goes (gap 0.25, under 0.6) but one at
      // 0.65 stays.
      double threshold = .6;
      double oldThresh = .8;
      double ageThresh = 3;

      //maps each item to the recent high probability
      SketchItemIndex items = bb.getAllItems();

      // Probabilities are read once up front, so removals later in this pass do not change the
      // values compared.
      Iterator iit = items.iterator();
      HashMap values = new HashMap();
      while(iit.hasNext())
      {
        BBItem item = (BBItem)iit.next();
        HashMap l = bb.query((BBSketchItem)item);
        // Every item must be a sketch item here, or the cast fails; an item with no query result
        // gets no value.
        if(l == null) continue;
        values.put(item, l.get(Fragment.TRUE_VALUE));
      }

      SketchItemIndex someItems = bb.getItems(PrimitiveTypes.SQUIGGLE);
      List remaining = new LinkedList(someItems.getAllItems());      
      int i = 0;

      TruthMaintenanceSystem tms = bb.getTMS();

      while(remaining.size() > 0)
      {
        // Each squiggle is visited once; nothing is added back to the list, so the loop ends when
        // all squiggles are done.
        BBItem next = (BBItem)remaining.remove(0);

        HashSet children = tms.getItemsFormedFromPolyLines(next);

        // find the highest prob
        Iterator it = children.iterator();
        // Starting at 0 means children with no recorded value never become best, and a squiggle
        // with no valued children prunes nothing.
        double best = 0;
        boolean bestIsFull = false;
        while(it.hasNext())
        {
          BBItem child = (BBItem)it.next();
          Double childVal = (Double)values.get(child);
          if(childVal == null) continue;
          if(childVal > best)
          {
            best = childVal;
            // A complete child is kept when the best sibling is incomplete, so an incomplete
            // leader cannot knock out a complete shape.
            bestIsFull = (child.isComplete());
          }
        }
        // if there is a large enough difference then prune
        it = children.iterator();
        while(it.hasNext())
        {
          BBSketchItem child = (BBSketchItem)it.next();
          Double childValD = (Double)values.get(child);
          if(childValD == null) continue;
          double childVal = ((Double)values.get(child)).doubleValue();
          // This needs to perform some statistical test in the future.
          // if the difference is big enough, and the child val is a small enough
          // value, then delete.
          if(((best - childVal) > legalDif) &&
              (childVal < threshold) && (bestIsFull || !child.isComplete()))
          {
            bb.removeItem(child);
          }
        }
      } // end while remaining > 0
      // remove dangling lines
      Collection all = bb.getAllItems().getAllItems();
      iit = all.iterator();
      while(iit.hasNext())
      {
        BBItem item = (BBItem)iit.next();
        if(item.isa(PrimitiveTypes.LINE))
        {
          // A line no longer used to form any other item is dropped.
          if(tms.getItemConsequences(item).size() == 0)
          {
            bb.removeItem(item);
          }
        }
      }

    }

    public boolean hasProcessType(String s)
    {
      return s.equals("Prune");
    }

    public String toString()
    {
      return "Prune-line-processor";
    }
  }
}
