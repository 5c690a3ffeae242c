/*
 * Top-down knowledge source: trigger gives each unprocessed, incomplete sketch item a scheduler
 * task. The task tries to fill the item's template's unbound slots with complete items already on
 * the blackboard. It counts empty slots per type, then gathers enough nearby, non-overlapping
 * complete items of each type into one candidate list. That list goes to
 * TemplateBinder.tryToBindViaConstraints. If any type lacks enough candidates, nothing is bound.
 */
package edu.mit.sketch.system;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class HighLevelTDTF extends KnowledgeSource
{
  private static final Logger LOG =
    Logging.getSubLogger(Logging.KS, "TopDown2");
  
  public HighLevelTDTF()
  {
    // Registered under the process type "TopDown", the same string the task's hasProcessType
    // accepts.
    super("HighLevelTDTF", "TopDown");
  }
  
  public Collection trigger(ItemStore items, Blackboard bb)
  {
    LinkedList triggers = new LinkedList();
    Iterator it = items.getUnprocessedItems().iterator();
    while(it.hasNext())
    {
      BBItem bbitem = (BBItem)it.next();
      if(bbitem instanceof BBSketchItem)
      {
        LOG.debug("Checking item "+bbitem);
        // Non-sketch items and complete items get no task.
        if(!bbitem.isComplete())
        {
          triggers.add(new HighLevelTDTFProcessor((BBSketchItem)bbitem));
        }
      }
    }
    return triggers;
  }
  
  class HighLevelTDTFProcessor implements SchedulerItem
  {
    BBSketchItem m_item;
    
    public HighLevelTDTFProcessor(BBSketchItem item)
    {
      m_item = item;
    }
    
    public void process(Scheduler scheduler, Blackboard bb)
    {
      Template t = m_item.getTemplate();
      SketchItemIndex index = bb.getAllItems();
      HashSet unbound = t.getUnboundComponents();
      LOG.debug(t+" has the following unbound components "+unbound);
      List typesNeeded = new LinkedList();
      Map indices = new HashMap();
      Iterator it = unbound.iterator();
      // Sized by the slot count, which is the most distinct types there can be. numNeeded[i]
      // counts the slots whose type is typesNeeded.get(i). Example: unbound slots of types Line,
      // Line, Arc give typesNeeded [Line, Arc] and numNeeded [2, 1, 0].
      int[] numNeeded = new int[unbound.size()];
      while(it.hasNext())
      {
        Slot slot = (Slot)it.next();
        int ind = typesNeeded.indexOf(slot.getType());
        if(ind < 0)
        {
          typesNeeded.add(slot.getType());
          numNeeded[typesNeeded.size()-1] = 1;
        }
        else
        {
          numNeeded[ind]++;
        }
      }
      LOG.debug(m_item + " needs the following "+typesNeeded+", "+numNeeded);
      HashSet setsToConsider = new HashSet();
      List toConsider = new LinkedList();
      boolean success = true;
      for(int i=0; i < typesNeeded.size(); i++)
      {
        BBItemType type = (BBItemType)typesNeeded.get(i);
        int needed = numNeeded[i];
        Collection items = index.get(type);	
        // Fails at once when the index holds fewer items of this type than there are empty slots
        // for it.
        if(items.size() < needed)
        {
          success = false;
          break;
        }
        Iterator typeit;
        BBItem item;
        int numFound = 0;
        
        for(typeit = items.iterator(); typeit.hasNext(); )
        {
          item = (BBItem)typeit.next();
          // A candidate must be complete and within closeness 0.3 of m_item. It must also overlap
          // neither m_item nor any item already chosen, so no item fills two slots.
          if(item.isComplete())
          {
            if(m_item.closeEnough(item, 0.3))
            {
              if(!bb.overlaps(m_item, item) 
                  && !(bb.overlaps(item, toConsider) ))
              {
                LOG.debug(item + " can be fit into "+ m_item);
                // Every fitting item is counted, but only the first `needed` in index order are
                // kept. With needed 2 and four fits, two are kept, and the surplus only produces
                // the info log below.
                numFound++;
                // possibly need to enforce this based on a size
                // difference, such as some measureable difference between
                // neighbors belonging to A and those belonging to B
                if(numFound <= needed)
                  toConsider.add(item);		  
              }
            }
          }
        }
        if(numFound < needed)
        {
          LOG.debug("Not enough items of type "+type+" found");
          success = false;
          break;
        }
        if(numFound > needed)
        {
          LOG.info("Too many complete items of type "+type+
              " found.  I think this is OK, though.");
        }
      }
      // setsToConsider holds at most one list, and only when every needed type was filled.
      if(success)
        setsToConsider.add(toConsider);
      
      for(it = setsToConsider.iterator(); it.hasNext(); )
      {
        t.blankCopy();
        List nextl = (List)it.next();
        LOG.debug(" Trying to bind "+ nextl +" to "+ t);
        // A return value of 1 from the binder marks a successful binding; any other result is only
        // left unlogged.
        if(TemplateBinder.tryToBindViaConstraints(t, nextl, bb) == 1)
          LOG.debug("Bound "+t+" to "+nextl);
      }
    }
    
    public boolean hasProcessType(String type)
    {
      return type.equals("TopDown");
    }
    
    public boolean isSame(SchedulerItem si)
    {
      if(si instanceof HighLevelTDTFProcessor)
      {
        HighLevelTDTFProcessor proc = (HighLevelTDTFProcessor)si;
        if(proc.m_item.equals(m_item))
          return true;
      }
      return false;
    }
    
    public Collection getCachedItems()
    {
      Collection ret = new HashSet();
      ret.add(m_item);
      return ret;
    }
    
    public int getReadiness()
    {
      return 0;
    }
  }
}
