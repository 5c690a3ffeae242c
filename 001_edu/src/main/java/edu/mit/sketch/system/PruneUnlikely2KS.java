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
 * Knowledge source that walks down from squiggles through their consequences, pruning unlikely
 * children and queueing the survivors.
 */
public class PruneUnlikely2KS extends KnowledgeSource
{
  private static final Logger LOG = Logging.getSubLogger(Logging.KS, "pruneKS");

  public PruneUnlikely2KS()
  {
    super("PruneUnlikely2KS", "TopDown");
  }

  private final double m_tolerance = .01;

  public Collection trigger(ItemStore is, Blackboard bb)
  {
    LinkedList returnVal = new LinkedList();
    returnVal.add(new PruneUnlikely2Processor());
    Collection c = Collections.singleton(returnVal.get(0));
    return c;
  }

  class PruneUnlikely2Processor implements SchedulerItem
  {
    public PruneUnlikely2Processor()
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
      return (t instanceof PruneUnlikely2Processor);
    }

    /** execute the main function of this SchedulerItem.  This is the main
      * worker method.
      */
    public void process(Scheduler sched, Blackboard bb)
    {
      // to decide if we should delete we compare somehow the chosen
      // scalar value
      double legalDif = .05;
      double threshold = .4;
      //maps each item to the recent high probability
      SketchItemIndex items = bb.getAllItems();

      // Only level-1 items get values; children without a value are skipped below, neither pruned
      // nor queued.
      List reditems = new LinkedList(items.getAllItemsAtLevel(1));
      Iterator iit = reditems.iterator();
      HashMap values = new HashMap();
      while(iit.hasNext())
      {
        BBItem item = (BBItem)iit.next();
        HashMap l = bb.query((BBSketchItem)item);
        if (l != null)
        {
          values.put(item, l.get(Fragment.TRUE_VALUE));
        }
      }

      SketchItemIndex someItems = bb.getItems(PrimitiveTypes.SQUIGGLE);
      List remaining = new LinkedList(someItems.getAllItems());      
      int i = 0;

      TruthMaintenanceSystem tms = bb.getTMS();

      while(remaining.size() > 0)
      {
        BBItem next = (BBItem)remaining.remove(0);
        List children = tms.getItemConsequences(next);
        // find the highest prob
        Iterator it = children.iterator();
        // With a best of 0.5, a child at 0.3 is pruned (gap 0.2 over 0.05, under 0.4); one at 0.42
        // is kept and queued.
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
            bestIsFull = (child.isComplete());
          }
        }
        // if there is a large enough difference then prune
        it = children.iterator();
        while(it.hasNext())
        {
          BBItem child = (BBItem)it.next();
          Double childValD = (Double)values.get(child);
          if(childValD == null) continue;
          double childVal = ((Double)values.get(child)).doubleValue();
          // This needs to perform some statistical test in the future.
          // if the difference is big enough, and the child val is a small enough
          // value, then delete.
          if(((best - childVal) > legalDif) &&
             (childVal < threshold) &&
             (bestIsFull || !child.isComplete()))
          {
            // TODO: Base removal on level or something or at the least size.
            System.out.println("PruneUNLIKELY: " + child + " has value " + childVal + " and is being pruned ");
            bb.removeItem(child);
            // A pruned child is taken off the queue so it is not expanded later.
            remaining.remove(child);
          } 
          else if (!remaining.contains(child))
          {
            // Survivors are queued once so their own consequences are examined in turn.
            remaining.add(child);
          }// end if we are to prune
        } // end for each item
      } // end while
    }

    public boolean hasProcessType(String s)
    {
      return s.equals("Prune");
    }

    public String toString()
    {
      return "Prune-Unlikely-processor";
    }
  }
}
