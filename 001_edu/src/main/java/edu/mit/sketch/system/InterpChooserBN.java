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
import java.util.Set;

import org.apache.log4j.Logger;

/**
 *  Chooses interpretations by querying the blackboard for each complete
 *  item and selecting those above a threshold in the truth maintenance
 *  system.
 * */
public class InterpChooserBN implements SchedulerItem
{
  /**
   * An item is selected only when its true value is strictly above 0.4.
   */
  private static final double THRESHOLD = 0.4;

  private static final Logger LOG =
    Logging.getSubLogger(Logging.BB, "InterpChooserBN");

  public Collection getCachedItems()
  {
    return new HashSet();
  }

  /**
   * This always reports false, so the scheduler never merges choosers.
   */
  public boolean isSame(SchedulerItem item)
  {
    LOG.warn("There should not be more than one Interpretation Chooser");
    return false;
  }

  public int getReadiness()
  {
    return 1;
  }

  public void process(Scheduler scheduler, Blackboard bb)
  {
    TruthMaintenanceSystem tms = bb.getTMS();
    playWithTMS(tms, bb);
    Set inItems = tms.getInItems();
    InterpretationIndex index = bb.getInterpretationIndex();
    // The index is cleared and refilled under its lock, so a reader never sees a partial rebuild.
    synchronized(index)
    {
      index.clear();
      for(Iterator it = inItems.iterator(); it.hasNext();)
      {
        BBRecognitionItem item = (BBRecognitionItem)it.next();
        if(item instanceof BBSketchItem)
          index.addInterpretation(item, tms.getRootsFor(item));
      }
    }
    return;
  }

  public void playWithTMS(TruthMaintenanceSystem tms, Blackboard bb)
  {
    // Selection starts from scratch on each pass.
    tms.deselectAll();
    // TODO: consider different types of complex as well
    List domainShapes = new LinkedList(bb.getDomainShapes());
    // All the items
    List items = new LinkedList(bb.getAllItems().getAllItems());
    // complex parts
    List domainItems = new LinkedList();
    for(Iterator it = items.iterator(); it.hasNext();)
    {
      BBItem bbi = (BBItem)it.next();
      for(Iterator typeit = domainShapes.iterator();
          typeit.hasNext();)
      {
        BBItemType domainType = (BBItemType)typeit.next();
        if(bbi.isa(domainType))
          domainItems.add(bbi);
      }
    }
    // remove the complex parts from the main item list
    items.removeAll(domainItems);
    // sort each set based on query value
    Collections.sort(domainItems, new BBItemComparator(bb));
    Collections.sort(items, new BBItemComparator(bb));
    // make lower-level shapes always lose to complex shapes
    items.addAll(domainItems);
    // reverse order so the complex shapes are considered first
    Collections.reverse(items);
    while(!items.isEmpty())
    {
      // Every item must be a BBSketchItem, or this cast throws.
      BBSketchItem bbsi = (BBSketchItem)items.remove(0);
      if(bbsi.isComplete())
      {
        HashMap vals = bb.query(bbsi);
        // An item missing from the Bayes net is never chosen.
        if(vals == null) continue;
        double val = ((Double)vals.get(Fragment.TRUE_VALUE)).doubleValue();
        if(val > THRESHOLD)
        {
          // Choose item
          tms.selectInterpretation(bbsi);
          // remove all outvalues
          Collection outed = tms.getOutItems();
          // Items ruled out by the selection leave the queue, so they are never queried.
          for(Iterator it2 = outed.iterator(); it2.hasNext();)
          {
            Object o = it2.next();
            items.remove(o);
          }
        }
      }
    }
  }

  public boolean hasProcessType(String type)
  {
    return type.equals("Display");
  }

  public String toString()
  {
    return "InterpChooserBN";
  }
}
