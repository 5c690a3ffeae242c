/*
 * Scans the whole blackboard for ellipses, and for lines whose truth-maintenance root is shared
 * with at least one other line, skipping any candidate already feeding a Stickfigure, and
 * schedules a single action over all of them. That action starts from a blank Stickfigure template
 * and tries every non-overlapping pair of candidates. For each pair it binds the two items into
 * two differently named unbound slots of matching types and checks the constraints the first slot
 * fills against the first item. An accepted pairing becomes a new sketch item with both slots
 * bound. Every trial binding is undone before the next, so one working template serves all pairs
 * of slots.
 */
package edu.mit.sketch.system;

import edu.mit.sketch.system.constraints.Constraint;
import edu.mit.sketch.system.tms.TruthMaintenanceSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * <p>
 * <code>StickfigureIndexingKS</code> is used to index all the initial
 * stickfigures given a number of strokes.
 *
 */
public class StickfigureIndexingKS extends KnowledgeSource {
  
  /**
   * Log category shared with the other knowledge sources.
   */
  private static Logger LOG = Logging.KS;

  // ==========================================================================
  // Constructor

  public StickfigureIndexingKS () {
    // The "BottomUp" process type registered here is the one the action's hasProcessType accepts.
    super("StickfigureIndexingKS", "BottomUp");
  }

  /**
   * Ignores the items argument and rescans every blackboard item on each call, so it returns
   * either an empty set or a set holding exactly one action.
   */
  public Collection trigger(ItemStore items, Blackboard bb){
    LOG.debug("StickfigureIndexingKS triggering");
    HashSet ret = new HashSet();
    TruthMaintenanceSystem tms = bb.getTMS();

    // Collect the lines that share a root with at least one other line and
    // the ellipses, skipping those already used by a stickfigure, and hand
    // them all to a single indexing action.
    ArrayList new_items = new ArrayList();

    Collection newstuff = bb.getAllItems().getAllItems();
    Iterator it = newstuff.iterator();
    while (it.hasNext()){
      BBItem bbi = (BBItem)it.next();
      if (bbi.isa(PrimitiveTypes.LINE)) {
        // A line qualifies only if the TMS returns at least two lines for its root and none of
        // them has a Stickfigure child; a list of size one drops the line.
        ArrayList bros = tms.getItemsSharingRoot(bbi, PrimitiveTypes.LINE);
        if (bros.size() >= 2 &&
            !(tms.hasChildrenOfType(bros, BBItemType.getType("Stickfigure")))){
          new_items.add(bbi);
        }
      }
      
      // Ellipses are tested on their own, not through their root, so a lone ellipse with no
      // Stickfigure child always qualifies.
      if((bbi.isa(PrimitiveTypes.ELLIPSE)) &&
         (!(tms.hasChildrenOfType( bbi, BBItemType.getType("Stickfigure"))))){
       new_items.add(bbi);
      }
    }

    // With no candidates nothing is scheduled and the empty set is returned.
    if(new_items.size() > 0) {
      // The action holds a typed array, so each candidate is cast to BBSketchItem here, in scan
      // order.
      BBSketchItem items_array[] = new BBSketchItem[new_items.size()];
      for(int i = 0; i < new_items.size(); i++) {
        items_array[i] = (BBSketchItem)new_items.get(i);
      }
      ret.add(new StickfigureIndexingAction(items_array));
    }

    return ret;
  }
  class StickfigureIndexingAction implements SchedulerItem {
    
    /**
     * Candidates in scan order; the pair loops and isSame both depend on this order.
     */
    protected BBSketchItem m_new_items [];
    
    StickfigureIndexingAction(BBSketchItem [] new_items){
      m_new_items = new_items;
    }

    public void process (Scheduler scheduler, Blackboard blackboard){
      System.out.print("Trying to index out of ");
      for (int i = 0; i < m_new_items.length; i++) {
        System.out.print(m_new_items[i] + ", ");
      }
      System.out.println("");

      processWithIndexing(scheduler, blackboard);
    }

    /**
     * Visits n(n-1)/2 pairs, e.g. 4 candidates give 6 pairs, skipping any pair the TMS reports as
     * overlapping.
     */
    public void processWithIndexing(Scheduler scheduler, Blackboard blackboard) {
      Template blank_sf_template = getEmptyTemplateOfType("Stickfigure", blackboard);
      Template sf_template = blank_sf_template.copy();
      System.out.println("blank_sf_template" + blank_sf_template);

      // try every pair of items that do not overlap
      for (int i = 0; i < m_new_items.length - 1; i++) {
        for (int j = i + 1; j < m_new_items.length; j++) {
          if (!(blackboard.getTMS().overlaps(m_new_items[i],
                                   m_new_items[j]))) {
          
            // copied for each set of initial strokes
            Template current_sf_template = sf_template.copy();
            // Alias, not a copy: binding the slots taken from initial_template also changes
            // current_sf_template, which is what gets copied into a new item.
            Template initial_template = current_sf_template;
            System.out.println("initial_template " + initial_template);
            // Both slot lists come from the same template, so when both items have the same type
            // (two lines) the same slot can appear in both lists.
            List available_slots = 
              initial_template.getUnboundComponents(m_new_items[i].getType());

            List remaining_available_slots = 
              initial_template.getUnboundComponents(m_new_items[j].getType());

            System.out.println("Slots available for empty SF "
                               + m_new_items[i].getName() + " and "
                               + m_new_items[j].getName()
                               + " (" + available_slots.size()
                               + "," + remaining_available_slots.size() + ")");
                               

            for (Iterator iterator = available_slots.iterator();
                 iterator.hasNext(); ) {
              
              Slot available_slot = (Slot)iterator.next();
              // Binding changes the shared working template; the unbind after the inner loop must
              // run before the next slot is tried.
              available_slot.bind(m_new_items[i]);
      
              for (Iterator remaining_iterator = remaining_available_slots.iterator();
                   remaining_iterator.hasNext(); ) {
                Slot available_slot2 = (Slot)remaining_iterator.next();
                // got to make sure we don't process into the same slot!
                if (available_slot.getName().equals(available_slot2.getName())) {
                  System.out.println("Skipping slots ( " 
                                     + available_slot.getName() + ","
                                     + available_slot2.getName() + ")");
                  continue;
                }
                available_slot2.bind(m_new_items[j]);
                
                // verify that all the partial constraints check out
                Collection filled_constraints =
                  initial_template.getFilledConstraints(available_slot);
                Collection unfilled_constraints =
                  initial_template.getConstraintsPertainingTo(available_slot);
                int satisfied_constraints = 0, violated_constraints = 0;  

                for (Iterator c_it = filled_constraints.iterator(); c_it.hasNext(); ) {
                  Constraint c = (Constraint)c_it.next();
                  int value = blackboard.evaluateConstraint(c, m_new_items[i]);
                  if (value == 0) {
                    satisfied_constraints++;
                  } else {
                    violated_constraints++;
                  }
                }
                // One stickfigure is created per slot pairing with satisfied constraints and no
                // violated ones. Each item gets its own copy of the template.
                if (satisfied_constraints > 0 && violated_constraints == 0) {
                  // Copies the template while both slots are bound, then records both bindings on
                  // the new item through the blackboard.
                  BBSketchItem new_sf =
                    blackboard.newSketchItem(current_sf_template.copy());
                  blackboard.bindSlot(new_sf, available_slot, m_new_items[i]);
                  blackboard.bindSlot(new_sf, available_slot2, m_new_items[j]);
                }
                // Clears the second slot so the next inner candidate starts from a template with
                // only the first slot bound.
                available_slot2.unbind();
              }
              available_slot.unbind();
              
            }
          } else {
            System.out.println("Skipping items ( " + i + "," + j + ")");
          }
        }
      }

    }

    public boolean hasProcessType(String type){
      return(type.equals("BottomUp"));
    }

    public String toString(){
      return("StickfigureIndexingKS");
    }    

    /**
     * Equal only when both arrays have the same length and the items at each index are equal, so
     * the same items in a different order do not match.
     */
    public boolean isSame(SchedulerItem si) {
      if(!(si instanceof StickfigureIndexingAction)) {return false;}
      boolean return_value = true;
      StickfigureIndexingAction sf_action =
        (StickfigureIndexingAction) si;

      
      if (m_new_items.length != sf_action.m_new_items.length) {
        return false;
      }
      for (int i = 0; i < m_new_items.length; i++) {
        return_value =
          return_value && m_new_items[i].equals(sf_action.m_new_items[i]);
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
     * Returns copies of every shape template registered for the type, so callers can bind slots
     * without altering the blackboard's stored templates.
     */
    protected Set getTemplates(BBItemType type, Blackboard bb) {
      Set templates = bb.getShapes().get(type);
      Set copies = new HashSet();
      for(Iterator it = templates.iterator(); it.hasNext(); ) {
        Template t = (Template) it.next();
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
   * One template per incomplete item of the type, in the same order as getAllPartialItemsOfType
   * returns them.
   */
  private ArrayList getTemplatesForAllPartialItemsOfType(String type, Blackboard bb) {
    ArrayList result = new ArrayList();
    ArrayList partial_items = getAllPartialItemsOfType(type, bb);
    for (int i = 0; i < partial_items.size(); i++) {
      result.add(((BBSketchItem)partial_items.get(i)).getTemplate());
    }
    return result;
  }
  
  // Returns a blank copy of the first shape template of the given type,
  // or null if there is none.
  private Template getEmptyTemplateOfType(String type, Blackboard bb){
    // Compares each template's type with the looked-up type, so the result depends on the
    // iteration order of getShapes().getAll().
    Collection all_items = bb.getShapes().getAll();
    Iterator it = all_items.iterator();
    while (it.hasNext()){
      Template template = (Template)it.next();
      if (template.getType().equals(BBItemType.getType(type))) {
        return template.blankCopy();
      }
    }
    return null;    
  }
  
  /**
   * An item counts as partial when it is of the type and isComplete is false; each such item is
   * cast to BBSketchItem.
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
