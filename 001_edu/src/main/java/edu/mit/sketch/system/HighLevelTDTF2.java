/*
 * Variant of the top-down slot filler with stricter candidate rules. Tasks are made only for
 * incomplete items that are not one-stroke types, and closeness uses 0.2. A surplus nearby item
 * replaces an already chosen item of the same type that precedes it in the blackboard's index.
 * Items among the most recent ones may fill slots still empty even when they are not close. Before
 * binding, each chosen item that belongs to polyline sets must have one of those sets fully inside
 * the candidate list.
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

public class HighLevelTDTF2 extends KnowledgeSource
{
  private static final Logger LOG =
    Logging.getSubLogger(Logging.KS, "TopDown2");
  
  public HighLevelTDTF2()
  {
    super("HighLevelTDTF2", "TopDown");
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
        // Items of one-stroke types are skipped, as are complete and non-sketch items.
        if(!bbitem.isComplete() && !bb.isOneStrokeType(bbitem))
          triggers.add(new HighLevelTDTF2Processor((BBSketchItem)bbitem));
      }
    }
    return triggers;
  }
  
  class HighLevelTDTF2Processor implements SchedulerItem
  {
    BBSketchItem m_item;
  
    public HighLevelTDTF2Processor(BBSketchItem item)
    {
      m_item = item;
    }
   
    public void process(Scheduler scheduler, Blackboard bb)
    {
      Template t = m_item.getTemplate();
      SketchItemIndex index = bb.getAllItems();
      HashSet unbound = t.getUnboundComponents();
      List typesNeeded = new LinkedList();
      Map indices = new HashMap();
      Iterator it = unbound.iterator();
      // numNeeded[i] counts the unbound slots of type typesNeeded.get(i). For slots Line, Line,
      // Arc it is [2, 1, 0].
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
      HashSet setsToConsider = new HashSet();
      List toConsider = new LinkedList();
      boolean success = true;
      // The last N items from the index, with N the template's total component count, slots
      // already bound included. They serve only as a fallback pool for items that fail the
      // closeness test.
      SketchItemIndex timeIndex = 
		index.getLastN(t.getAllComponents().size(), bb.getTMS());
      for(int i=0; i < typesNeeded.size(); i++)
      {
        BBItemType type = (BBItemType)typesNeeded.get(i);
        int needed = numNeeded[i];
        List items = index.get(type);	
        if(items.size() < needed)
        {
          success = false;
          break;
        }
        Iterator typeit;
        BBItem item;
		LinkedList timeItems = new LinkedList();
        int numFound = 0;
        
        for(typeit = items.iterator(); typeit.hasNext(); )
        {
          item = (BBItem)typeit.next();
          if(item.isComplete())
          {
            if(m_item.closeEnough(item, 0.2))
            {
              // The overlap check against toConsider spans all types chosen so far, so no item can
              // fill two slots.
              if(!bb.overlaps(m_item, item) 
                  && !(bb.overlaps(item, toConsider) ))
              {
                numFound++;
                // possibly need to enforce this based on a size
                // difference, such as some measureable difference between
                // neighbors belonging to A and those belonging to B
                if(numFound <= needed)
                  toConsider.add(item);
                else
				{
				  // replace the "oldest" item with this one
				  BBItem oldest = item;
				  // When a fit arrives beyond `needed`, the loop looks for the chosen item of this
				  // type that precedes all others, starting from the new item itself.
				  // items.contains limits the search to this type, since toConsider also holds
				  // earlier types. Trace: chosen [A, B], new C; A precedes C gives oldest A; B
				  // precedes A gives oldest B; B is swapped out, leaving [A, C]. If nothing
				  // precedes C, the list is unchanged.
				  boolean replace = false;
				  Iterator ageit = toConsider.iterator();
				  while(ageit.hasNext())
				  {
					BBItem ageitem = (BBItem)ageit.next();
					if(items.contains(ageitem) && bb.getAllItems().precedes(ageitem, oldest))
					{
					  oldest = ageitem;
					  replace = true;
					}
				  }
				  if(replace)
				  {
				    toConsider.remove(oldest);
					toConsider.add(item);
				  }
				}
              }
            }
			else if(timeIndex.contains(item))
			{
			  // consider temporal neighbors too
			  if(!bb.overlaps(m_item, item))
			    timeItems.addLast(item);
			}
          }
        }
        // The fallback fills missing slots from temporal neighbours in the order they were found.
        // Each is checked against the chosen items here, because it was only checked against
        // m_item earlier. Example: needed 2, found 1, timeItems [X, Y] with X overlapping a chosen
        // item, so Y is taken.
        if(numFound < needed)
		{
		  Iterator timeit = timeItems.iterator();
		  while(timeit.hasNext() && numFound < needed)
		  {
			BBItem titem = (BBItem)timeit.next();
			if(!bb.overlaps(titem, toConsider))
			{
			  toConsider.add(titem);
			  numFound++;
			}
		  }
		  if(numFound < needed)
		  {
            success = false;
            break;
		  }
		}
      }
      
      if(success)
      {
        // A chosen item with no polyline sets (null) passes. An item with sets needs at least one
        // whose items are all in toConsider, otherwise the whole list is rejected. For example, a
        // stroke from a two-part polyline fails unless both parts were chosen.
        Iterator polyit = toConsider.iterator();
        BBItem itm;
        // every polyline set used must be fully contained in the candidates
        while(success && polyit.hasNext())
        {
          itm = (BBItem)polyit.next();
          Collection polys =  bb.getPolyLineSets(itm);
          if(polys != null)
          {
            Iterator polyit2 = polys.iterator();
            success = false;
            PolyLineInfo info;
            while(polyit2.hasNext())
            {
              info = (PolyLineInfo)polyit2.next();
              if(toConsider.containsAll(info.getItems()))
              {
                success = true;
                break;
              }
            }
          }
        }
      }

      if(success)
        setsToConsider.add(toConsider);
      for(it = setsToConsider.iterator(); it.hasNext(); )
      {
        List nextl = (List)it.next();
        // The binder's result is ignored. When success is false, setsToConsider is empty and no
        // binding is tried.
        TemplateBinder.tryToBindViaConstraints(t, nextl, bb);
      }
    }
    
    public boolean hasProcessType(String type)
    {
      return type.equals("TopDown");
    }
    
    public boolean isSame(SchedulerItem si)
    {
      if(si instanceof HighLevelTDTF2Processor)
      {
        HighLevelTDTF2Processor proc = (HighLevelTDTF2Processor)si;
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
