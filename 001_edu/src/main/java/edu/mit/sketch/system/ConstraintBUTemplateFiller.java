package edu.mit.sketch.system;

import edu.mit.sketch.system.constraints.ItemConstraint;
import edu.mit.sketch.system.constraints.ObjectConstraint;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Knowledge source that runs bottom-up: each complete sketch item that is not part of a polyline
 * gets a processor which tries to add it to partial shapes and to start new shapes from it.
 */
public class ConstraintBUTemplateFiller extends KnowledgeSource
{
    private static final Logger LOG = Logging.getSubLogger (Logging.KS,
							    "constraintKS");

    public ConstraintBUTemplateFiller ()
    {
	super ("ConstraintBUTemplateFiller", "BottomUp");
    }

    public Collection trigger (ItemStore items, Blackboard bb)
    {
	LinkedList triggers = new LinkedList ();
	Iterator it = items.getUnprocessedItems ().iterator ();
	while (it.hasNext())
	{
	    BBItem bbitem = (BBItem) it.next ();
	    // Only BBSketchItems that are complete and not in a polyline are queued, so one item
	    // yields at most one processor per trigger call.
	    if (bbitem instanceof BBSketchItem && 
		((BBSketchItem) bbitem).isComplete() &&
		! bb.isPartOfPolyLine (bbitem))
	    {
		triggers.add (new ConstraintBUTemplateProcessor (
				  (BBSketchItem) bbitem));
	    }
	}
	return triggers;
    }

    class ConstraintBUTemplateProcessor implements SchedulerItem
    {
	private BBSketchItem m_bbItem;
	private Collection m_constraints;

	public ConstraintBUTemplateProcessor (BBSketchItem bbItem)
	{
	    m_bbItem = bbItem;
	}

	public void process (Scheduler scheduler, Blackboard blackboard)
	{
	    // Get the new constraints involving m_bbItem
	    List l = getCompareItems (blackboard);
	    // getCompareItems returns a two-element list: index 0 is the set of items to compare
	    // against, index 1 is the set of constraint types.
	    HashSet compareItems = (HashSet) l.get(0);
	    HashSet constraintsNeeded = (HashSet) l.get(1);
	    // Constraints between m_bbItem and the compare items must exist before the binding below,
	    // because createNewTemplates looks them up on the blackboard.
	    blackboard.calculateNewConstraints (m_bbItem, compareItems);
	    
	    // First, try to fit it into all the current items,
	    // then try to start new templates with it
	    Set modifiedItems = fitIntoExistingItems (blackboard);
	    // Types already extended by fitIntoExistingItems are passed on, so no fresh template of
	    // the same type is started from this item.
	    Set createdItems = createNewTemplates (modifiedItems, blackboard);
	}

	/**
	 * Returns the partial items this item completed, plus any new items bound from a blank copy of
	 * a partial item's template.
	 */
	private Set fitIntoExistingItems (Blackboard bb)
	{
	    Set partialItems = bb.getPartialItemsFor (m_bbItem.getType ());
	    Set updatedItems = new HashSet ();
	    Iterator it = partialItems.iterator ();
	    while (it.hasNext ())
	    {
		BBSketchItem item = (BBSketchItem) it.next ();
		Template t = item.getTemplate ();
		if (bb.isOneStrokeType (item))
		    continue;
		// Only partial items within the 0.2 closeness threshold of m_bbItem are tried.
		if (item.closeEnough (m_bbItem, 0.2))
		{
		    // First, just add it in directly
		    // (1 means bound, 2 means the binding cannot succeed)
		    int bound = TemplateBinder.tryToBind (t, m_bbItem, bb);
		    if (bound == 1)
			updatedItems.add (item);
		    else if (bound != 2)
		    {
			// Then, try to add in a various combinations of
			// the existing bb stuff, perhaps with new polylines
			// added in.
			HashSet comps = new HashSet ();
			HashSet polys = new HashSet ();
			int numEmpty = 0;
			Iterator it2 = t.getComponents ().iterator ();
			while (it2.hasNext ())
			{
			    Slot s = (Slot) it2.next ();
			    if (s.isBound())
			    {
				BBItem itm = s.getBBItem ();
				Collection pol = bb.getPolyLineSets (itm);
				if (pol != null)
				    polys.addAll (pol);
				comps.add (itm);
			    }
			    else if (! t.isOptional (s))
				numEmpty ++;
			}
			// A blank copy is only rebound when at most one required slot is still empty; optional
			// slots are not counted.
			if (numEmpty <= 1) // 1 or 0 empty slots are okay
			{
			    // May have a new template, so try to bind
			    comps.add (m_bbItem);
			    Template nextt = t.blankCopy ();
			    // The new sketch item is registered on the blackboard before binding, so it has to
			    // be removed again when binding fails.
			    BBSketchItem newItem = bb.newSketchItem (nextt);
			    bound = TemplateBinder.tryToBindViaConstraints2 (
				nextt, comps, polys, bb);
			    if (bound == 1)
				updatedItems.add (newItem);
			    else
				bb.removeItem (newItem);
			}
		    }
		}
	    }
	    
	    return updatedItems;
	}

	/**
	 * For each template that can use m_bbItem's type, binds a fresh copy using existing
	 * constraints that involve m_bbItem. Fresh items whose binding fails are removed from the
	 * blackboard.
	 */
	private Set createNewTemplates (Set modifiedItems, Blackboard bb)
	{
	    // Get the shapes that can use an item of m_bbItem's type
	    Set templates = getTemplates (m_bbItem.getType (), bb);
	    
	    // Get the types of all the items that were modified
	    // (So we don't make more of those)
	    Set newTemplates = new HashSet ();
	    Set types = new HashSet ();

	    Iterator typeIterator = modifiedItems.iterator ();
	    while(typeIterator.hasNext())
	    {
		BBSketchItem temp = (BBSketchItem)typeIterator.next();
		types.add(temp.getType());
	    }

	    Iterator it = templates.iterator ();
	    while (it.hasNext ())
	    {
		Template template = (Template) it.next ();
		if (! types.contains (template.getType ()))
		{
		    // None of the modified items has this type, so look
		    // at all the constraints and try to bind a fresh copy
		    Template newTemplate = template.copy ();
		    BBSketchItem newItem = bb.newSketchItem (newTemplate);
		    int success = 0;
		    // A template with exactly one component cannot be filled through two-item constraints,
		    // so it is bound directly in the else branch.
		    if (template.getComponents ().size () != 1)
		    {
			Collection temCons = newTemplate.getObjectConstraints();
			Iterator it2 = temCons.iterator ();
			while (it2.hasNext ())
			{
			    ObjectConstraint oc = (ObjectConstraint) it2.next ();
			    
			    // Try to figure out if oc takes 2 or one slot.
			    List srs = oc.getSlotReferences();
			    // s2 stays null for a single-slot constraint; such a constraint cannot pair
			    // two items, so it is skipped.
			    Slot s1 = ((SlotReference)srs.get(0)).getFirstLevelSlot();
			    Slot s2 = null;
			    if(srs.size() > 1)
				s2 = ((SlotReference)srs.get(1)).getFirstLevelSlot();
			    if (s2 == null)
				continue;
			    
			    Collection valid = bb.getConstraintsPertainingTo (m_bbItem,
										 oc.getType());
			    if(valid != null)
			    {
				Iterator it3 = valid.iterator();
				// Once any binding succeeds, the remaining constraints of this type are skipped.
				while (it3.hasNext () && success != 1)
				{
				    ItemConstraint icnext = (ItemConstraint) it3.next ();
				    BBItem i1 = icnext.getItem1 ();
				    BBItem i2 = icnext.getItem2 ();
				    BBItem otherItem = null;  // The item that's not m_bbItem

				    // m_bbItem counts as item1 if it is item1 itself or one of item1's TMS
				    // consequences; otherItem is then the opposite end.
				    if (i1.equals (m_bbItem) || bb.getTMS ().getAllItemConsequences (i1).contains (m_bbItem))
					otherItem = i2;
				    else
					otherItem = i1;

				    // if m_bbItem is part of a polyline, skip it
				    if (bb.isPartOfPolyLine (m_bbItem))
					continue;

				    // First, try m_bbItem in s1 and the other item in s2
				    List compare = new LinkedList ();
				    Iterator con_it = null;
				    Collection conseq = bb.getTMS().getAllItemConsequences(otherItem);
				    // When otherItem is not of the slot's type, its TMS consequences of that type
				    // are tried in its place.
				    if (! otherItem.isa(s2.getType()))
				    {
					con_it = conseq.iterator ();
					while (con_it.hasNext ())
					{
					    BBItem con = (BBItem) con_it.next ();
					    if (con.isa (s2.getType()))
						compare.add (con);
					}
				    }
				    else
					compare.add(otherItem);
			
				    con_it = compare.iterator ();
				    while (con_it.hasNext ())
				    {   
					BBItem another = (BBItem) con_it.next ();
					if (bb.isPartOfPolyLine (another))
					    continue;
					
					success = TemplateBinder.tryToBindIntoSlots (
					    // Note...that both slots should
					    // exist, if both i1 and i2
					    // exist. FIXME
					    m_bbItem, another, s1, s2, 
					    newTemplate, bb);
					if (success == 1)
					    break;
				    }
				    
				    // The roles are then swapped: otherItem (or a consequence) in s1 and m_bbItem
				    // in s2.
				    if (success != 1)
				    {
					// and if that doesn't work, then try the other way round
					compare = new LinkedList ();
					if (! otherItem.isa(s1.getType()))
					{
					    con_it = conseq.iterator ();
					    while (con_it.hasNext ())
					    {
						BBItem con = (BBItem) con_it.next ();
						if (con.isa (s1.getType()))
						    compare.add (con);
					    }
					}
					else
					    compare.add(otherItem);
					
					con_it = compare.iterator ();
					while (con_it.hasNext ())
					{
					    BBItem another = (BBItem) con_it.next ();
					    if (bb.isPartOfPolyLine (another))
						continue;
					    
					    // both slots exist, see comment above
					    success = TemplateBinder.tryToBindIntoSlots (
						another, m_bbItem, s1, s2, 
						newTemplate, bb);
					    if (success == 1)
						break;
					}
				    }
				} // end while iterator 3
			    }
			}
		    }
		    else
		    {
			// Special case if the template has only one component
			success = TemplateBinder.tryToBind (newTemplate,
							    m_bbItem,
							    bb);
		    }

		    if (success == 1)
		    {
			newTemplates.add (newTemplate);
		    }
		    else
		    {
			bb.removeItem (newItem);
		    }
		}
	    }
	    
	    return newTemplates;
	}

	public String toString ()
	{
	    return new StringBuilder ( "ConstraintBUProcessor: ").append (m_bbItem).toString();
	}

	/**
	 * Compare items are the last two items on the board plus items whose bounds lie within a
	 * threshold of 50 of m_bbItem's bounds. Items that overlap m_bbItem are dropped. The
	 * constraint set at index 1 is always empty here.
	 */
	private List getCompareItems (Blackboard bb)
	{
	    List ret = new LinkedList ();
	    Set shapesNeeded = new HashSet ();
	    HashSet constraintsNeeded = new HashSet ();
	    HashSet compareItems = new HashSet ();
		
	    Set partialItems = bb.getPartialItemsFor (m_bbItem.getType ());
	    Iterator it = partialItems.iterator ();

	    // Find the items which were recently added to the board
	    // or which lie near m_bbItem
	    SketchItemIndex temporalItems = bb.getAllItems().getLastN(2, bb.getTMS());
	    SketchItemIndex spatialItems = bb.getAllItems().getOverlappingBoundsThresh(m_bbItem.getGeometry().getBounds(), 50);
	    SketchItemIndex compareItemsIndex = temporalItems.union(spatialItems);

	    // Keep only those that don't overlap m_bbItem
	    it = compareItemsIndex.iterator ();
	    while (it.hasNext ())
	    {
		BBItem item = (BBItem) it.next ();
		if (! bb.overlaps (m_bbItem, item))
		{
		    compareItems.add (item);
		}
	    }

	    ret.add(compareItems);
	    ret.add(constraintsNeeded);
	    return ret;
	}

	public boolean hasProcessType (String string)
	{
	    return string.equals ("BottomUp");
	}

	/**
	 * Processors count as the same when they wrap equal items, which lets the scheduler collapse
	 * duplicates.
	 */
	public boolean isSame (SchedulerItem schedulerItem)
	{
	    if (! (schedulerItem instanceof ConstraintBUTemplateProcessor))
		return false;
	    return ((ConstraintBUTemplateProcessor)
		    schedulerItem).m_bbItem.equals (m_bbItem);
	}

	public Collection getCachedItems ()
	{
	    return (Collection) Collections.singleton (m_bbItem);
	}

	public int getReadiness ()
	{
	    return 0;
	}
    }
    
    /**
     * Copies the templates for a type out of the shapes portion of a blackboard
     */
    protected Set getTemplates (BBItemType type, Blackboard bb)
    {
	Set templates = bb.getShapes ().get (type);
	Set copies = new HashSet ();
	Iterator it = templates.iterator ();
	while (it.hasNext ())
	{
	    Template template = (Template) it.next();
	    copies.add(template);
	}
	return copies;
    }

}
