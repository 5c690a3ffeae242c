package edu.mit.sketch.system;

import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.system.constraints.Constraint;
import edu.mit.sketch.system.constraints.ItemConstraint;
import edu.mit.sketch.system.constraints.ObjectConstraint;
import edu.mit.sketch.toolkit.SimpleClassifier;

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
 * Top-down source: every unseen squiggle that is not already a line or an ellipse is turned into
 * two opposite-direction lines, which are kept only if they start a shape.
 */
public class ConstraintTDTemplateFiller extends KnowledgeSource
{
    private static final Logger LOG = Logging.getSubLogger (Logging.KS,
							    "constraintKS");
    private Collection m_used;

    public ConstraintTDTemplateFiller ()
    {
	super ("ConstraintTDTemplateFiller", "TopDown");
	m_used = new HashSet ();
    }

    public Collection trigger (ItemStore items, Blackboard bb)
    {
	LinkedList triggers = new LinkedList ();
	Iterator it = items.getUnprocessedItems ().iterator ();
	while (it.hasNext())
	{
	    BBItem bbitem = (BBItem) it.next ();
	    if (bbitem.isa(PrimitiveTypes.SQUIGGLE))
	    {
		if (! m_used.contains (bbitem) &&
		    ! isAlreadyLineOrEllipse (bbitem, bb))
		{
		    // m_used makes sure each squiggle triggers at most once for this source's lifetime,
		    // even if it shows up as unprocessed again.
		    m_used.add (bbitem);
		    triggers.add (new ConstraintTDTemplateProcessor (
				      (BBStroke) bbitem));
		}
	    }
	}
	return triggers;
    }

    private boolean isAlreadyLineOrEllipse (BBItem item, Blackboard bb)
    {
	Iterator it2 = bb.getTMS().getSupportedItems(item).iterator();
	boolean isLine = false;
	boolean isEllipse = false;
	
	while (it2.hasNext ())
	{
	    BBItem bbi = (BBItem) it2.next ();
	    // A supported line only counts when it is not inside a polyline; a supported ellipse
	    // always counts.
	    if (bbi.isa(PrimitiveTypes.LINE) && ! bb.isPartOfPolyLine (bbi))
		return true;
	    if (bbi.isa(PrimitiveTypes.ELLIPSE))
		return true;
	}
	return false;
    }

    class ConstraintTDTemplateProcessor implements SchedulerItem
    {
	private BBStroke m_bbItem; // The squiggle stroke
	private Collection m_constraints;
	
	public ConstraintTDTemplateProcessor (BBStroke bbItem)
	{
	    m_bbItem = bbItem;
	}

	public void process (Scheduler scheduler, Blackboard blackboard)
	{
	    // If the stroke already supports a line (not in a polyline)
	    // or an ellipse, we want to skip the analysis
	    if (isAlreadyLineOrEllipse (m_bbItem, blackboard)) return;

	    // Make a line from the stroke in each direction
	    SimpleClassifier c = blackboard.getClassifyData (m_bbItem);
	    Line geo1 = c.getLineApproximation();
	    BBGeometricPrimitive l1 = 
		new BBGeometricPrimitive (
		    PrimitiveTypes.LINE, geo1);
	    // Same segment with its endpoints swapped, so templates that care about line direction can
	    // match either way.
	    GeometricObject geo2 = new Line (geo1.getX2(), geo1.getY2(),
					     geo1.getX1(), geo1.getY1());
	    BBGeometricPrimitive l2 = 
		new BBGeometricPrimitive (
		    PrimitiveTypes.LINE, geo2);
	    blackboard.newPrimitive (l1, m_bbItem);
	    blackboard.newPrimitive (l2, m_bbItem);
	    // The two lines are marked as processed so that bottom-up sources are not triggered on
	    // these trial lines.
	    scheduler.markAsProcessed (l1);
	    scheduler.markAsProcessed (l2);

	    // Update the current constraint list with the
	    // new ones involving the lines
	    List l = getCompareItems (l1, blackboard);
	    HashSet compareItems = (HashSet) l.get(0);
	    HashSet constraintsNeeded = (HashSet) l.get(1);
	    blackboard.calculateNewConstraints (l1, compareItems);
	    blackboard.calculateNewConstraints (l2, compareItems);
	    
	    // See if there are any new shapes that use these
	    // constraints; drop a line that is not used by any
	    Set created1 = createNewTemplates (l1, 
					       new HashSet (),
					       blackboard);

	    Set created2 = createNewTemplates (l2, 
					       new HashSet (),
					       blackboard);
	    // A trial line that started no shape is taken off the blackboard.
	    if (created1.size() == 0)
		blackboard.removeItem (l1);
	    if (created2.size() == 0)
		blackboard.removeItem (l2);
	}

	/**
	 * Same as the bottom-up version except that it skips the closeness test.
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
		    if (numEmpty <= 1) // 1 or 0 empty slots are okay
		    {
			// May have a new template, so try to bind
			comps.add (m_bbItem);
			Template nextt = t.blankCopy ();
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
	    
	    return updatedItems;
	}

	private Set createNewTemplates (BBSketchItem item,
				    Set modifiedItems, Blackboard bb)
	{
	    // Get the shapes that can use an item of this type
	    Set templates = getTemplates (item.getType (), bb);
	    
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

		    if (template.getComponents ().size () != 1)
		    {
			// Group the item's constraints by type
			HashMap typeMap = new HashMap ();
			Collection constraints = bb.getConstraintsPertainingTo (item);
			Iterator it2 = constraints.iterator ();
			while (it2.hasNext ())
			{
			    ItemConstraint ic = (ItemConstraint) it2.next ();
			    List l = (List) typeMap.get (ic.getType ());
			    if (l == null)
			    {
				l = new LinkedList ();
				typeMap.put (ic.getType (), l);
			    }
			    l.add (ic);
			}
			
			// Now, try to bind it into some PART
			// of existing items -- find a reasonable Item-
			// Constraint group for each objectConstraint
			// and then bind in the items
			Collection temCons = newTemplate.getObjectConstraints();
			it2 = temCons.iterator ();
			while (it2.hasNext ())
			{
			    ObjectConstraint oc = (ObjectConstraint) it2.next ();
			    
			    List srs = oc.getSlotReferences();
			    Slot s1 = ((SlotReference)srs.get(0)).getFirstLevelSlot();
			    Slot s2 = null;
			    if(srs.size() > 1)
				s2 = ((SlotReference)srs.get(1)).getFirstLevelSlot();

			    List valid = (List) typeMap.get (oc.getType ());
			    if (valid != null)
			    {
				Iterator it3 = valid.iterator ();
				while (it3.hasNext () && success != 1)
				{
				    ItemConstraint icnext = (ItemConstraint) it3.next ();
				    BBItem i1 = icnext.getItem1 ();
				    BBItem i2 = icnext.getItem2 ();
				    
				    // Constraints that involve any polyline member are skipped.
				    if (bb.isPartOfPolyLine (i1) ||
					    bb.isPartOfPolyLine (i2))
					    continue;

				    success = TemplateBinder.tryToBindIntoSlots (
					// Note that both slots should exist,
					// if both item1 and item2 exist. FIXME
					i1, i2, s1, s2, newTemplate, bb);
				    // The reversed binding is only tried for transitive constraints.
				    if (success != 1 &&
					icnext.isTransitive())
				    {
					success = TemplateBinder.tryToBindIntoSlots (
					    i2, i1, s1, s2, newTemplate, bb);
				    }
				}
			    }
			}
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

	private List getCompareItems (BBSketchItem item, Blackboard bb)
	{
	    List ret = new LinkedList ();
	    // First, find the item types and constraint types used
	    // by the shapes that can use an item of this type
	    Set shapesNeeded = new HashSet ();
	    HashSet constraintsNeeded = new HashSet ();
	    HashSet compareItems = new HashSet ();
		
	    // Throws if no shapes are registered for the item's type.
	    Set newTemplates = bb.getShapes ().get (item.getType ());
	    Iterator it = newTemplates.iterator ();
	    while (it.hasNext ())
	    {
		Template t = (Template) it.next ();
		
		Iterator it2 = t.getComponents ().iterator ();
		while (it2.hasNext ())
		{
		    Slot s = (Slot) it2.next ();
		    shapesNeeded.add (s.getType ());
		}
		it2 = t.getConstraints ().iterator ();
		while (it2.hasNext ())
		{
		    Constraint c = (Constraint) it2.next ();
		    constraintsNeeded.add(c.getType ());
		}
	    }
      
	    // Find the items which were recently added
	    // to the board or some items whose
	    // possible relations to the item might change
	    SketchItemIndex temporalItems = bb.getAllItems().getLastN(2, bb.getTMS());
	    // The spatial threshold here is 30, compared with 50 in the bottom-up filler.
	    SketchItemIndex spatialItems = bb.getAllItems().getOverlappingBoundsThresh(item.getGeometry ().getBounds(), 30);
	    SketchItemIndex compareItemsIndex = temporalItems.union(spatialItems);
	    
	    // Keep those of a needed type that don't overlap the item
	    it = compareItemsIndex.iterator ();
	    while (it.hasNext ())
	    {
		    BBItem item2 = (BBItem) it.next ();
		    if (shapesNeeded.contains(item2.getType ()) &&
			! bb.overlaps (item, item2))
		    {
			compareItems.add(item2);
		    }
	    }
	    
	    ret.add(compareItems);
	    ret.add(constraintsNeeded);
	    return ret;
	}

	public boolean hasProcessType (String string)
	{
	    return string.equals ("TopDown");
	}

	public boolean isSame (SchedulerItem schedulerItem)
	{
	    if (! (schedulerItem instanceof ConstraintTDTemplateProcessor))
		return false;
	    return ((ConstraintTDTemplateProcessor)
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
