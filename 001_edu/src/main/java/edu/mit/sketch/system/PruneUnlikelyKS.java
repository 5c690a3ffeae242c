package edu.mit.sketch.system;

import edu.mit.sketch.system.bayesnet.Fragment;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * Knowledge source that removes every item whose true-value probability is below 0.5.
 */
public class PruneUnlikelyKS extends KnowledgeSource
{
  private static final Logger LOG = Logging.getSubLogger(Logging.KS, "pruneKS");

  public PruneUnlikelyKS()
  {
    super("PruneUnlikelyKS", "TopDown");
  }

  private final double m_tolerance = .01;

  public Collection trigger(ItemStore is, Blackboard bb)
  {
    LOG.debug("TRIGGERING");
    LinkedList returnVal = new LinkedList();
    returnVal.add(new PruneUnlikelyProcessor());
    Collection c = Collections.singleton(returnVal.get(0));
    return c;
  }

  class PruneUnlikelyProcessor implements SchedulerItem
  {
    public PruneUnlikelyProcessor()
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
      return (t instanceof PruneUnlikelyProcessor);
    }

    /** execute the main function of this SchedulerItem.  This is the main
      * worker method.
      */
    public void process(Scheduler sched, Blackboard bb)
    {
      double threshold = .5;

      SketchItemIndex items = bb.getAllItems();
      Iterator iit = items.iterator();

      Collection remove = new HashSet();
      // Values are captured before any removal, so each item is judged on probabilities from
      // before this pass.
      HashMap values = new HashMap();
      while(iit.hasNext())
      {
        BBItem item = (BBItem)iit.next();
        HashMap l = bb.query((BBSketchItem)item);
        // Every item must be a sketch item, or the cast fails; an item with no query result gets
        // no value and is not pruned.
        if(l == null) continue;
        values.put(item, l.get(Fragment.TRUE_VALUE));
      }
      
      iit = items.iterator();
      while(iit.hasNext())
      {
        BBItem item = (BBItem)iit.next();
        // Skips items already removed, for example by an earlier removal in this loop.
        if (bb.contains(item) && values.get(item) != null)
        {
          double val = ((Double)values.get(item)).doubleValue();  
       
          if (val < threshold)
          {
            bb.removeItem(item);
          }
        }
      }
      LOG.debug("Exiting PROCESS");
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
