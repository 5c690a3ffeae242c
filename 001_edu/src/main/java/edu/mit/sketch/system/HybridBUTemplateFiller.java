/*
 * Bottom-up knowledge source: each new complete sketch item outside any polyline gets a task. The
 * task first offers the item to existing partial templates, then starts fresh templates from it.
 * fitIntoExistingItems binds into partial items that are close or recent. When a direct bind fails
 * and at most one required slot is empty, it retries on a blank copy with every bound component
 * plus the new item. createNewTemplates copies each shape template stored for the item's type and
 * binds it directly, or pairwise with nearby complete items. Blackboard items made for failed
 * attempts are removed again.
 */
package edu.mit.sketch.system;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class HybridBUTemplateFiller extends KnowledgeSource
{
  private static final Logger LOG =
    Logging.getSubLogger(Logging.KS, "hybridKS");

  public HybridBUTemplateFiller()
  {
    super("HybridBUTemplateFiller", "BottomUp");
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
        BBSketchItem bbsketch = (BBSketchItem)bbitem;
        if(bbsketch.isComplete())
		  {
			// Items belonging to a polyline get no task.
			if(!bb.isPartOfPolyLine(bbitem))
              triggers.add(new HybridBUTemplateProcessor((BBSketchItem)bbitem));
		  }
      }
    }
    return triggers;
  }


  class HybridBUTemplateProcessor implements SchedulerItem
  {
    private BBSketchItem m_bbItem;
    private Collection m_constraints;

    public HybridBUTemplateProcessor(BBSketchItem bbItem)
    {
      m_bbItem = bbItem;
    }

    public void process(Scheduler scheduler, Blackboard bb)
    {
      // The types of the items filled here are passed on, so createNewTemplates does not start new
      // templates of those types for this item.
      Set modifiedItems = fitIntoExistingItems(bb);
      Set newItems = createNewTemplates(modifiedItems, bb);
    }

    /**
     * fit the current m_bbItem into template instances for which a closeEnough
     * slot available.
     */
    private Set fitIntoExistingItems(Blackboard bb)
    {
      Set partialItems = bb.getPartialItemsFor(m_bbItem.getType());
      Set updatedItems = new HashSet();
      SketchItemIndex temporalItems =
        bb.getAllItems().getLastN(2, bb.getTMS());
      for(Iterator it = partialItems.iterator(); it.hasNext();)
      {
        BBSketchItem item = (BBSketchItem)it.next();
        Template t = item.getTemplate();
		    // Partial items of one-stroke types are never extended here.
		    if(bb.isOneStrokeType(item))
			    continue;
        if(item.closeEnough(m_bbItem, 0.2) || temporalItems.contains(item))
        {
          int bound = 
				    TemplateBinder.tryToBind(t, m_bbItem, bb);
          // Result 1 records the item as updated, and result 2 moves on to the next partial item.
          // Any other value falls through to the rebuild attempt below.
          if(bound == 1)
					  updatedItems.add(item);
          else if(bound == 2)
            continue;
          else
          {
            HashSet comps = new HashSet();
            HashSet polys = new HashSet();
            // Counts required slots still unbound; optional empty slots are ignored. Bound
            // components are gathered so they can be rebound together with the new item.
            int numEmpty = 0;

            for(Iterator it2 = t.getComponents().iterator();
                it2.hasNext(); )
            {
              Slot s = (Slot)it2.next();
              if(s.isBound())
              {
                BBItem itm = s.getBBItem();
                Collection pol = bb.getPolyLineSets(itm);
                if(pol != null)
                  polys.addAll(pol);
                comps.add(itm);
              }
              else if(!t.isOptional(s))
                numEmpty++;
            }
            // Example: three required slots with two bound give numEmpty 1. A blank copy is then
            // bound to the two old components plus m_bbItem. With two or more empty, nothing is
            // tried.
            if(numEmpty <= 1)
            {
              comps.add(m_bbItem);
              Template nextt = t.blankCopy();
              // The new item goes on the blackboard before binding and is removed unless the
              // binder returns 1, so a failed rebuild leaves nothing behind.
              BBSketchItem newItem = bb.newSketchItem(nextt);
              bound = TemplateBinder.tryToBindViaConstraints(nextt,
                  comps, bb);
              if(bound == 1)
                updatedItems.add(newItem);
              else
                bb.removeItem(newItem);
            }
          }
        }
      }
      return updatedItems;
    }

    /**
     * create new template structures matching the current m_bbItem's
     * component type.  Attempt to fill in as many slots as possible for as 
     * many possible interpretations as possible.
     */
    private Set createNewTemplates(Set modifiedItems, Blackboard bb)
    {
      // The same template objects as the blackboard's shape set, held in a new set. Each one is
      // copied before binding below.
      Set templates = getTemplates(m_bbItem.getType(), bb);
      Set newTemplates = new HashSet();
      Set types = new HashSet();
      for(Iterator typeIterator = modifiedItems.iterator();
        typeIterator.hasNext();)
      {
        BBSketchItem temp = (BBSketchItem)typeIterator.next();
        types.add(temp.getType());
      }

      List bbShapes = bb.getAllItems().getAllItems();
      SketchItemIndex temporalItems =
        bb.getAllItems().getLastN(2, bb.getTMS());
      for(Iterator it = templates.iterator(); it.hasNext();)
      {
        Template template = (Template)it.next();
        Template newTemplate = template.copy();
        // Each template gets a fresh copy and blackboard item up front, and the trailing check
        // removes that item unless success is 1.
        BBSketchItem newItem = bb.newSketchItem(newTemplate);
        int success = 0;
        // slots of this type already tried to be filled.
        if(!types.contains(template.getType()))
        {
          // for single-component templates attempt to bind immediately
          if(template.getComponents().size() == 1)
          {
            // A single-component template is bound directly to m_bbItem, with no neighbours
            // involved.
            success = TemplateBinder.tryToBind(newTemplate, 
                m_bbItem, bb);
            if(success == 1)
              newTemplates.add(newTemplate);
		   }
		   else if(!bb.isOneStrokeType(template.getType()))
		   {
			  // for multiple-component templates use this item to
			  // try to fill every other existing component,
			  // and then try binding via constraints.
			   for(Iterator it2 = bbShapes.iterator(); it2.hasNext();)
			   {
				   BBSketchItem nextItem = (BBSketchItem)it2.next();
				   // consider ALL good fits
				   if((nextItem.closeEnough(m_bbItem, 0.2) 
					   || temporalItems.contains(nextItem))
					   && nextItem.isComplete()
					   && !bb.isPartOfPolyLine(nextItem))
				   {
					   if(!bb.overlaps(m_bbItem, nextItem))
					   {
						 Collection newPair = new HashSet();
						 newPair.add(m_bbItem);
						 newPair.add(nextItem);
						 // Each pair is tried on the current copy independently of the other
						 // neighbours, so one item can yield several interpretations of the same
						 // template.
						 success = TemplateBinder.tryToBindViaConstraints(
							newTemplate, newPair, bb);
						if(success == 1)
						{
						  // The bound copy is kept and a new copy and item replace it for the
						  // remaining neighbours. success is reset to 0, so that spare item is
						  // removed if no later pair binds.
						  newTemplates.add(newTemplate);
						  newTemplate = template.copy();
						  newItem = bb.newSketchItem(newTemplate);
						  success = 0;
						}
                      }
				  }
			  }
		  }

        }
        // success is 1 only when newItem holds a bound template.
        if(success != 1)
          bb.removeItem(newItem);
      }
      return newTemplates;
    }

    public String toString()
    {
      return "HybridBUProcessor: " + m_bbItem;
    }

	  /**
	   * Returns a two-element list. The first is the set of items that are among the last two or
	   * whose bounds fall within 50 of m_bbItem's bounds, and that do not overlap m_bbItem. The
	   * second is a set left empty.
	   */
	  private List getCompareItems(Blackboard bb)
	  {
		  List ret = new LinkedList();
		  Collection allTypes = new HashSet();
		  HashSet constraintsNeeded = new HashSet();
		  HashSet compareItems = new HashSet();
		  Set partialItems = bb.getPartialItemsFor(m_bbItem.getType());
		  Iterator it = partialItems.iterator();
		  SketchItemIndex temporalItems =
			  bb.getAllItems().getLastN(2, bb.getTMS());
		  SketchItemIndex spatialItems =
			  bb.getAllItems().getOverlappingBoundsThresh
				(m_bbItem.getGeometry().getBounds(), 50);
		  SketchItemIndex compareItemsIndex =
			  temporalItems.union(spatialItems);
		  it = compareItemsIndex.iterator();
		  while(it.hasNext())
		  {
			  BBItem item = (BBItem)it.next();
			  if(!bb.overlaps(m_bbItem, item))
				  compareItems.add(item);
		  }
		  ret.add(compareItems);
		  ret.add(constraintsNeeded);
		  return ret;
	  }

    public boolean hasProcessType(String string)
    {
      return string.equals("BottomUp");
    }

    public boolean isSame(SchedulerItem schedulerItem)
    {
      // Tasks for the same sketch item count as duplicates.
      if(!(schedulerItem instanceof HybridBUTemplateProcessor))
        return false;
      return ((HybridBUTemplateProcessor)schedulerItem).m_bbItem.
        equals(m_bbItem);
    }

    public Collection getCachedItems()
    {
      // The returned singleton cannot be modified.
      return Collections.singleton(m_bbItem);
    }

    public int getReadiness()
    {
      return 0;
    }
  }

  protected Set getTemplates(BBItemType type, Blackboard bb)
  {
    // Returns a new set holding the same template objects, so callers may change the set without
    // touching the blackboard's shape map. The templates themselves are shared and must be copied
    // before binding.
    Set templates = bb.getShapes().get(type);
    Set copies = new HashSet();
    for(Iterator it = templates.iterator(); it.hasNext();)
    {
      Template template = (Template)it.next();
      copies.add(template);
    }
    return copies;
  }
}
