/*
 * Grows stickfigures one stroke at a time from the lines and ellipses that are not yet processed.
 * trigger pairs each new item with every incomplete Stickfigure it does not overlap, or with null
 * when there are none, and schedules one action per pair. With a partial, the action copies the
 * partial's template and binds the item into each matching unbound slot in turn. It accepts a slot
 * when at least one of the constraints that slot fills holds, and makes a new sketch item from a
 * copy, leaving the partial unchanged. With no partial, it starts from a blank copy of a shape
 * template registered for the item's primitive type and accepts a slot only if none of its filled
 * constraints fails. Each trial binding is undone before the next slot is tried.
 */
package edu.mit.sketch.system;

import edu.mit.sketch.system.constraints.Constraint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * <p>
 * <code>StickfigureKS</code> is used to index all the initial
 * stickfigures given a number of strokes.
 *
 */
public class StickfigureKS extends KnowledgeSource {
  
  /**
   * Log category shared with the other knowledge sources.
   */
  private static Logger LOG = Logging.KS;

  // ==========================================================================
  // Constructor

  public StickfigureKS () {
    super("StickfigureKS", "BottomUp");
  }

  /**
   * Unlike a full blackboard scan, only the store's unprocessed items are considered here; each
   * action is a new object, so the set keeps every action added.
   */
  public Collection trigger(ItemStore items, Blackboard bb){
    LOG.debug("StickfigureKS triggering");
    HashSet ret = new HashSet();
    ArrayList new_items = new ArrayList();

    // 1) Find new lines and ellipses, IN AN ARBITRARY ORDER
    Collection newstuff = items.getUnprocessedItems();
  
    Iterator it = newstuff.iterator();
    while (it.hasNext()){
      BBItem bbi = (BBItem)it.next();
      if (bbi.isa(PrimitiveTypes.LINE)) { 
        new_items.add(bbi);
      }
      
      if(bbi.isa(PrimitiveTypes.ELLIPSE)) {
        new_items.add(bbi);
      }
    }
    
    // 2) For Each Partial Stickfigure, try to insert each of the new items
    //    (new_items) that does not overlap it into that template's slots
    ArrayList partial_stickfigures =
      getAllPartialItemsOfType("Stickfigure", bb);
  
    // Cross product of partials and new items, e.g. 2 partials and 3 non-overlapping new items
    // yield 6 actions.
    for (int i = 0; i < partial_stickfigures.size(); i++) {
      for (int j = 0; j < new_items.size(); j++) {
        if (!bb.overlaps((BBSketchItem)partial_stickfigures.get(i), 
                         (BBSketchItem)new_items.get(j))) {
          ret.add(new StickfigureAction((BBSketchItem)partial_stickfigures.get(i),
                                        (BBSketchItem)new_items.get(j)));
        }
      }
    }
    
    // Without any partials, each new item is tried against an empty template
    if (partial_stickfigures.size() == 0) {
      // This branch runs only when there are no partials at all; if partials exist but every new
      // item overlaps them, the set stays empty.
      for (int j = 0; j < new_items.size(); j++) {
        ret.add(new StickfigureAction(null, (BBSketchItem)new_items.get(j)));
      }
      // Both exits return the same set.
      return ret;
    }
    
    return ret;
  }

  
  
  class StickfigureAction implements SchedulerItem {
    
    // The new item to insert and the partial stickfigure to insert it into
    // (null to start from an empty template)
    protected BBSketchItem m_new_item;
    /**
     * Null marks an action that starts from an empty template; process branches on this.
     */
    protected BBSketchItem m_partial_stickfigure;
    
    StickfigureAction(BBSketchItem partial_stickfigure, BBSketchItem new_item){
      m_new_item = new_item;
      m_partial_stickfigure = partial_stickfigure;
    }

    public void process (Scheduler scheduler, Blackboard blackboard){
      // A null partial selects the empty-template path, otherwise the partial path.
      if (m_partial_stickfigure == null) {
        processWhenAllTemplatesFull(scheduler, blackboard);
      } else {
        processWithPartialTemplate(scheduler, blackboard);
      }
    }

    public void processWhenAllTemplatesFull(Scheduler scheduler, Blackboard blackboard) {
      // The line and ellipse tests are independent rather than else-if, so an item whose type
      // passes both is tried both ways.
      if (m_new_item.getType().isa(PrimitiveTypes.LINE)){
        tryToFitLineToEmptyTemplate(scheduler, blackboard, m_new_item);
      }
      if (m_new_item.getType().isa(PrimitiveTypes.ELLIPSE)) {
        tryToFitEllipseToEmptyTemplate(scheduler, blackboard, m_new_item);
      }
    }

    public void processWithPartialTemplate(Scheduler scheduler, Blackboard blackboard) {
      if (m_new_item.getType().isa(PrimitiveTypes.LINE)){
        tryToFitLineToPartials(scheduler, blackboard, m_new_item);
      }
      if (m_new_item.getType().isa(PrimitiveTypes.ELLIPSE)) {
        tryToFitEllipseToPartials(scheduler, blackboard, m_new_item);
      }
    }

    public void tryToFitLineToEmptyTemplate(Scheduler scheduler,
                                            Blackboard blackboard,
                                            BBSketchItem line) {
      // Templates registered under the Line type; the first element of the HashSet copy is taken
      // in whatever order the set iterates, and toArray()[0] throws ArrayIndexOutOfBoundsException
      // if the set is empty.
      Set templates = getTemplates(BBItemType.getType("Line"), blackboard);
      Template blank_sf_template = (Template)templates.toArray()[0];
      blank_sf_template = blank_sf_template.blankCopy();
      Template sf_template = blank_sf_template.copy();
        // Alias of the blank copy: slot bindings made through it are carried into
        // initial_template.copy().
        Template initial_template = blank_sf_template;

        List line_slots = 
          initial_template.getUnboundComponents(PrimitiveTypes.LINE);
        

        for (Iterator iterator = line_slots.iterator();
             iterator.hasNext(); ) {
          // These lines fill in the template to make the test

          Slot line_slot = (Slot)iterator.next();
          // The slot is bound before its filled constraints are collected, and both branches below
          // unbind it before the next slot.
          line_slot.bind(line);
          // verify that all the partial constraints check out
          Collection constraints =
            initial_template.getFilledConstraints(line_slot);
          boolean all_satisfied = true;
          boolean some_satisfied = false;
          for (Iterator c_it = constraints.iterator(); c_it.hasNext(); ) {
            Constraint c = (Constraint)c_it.next();
            int value = blackboard.evaluateConstraint(c, line);
            // i.e. this is the constraint holds
            if (value == 0) {
              some_satisfied = true;
              // as the constraint holds i simple continue to the next constraint
              continue;
            } else {
              all_satisfied = false;
            }
          }
          // Accepts unless some constraint evaluates nonzero: results 0,0 accept, 0,1 reject, and
          // a slot with no filled constraints is accepted.
          if (all_satisfied) {
            // Unbinding first means the copy is taken with the slot empty; the binding is then
            // recorded on the new item's own slot, found by name.
            line_slot.unbind();
            BBSketchItem new_item =
              blackboard.newSketchItem(initial_template.copy());
            Slot new_items_slot =
              new_item.getTemplate().getSlot(line_slot.getName());
            blackboard.bindSlot(new_item, new_items_slot, line);
          } else {
            line_slot.unbind();
          }
        }
    }
    
    public void tryToFitLineToPartials(Scheduler scheduler,
                                       Blackboard blackboard,
                                       BBSketchItem line) {              

      // Working on a copy keeps trial bindings off the partial; only its still-unbound line slots
      // are candidates.
      Template initial_template = m_partial_stickfigure.getTemplate().copy();
        List line_slots = 
          initial_template.getUnboundComponents(PrimitiveTypes.LINE);

        for (Iterator iterator = line_slots.iterator();
             iterator.hasNext(); ) {
          // These lines fill in the template to make the test

          Slot line_slot = (Slot)iterator.next();

          line_slot.bind(line);
          // verify that all the partial constraints check out
          Collection constraints =
            initial_template.getFilledConstraints(line_slot);
          boolean all_satisfied = true;
          boolean some_satisfied = false;
          for (Iterator c_it = constraints.iterator(); c_it.hasNext(); ) {
            Constraint c = (Constraint)c_it.next();
            int value = blackboard.evaluateConstraint(c, line);
            // i.e. this is the constraint holds
            if (value == 0) {
              some_satisfied = true;
              // as the constraint holds i simple continue to the next constraint
              continue;
            } else {
              all_satisfied = false;
            }
          }
          // Counts every incomplete Stickfigure on the blackboard, re-queried for each slot.
          int partial_sf_templates =
            getAllPartialItemsOfType("Stickfigure", blackboard).size();
          // Well, not all the constraints hold, but at least one does
          if (some_satisfied && partial_sf_templates > 0 && constraints.size() >= 1) {
            line_slot.unbind();
            // The new item is a copy of the partial's template plus this one slot; the partial
            // itself keeps its old bindings.
            BBSketchItem new_item =
              blackboard.newSketchItem(initial_template.copy());
            Slot new_items_slot =
              new_item.getTemplate().getSlot(line_slot.getName());
            blackboard.bindSlot(new_item, new_items_slot, line);
          } else {
            line_slot.unbind();
          }
        }
    }

    public void tryToFitEllipseToPartials(Scheduler scheduler,
                                       Blackboard blackboard,
                                       BBSketchItem ellipse) {

      // Same trial-and-copy pattern as tryToFitLineToPartials, over the copy's unbound ellipse
      // slots.
      Template initial_template = m_partial_stickfigure.getTemplate().copy();

      List ellipse_slots = 
        initial_template.getUnboundComponents(PrimitiveTypes.ELLIPSE);

      for (Iterator iterator = ellipse_slots.iterator();
           iterator.hasNext(); ) {
          // These lines fill in the template to make the test

          Slot ellipse_slot = (Slot)iterator.next();
          ellipse_slot.bind(ellipse);
          // verify that all the partial constraints check out
          Collection constraints =
            initial_template.getFilledConstraints(ellipse_slot);
          boolean all_satisfied = true;
          boolean some_satisfied = false;
          for (Iterator c_it = constraints.iterator(); c_it.hasNext(); ) {
            Constraint c = (Constraint)c_it.next();
            int value = blackboard.evaluateConstraint(c, ellipse);
            // i.e. this is the constraint holds
            if (value == 0) {
              some_satisfied = true;
              // as the constraint holds i simple continue to the next constraint
              continue;
            } else {
              all_satisfied = false;
            }
          }
          int partial_sf_templates =
            getAllPartialItemsOfType("Stickfigure", blackboard).size();
          // Well, not all the constraints hold, but at least one does
          if (some_satisfied && partial_sf_templates > 0 && constraints.size() >= 1) {
            ellipse_slot.unbind();
            BBSketchItem new_item =
              blackboard.newSketchItem(initial_template.copy());
            Slot new_items_slot =
              new_item.getTemplate().getSlot(ellipse_slot.getName());
            blackboard.bindSlot(new_item, new_items_slot, ellipse);
          } else {
            ellipse_slot.unbind();
          }
      }
    }
    
    public void tryToFitEllipseToEmptyTemplate(Scheduler scheduler,
                                            Blackboard blackboard,
                                            BBSketchItem ellipse) {
      // Templates registered under the Ellipse type; the same first-element pick and empty-set
      // exception apply as for lines.
      Set templates = getTemplates(BBItemType.getType("Ellipse"), blackboard);

      Template blank_sf_template = (Template)templates.toArray()[0];
      blank_sf_template = blank_sf_template.blankCopy();
      Template sf_template = blank_sf_template.copy();

        Template initial_template = blank_sf_template;

        List ellipse_slots = 
          initial_template.getUnboundComponents(PrimitiveTypes.ELLIPSE);

        for (Iterator iterator = ellipse_slots.iterator();
           iterator.hasNext(); ) {
          // These lines fill in the template to make the test

          Slot ellipse_slot = (Slot)iterator.next();
          ellipse_slot.bind(ellipse);
          // verify that all the partial constraints check out
          Collection constraints =
            initial_template.getFilledConstraints(ellipse_slot);
          boolean all_satisfied = true;

          for (Iterator c_it = constraints.iterator(); c_it.hasNext(); ) {
            Constraint c = (Constraint)c_it.next();
            int value = blackboard.evaluateConstraint(c, ellipse);
            // i.e. this is the constraint holds
            if (value == 0) {
              // as the constraint holds i simple continue to the next constraint
              continue;
            } else {
              all_satisfied = false;
            }
          }
          int partial_sf_templates =
            getAllPartialItemsOfType("Stickfigure", blackboard).size();

          // Requires every filled constraint to evaluate to 0; with no filled constraints the slot
          // is accepted.
          if (all_satisfied) {
            ellipse_slot.unbind();
            BBSketchItem new_item =
              blackboard.newSketchItem(initial_template.copy());
            Slot new_items_slot =
              new_item.getTemplate().getSlot(ellipse_slot.getName());
            blackboard.bindSlot(new_item, new_items_slot, ellipse);
          } else {
            ellipse_slot.unbind();
          }
      }

    }

    
    public boolean hasProcessType(String type){
      return(type.equals("BottomUp"));
    }

    public String toString(){
      return("StickfigureKS");
    }    

    /**
     * Same when both actions have an equal new item and either both partials are null or the
     * partials are equal.
     */
    public boolean isSame(SchedulerItem si) {
      boolean return_value;
      if(!(si instanceof StickfigureAction)) {
        return_value = false;
      } else {
        StickfigureAction sf_action = (StickfigureAction) si;
        return_value = 
          sf_action.m_new_item.equals(m_new_item) &&
          (sf_action.m_partial_stickfigure == null
             ? m_partial_stickfigure == null
             : sf_action.m_partial_stickfigure.equals(m_partial_stickfigure));
      }
      return return_value;
    }
    
    /**
     * Always a fresh empty list.
     */
    public Collection getCachedItems() {
      ArrayList items = new ArrayList();
      return items;
    }

    /**
     * Constant readiness of 1.
     */
    public int getReadiness () {
      return 1;
    }

    /**
     * Copies every shape template registered for the type, so binding trial slots never alters the
     * blackboard's stored templates.
     */
    protected Set getTemplates(BBItemType type, Blackboard bb) {
      Set templates = bb.getShapes().get(type);
      Set copies = new HashSet();
      for (Iterator it = templates.iterator(); it.hasNext(); ) {
        Template t = (Template)it.next();
        copies.add(t.copy());
      }
      return copies;
    }


  }
  
  /**
   * Linear scan over every blackboard item, keeping each one whose isa test passes for the named
   * type.
   */
  public ArrayList getAllItemsOfType(String type, Blackboard bb) {
    Collection all_items = bb.getAllItems().getAllItems();
    Iterator it = all_items.iterator();
    ArrayList items = new ArrayList();
    while (it.hasNext()){
      BBItem bbi = (BBItem)it.next();
      if ((bbi.isa(BBItemType.getType(type)))) {
        items.add(bbi);
      }
    }
    return items;
  }

  /**
   * An item counts as partial when it is of the type and isComplete is false; trigger and both
   * partial-fitting methods rely on this filter.
   */
  private ArrayList getAllPartialItemsOfType(String type, Blackboard bb) {
    Collection all_items = bb.getAllItems().getAllItems();
    Iterator it = all_items.iterator();
    ArrayList items = new ArrayList();
    while (it.hasNext()){
      BBItem bbi = (BBItem)it.next();
      if (bbi.isa(BBItemType.getType(type)) && 
          !((BBSketchItem)bbi).isComplete()) {
        items.add(bbi);
      }
    }
    return items;
  }
  
}
