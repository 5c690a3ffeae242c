package edu.mit.sketch.system;

import edu.mit.sketch.system.tms.TruthMaintenanceSystem;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Bottom-up knowledge source that fits complete sketch items into templates.
 */
public class ConservativeBUTemplateFiller extends KnowledgeSource {

  private final static Logger LOG = Logging.getSubLogger(Logging.KS,
							 "conservativeKS");
  private final static Logger buglog = Logging.BUG;

  public ConservativeBUTemplateFiller() {
    super("ConservativeBUTemplateFiller", "BottomUp");
  }

  public Collection trigger(ItemStore items, Blackboard bb) {
    Logging.getSubLogger(LOG,"trigger");
    LinkedList triggers = new LinkedList();
    Iterator it = items.getUnprocessedItems().iterator();
    while (it.hasNext()) {
      BBItem bbitem = (BBItem)it.next();
      // Only complete, non-polyline sketch items trigger this source; incomplete ones are left to
      // other knowledge sources.
      if (bbitem instanceof BBSketchItem &&
	  !bb.isPartOfPolyLine(bbitem) &&
	  ((BBSketchItem)bbitem).isComplete()) {
	triggers.add(new ConservativeBUTemplateProcessor((BBSketchItem)bbitem));
      }
    }
    return triggers;
  }

  class ConservativeBUTemplateProcessor implements SchedulerItem {

    private BBSketchItem m_bbItem;

    public ConservativeBUTemplateProcessor(BBSketchItem bbitem) {
      m_bbItem = bbitem;
    }

    public Collection getCachedItems() {
      return (Collection)Collections.singleton(m_bbItem);
    }

    public int getReadiness() {
      return 0;
    }

    public boolean isSame(SchedulerItem item) {
      if (!(item instanceof ConservativeBUTemplateProcessor)) {
	return false;
      }
      ConservativeBUTemplateProcessor butp = (ConservativeBUTemplateProcessor)item;
      if (!butp.m_bbItem.equals(m_bbItem)) {
	return false;
      }
      return true;
    }

    public void process(Scheduler scheduler, Blackboard bb) {
      // Loop through all items on the BB and fill in any slots
      // that can be filled with this new item.
      Set modifiedItems = fitIntoExistingItems(bb);

      // Get the TMS to calculate the truth maintenance
      TruthMaintenanceSystem tms = bb.getTMS();

      // Create new items given this item plus the added items
      
      Collection children = tms.getSupportedItems(this.m_bbItem);
      modifiedItems.addAll(children);
     createNewTemplates(modifiedItems,bb);

    }

    /**
     * Try to fit new item into all the items it fits into, return
     * a list of the items that were changed.
     */
    private Set fitIntoExistingItems(Blackboard bb) {
      Set updatedItems = new HashSet();
      List items = new LinkedList(bb.getPartialItemsFor(m_bbItem.getType()));

      Iterator it = items.iterator();
      while (it.hasNext()) {
	// Get the template for the ith partial item
	BBSketchItem item = (BBSketchItem)it.next();
	Template template = item.getTemplate();

	// Don't fit loops -- too confusing, not yet supported.
	if(bb.isOneStrokeType(item) ||
	   template.getUnboundComponents(m_bbItem.getType()).size() == 0) {
	  continue;
	}
	// We could make sure this is a leaf component before
	// attempting to fit it in
	int bound = TemplateBinder.tryToBind(template,m_bbItem,bb);
	// 1 means the bind succeeded. A result of 2 drops the item with no retry, and any other
	// failure tries a rebuild below.
	if(bound == 1) {
	  updatedItems.add(item);
	  continue;
	}
	if(bound != 2) {
	  // Try a blank copy of the template bound to all of its
	  // components plus the new item.
	  boolean go_on = true;
	  Template cp = template.blankCopy();
	  Collection comps = template.getComponentItems();
	  // getComponentItems is assumed to return a new collection that can be changed. The new item
	  // is added so the rebuild uses the old components plus this item.
	  comps.add(m_bbItem);
	  List compsCopy = new LinkedList(comps);
	  List ordered = new LinkedList();
	  Map bindings = new HashMap();
	  Collection unbound = cp.getUnboundComponents();
	  // Every unbound slot needs a component of its type.
	  Iterator it2 = unbound.iterator();
	  while(it2.hasNext()) {
	    Slot slot = (Slot)it2.next();
	    Iterator it3 = compsCopy.iterator();
	    int ind = -1;
	    while(it3.hasNext()) {
	      BBItem check = (BBItem)it3.next();
	      // Greedy matching: each slot takes the first remaining component whose type fits, so the
	      // order of the components can decide whether matching succeeds.
	      if(check.isa(slot.getType())) {
		ind = compsCopy.indexOf(check);
		break;
	      }
	    }
	    if(ind >= 0) {
	      compsCopy.remove(ind);
	    }
	    else {
	      go_on = false;
	    }
	  }
	  // A leftover component also rules out the rebuild, so the component count must exactly equal
	  // the number of slots.
	  if(compsCopy.size() > 0) { go_on = false; }
	  // This could also be partial, but checking for this is expensive, so we'll hope and pray for the best.
	  if(go_on) {
	    BBSketchItem newItem = bb.newSketchItem(cp);
	    // The new item is created before binding, then removed if the constraint bind does not
	    // return 1.
	    bound = TemplateBinder.tryToBindViaConstraints(cp,comps,bb);
	    if(bound == 1) {
	      updatedItems.add(newItem);
	    }
	    else {
	      bb.removeItem(newItem);
	    }
	  }
	}
      }
      return updatedItems;
    }

    /**
     * Look through all of the shapes -- and the sets of items that
     * were modified.  For each Template in the shapes, see if we've
     * modified it.  If not, see if we can create it.
     */
    private Set createNewTemplates(Set modifiedItems, Blackboard bb) {
      // Get all of the shape templates
      Set templates = getTemplates(m_bbItem.getType(), bb);
      Set newTemplates = new HashSet();

      // Get all of the types of the modified items
      Set types = new HashSet();
      Iterator typeIterator = modifiedItems.iterator();
      while (typeIterator.hasNext()) {
	BBSketchItem temp = (BBSketchItem)typeIterator.next();
	types.add(temp.getType());
      }

      // See of any of the templates were not modified.
      Iterator it = templates.iterator();
      while (it.hasNext()) {
	Template template = (Template)it.next();
	// A type that was already filled or supported gets no fresh instance.
	if (!types.contains(template.getType())) {
	  Template newTemplate = template.copy();
	  BBSketchItem newItem = bb.newSketchItem(newTemplate);

	  if(newTemplate.getType().isa(BBItemType.getType("Arrow"))) {
	  }
	  int bound = TemplateBinder.tryToBind(newTemplate,m_bbItem,bb);
	  // Keep the new item only if the binding succeeded
	  if(bound == 1) {
	    newTemplates.add(newTemplate);
	  }
	  else {
	    bb.removeItem(newItem);
	  }
	  
	}
      }
      return newTemplates;
    }

    public boolean hasProcessType(String type) {
      if (type.equals("BottomUp")) {
	return true;
      }
      return false;
    }

    public String toString() {
      return ("bu-template-filler for " +m_bbItem);
    }
  }

  /**
   * Get all of the templates of the correct type from the shapes
   * that are registered with the blackboard, and also copy them.
   */
  protected Set getTemplates(BBItemType type, Blackboard bb) {
    // Throws NullPointerException if no shapes are registered for this type. The templates are
    // copied so binding never changes the shared originals.
    Set templates = bb.getShapes().get(type);
    Set copies = new HashSet();
    Iterator it = templates.iterator();
    while(it.hasNext()) {
      Template template = (Template)it.next();
      // Call copy instead of just adding the copy to the list
      copies.add(template.copy());
    }
    return copies;
  }
}
