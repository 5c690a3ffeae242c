package edu.mit.sketch.system;

import edu.mit.sketch.system.constraints.Constraint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class StickfigureKS2 extends KnowledgeSource {
    private static Logger LOG = Logging.KS;

    /** This knowledge source's job is to convert line and ellipse glyphs into
     * stickfigures.
     */
    public StickfigureKS2(){
        super("StickfigureKS2", "BottomUp");
    }

    /** When an item is trigger, we have to look at the set of unprocessed items
     * on the blackboard and find out what they are.  Only lines and ellipses
     * will be added to this collection in this knowledge source.
     *
     * This method will be called pretty often, so make it quick!
     */
    public Collection trigger (ItemStore items, Blackboard bb) {
      LOG.debug("StickfigureKS2 triggering");
        HashSet ret = new HashSet();

        ArrayList new_items = new ArrayList();

	Collection newstuff = items.getUnprocessedItems();
	Iterator it = newstuff.iterator();

        //add new items
	while (it.hasNext()) {
	    BBItem bbi = (BBItem) it.next();
			
	    // Only lines and ellipses can fill stickfigure slots; everything else unprocessed is
	    // ignored.
	    if (bbi.isa(PrimitiveTypes.LINE)) {
                    new_items.add(bbi);
            }
	    if (bbi.isa(PrimitiveTypes.ELLIPSE)) {
                    new_items.add(bbi);
            }
	}
        ArrayList partial_stickfigures = getAllPartialItemsOfType("Stickfigure", bb);
        for (int j = 0; j < new_items.size(); j++){
            for (int i = 0; i < partial_stickfigures.size(); i++){
                //If even one of the partial stickfigures doesn't contain the new item
                // add to the list of new actions, then break
                if (! (bb.overlaps((BBSketchItem)partial_stickfigures.get(i),
                        (BBSketchItem)new_items.get(j)))) {
                    ret.add(new StickfigureAction (
                                        (BBSketchItem)new_items.get(j)));
                    break;
                }
            }
        }
        //If there are no partial stickfigures, then we still have to add the
        //new items.
        if (partial_stickfigures.size() == 0){
            for (int j = 0; j < new_items.size(); j++){
                ret.add(new StickfigureAction ((BBSketchItem)new_items.get(j)));
            }
            return ret;
        }

            return ret;
    }

    /** This object is created for each new line or ellipse that may fill a
     * slot of a stickfigure template. */

    class StickfigureAction implements SchedulerItem {
        protected BBSketchItem m_new_item;


        /** Assume item is either a line or an ellipse */
        StickfigureAction (BBSketchItem new_item) {
            m_new_item = new_item;
        }

        public void process (Scheduler s, Blackboard bb) {

            // The choice between the two paths is made at processing time, since the partial
            // stickfigures may have changed since the trigger.
            ArrayList sfs = getAllPartialItemsOfType("Stickfigure", bb);

            if (sfs.size() == 0){
                this.processWhenAllTemplatesFull(s, bb);
            }
            else {
               this.processWithPartialTemplate(s, bb);
              }
        }

        public void processWhenAllTemplatesFull (Scheduler s, Blackboard bb) {
           Set templates = getTemplates(m_new_item.getType(), bb);
           //We will assume one for now.
           //Attempt to bind this new item to every unbound slot in the template.
           //Record the resulting configuration in a hashmap of data.  There
           //will be four things to record: #of satisfied constraints,
           //#of violated constraints, # of filled constraints and total # of
           //constraints involving this slot
           Template blank_sf_template = ((Template)templates.toArray()[0]).blankCopy();
           blank_sf_template.copy();
           Template initial_template = blank_sf_template;
           List available_slots = initial_template.getUnboundComponents (m_new_item.getType());
           //A mapping between slot name String objects and int arrays containing the number of
           //satisfied and violated constraints.
           HashMap slotname_scores_map = new HashMap();
           //This for loop will populate the above map.
           for (Iterator iterator = available_slots.iterator(); iterator.hasNext();){
                Slot available_slot = (Slot) iterator.next();
                //temporily bind the new item to the current slot
                available_slot.bind(m_new_item);
                int satisfied_constraints = 0;
                int violated_constraints = 0;
                Collection filled_constraints = initial_template.getFilledConstraints(available_slot);
                Collection all_constraints = initial_template.getConstraintsPertainingTo(available_slot);
                for (Iterator c_it = filled_constraints.iterator(); c_it.hasNext();){
                    Constraint c = (Constraint) c_it.next();
                    int value = bb.evaluateConstraint(c, m_new_item);
                    // An evaluation result of 0 counts as satisfied and any other value as
                    // violated.
                    if (value == 0) satisfied_constraints++;
                    else violated_constraints ++;
                }

                // Layout: 0 satisfied, 1 violated, 2 filled constraints, 3 all constraints
                // touching the slot.
                int[] scores = new int [4];
                scores[0] = satisfied_constraints;
                scores[1] = violated_constraints;
                scores[2] = filled_constraints.size();
                scores[3] = all_constraints.size();
                System.out.println("Score of slot " + available_slot.getName() +
                        " = " + scores[0]);
                slotname_scores_map.put(available_slot.getName(), scores);
               //Now reset the slot
                available_slot.unbind();
           }

           //Now a permenant binding can be performed for the slots that made the most constraints
           //true and the least constraints false.  First find the maximum number of satisfied
           //constraints
           ArrayList slots_to_fill = getBestSlotsForEmptyTemplate(s, bb, slotname_scores_map);
           for (int i = 0; i < slots_to_fill.size(); i++){
               // Each chosen slot gets its own copy of the template, so one item can start several
               // competing stickfigure hypotheses.
               BBSketchItem new_item = bb.newSketchItem(initial_template.copy());
               Slot new_items_slot = new_item.getTemplate().getSlot(
                                            (String) slots_to_fill.get(i));
               bb.bindSlot(new_item, new_items_slot, m_new_item);
           }
        }

        public ArrayList getBestSlotsForEmptyTemplate (Scheduler s, Blackboard bb, HashMap map){
            //find the maximum number of satisfied slots. and corresponding number of unsatisfied
            //constraints
            int max_satisfied = -1;
            for (Iterator it = map.values().iterator(); it.hasNext();){
                int[] score = (int[]) it.next();
                // Only violation-free slots can set the maximum; if all slots violate a
                // constraint, max_satisfied stays -1, nothing matches below and the item is bound
                // nowhere.
                if (score[0] > max_satisfied && score[1] == 0) max_satisfied = score[0];
            }
            //Find the name of the slot(s) with the maximum score.
            ArrayList result = new ArrayList();
            for (Iterator it = map.keySet().iterator(); it.hasNext();){
                String slot_name = (String)it.next();
                int[] score = (int[]) map.get(slot_name);
                // Ties all survive, so two slots that each satisfy, say, 2 constraints yield two
                // separate new stickfigures, one per slot.
                if (score[0] == max_satisfied && score[1] == 0) result.add(slot_name);
            }
            return result;
        }

        public void processWithPartialTemplate(Scheduler s, Blackboard bb){
            getTemplates(m_new_item.getType(), bb);
           //Attempt to bind this new item to every unbound slot in the
           //partial stickfigure templates it doesn't overlap with.
           //Record the resulting configuration in a hashmap of data.
           ArrayList partial_stickfigures = getAllPartialItemsOfType("Stickfigure", bb);
           HashMap slotname_scores_map = new HashMap();
           for (int sf_index = 0; sf_index < partial_stickfigures.size(); sf_index++){
               Template current_sf_template =
                       ((BBSketchItem)partial_stickfigures.get(sf_index)).getTemplate();
               Template initial_template = current_sf_template;
               // A partial stickfigure that the new item overlaps is skipped, so an item is never
               // offered to a figure it already touches.
               if (! (bb.overlaps((BBSketchItem)partial_stickfigures.get(sf_index), m_new_item))){
                    List available_slots = initial_template.getUnboundComponents(m_new_item.getType());

                    //This for loop will populate the scores map.
                    for (Iterator iterator = available_slots.iterator(); iterator.hasNext();){
                        Slot available_slot = (Slot) iterator.next();
                        //temporily bind the new item to the current slot
                        available_slot.bind(m_new_item);
                        int satisfied_constraints = 0;
                        int violated_constraints = 0;
                        Collection filled_constraints = initial_template.getFilledConstraints(available_slot);
                        Collection all_constraints = initial_template.getConstraintsPertainingTo(available_slot);
                        for (Iterator c_it = filled_constraints.iterator(); c_it.hasNext();){
                            Constraint c = (Constraint) c_it.next();
                            int value = bb.evaluateConstraint(c, m_new_item);
                            if (value == 0) satisfied_constraints++;
                            else violated_constraints ++;
                        }

                        // Same layout as the empty-template case plus index 4, the number of slots
                        // already bound in the template, counted while the trial binding is still
                        // in place.
                        int[] scores = new int [5];
                        scores[0] = satisfied_constraints;
                        scores[1] = violated_constraints;
                        scores[2] = filled_constraints.size();
                        scores[3] = all_constraints.size();

                        //last field of scores represents the total number of slots filled in the template
                        scores[4] = initial_template.getBoundSlots().size();
                        
                        ArrayList arguments = new ArrayList();
                        arguments.add(scores); arguments.add(initial_template);
                        arguments.add(available_slot.getName());
                        // The key joins slot name and parent template, so equal slot names in
                        // different partial stickfigures get separate entries; a repeated key
                        // overwrites the earlier candidate.
                        slotname_scores_map.put(available_slot.getName() + "_" +
                                initial_template.getParent(), arguments);
                        //Now reset the slot
                        available_slot.unbind();
                    }
               }
           }

           //Now a permenant binding can be performed for the slots that made the most constraints
           //true and the least constraints false.  First find the maximum number of satisfied
           //constraints
           ArrayList slots_to_fill = getBestSlotsForPartialTemplates(s, bb, slotname_scores_map);
           for (int i = 0; i < slots_to_fill.size(); i++){
               // Index 1 holds the template scored and index 2 the slot name, as stored in the
               // arguments list; the copy keeps the partial stickfigure itself unchanged.
               BBSketchItem new_sf = bb.newSketchItem(
                   ((Template) ((ArrayList) slotname_scores_map.get(slots_to_fill.get(i))).get(1)).copy());
               Slot new_sf_slot = new_sf.getTemplate().getSlot(
                                            (String) ((ArrayList) slotname_scores_map.get(slots_to_fill.get(i))).get(2));
               System.out.println("Doing the permenant bind slot for " + (String) slots_to_fill.get(i));
               bb.bindSlot(new_sf, new_sf_slot, m_new_item);
           }
        }

        public ArrayList getBestSlotsForPartialTemplates (Scheduler s, Blackboard bb, HashMap map){
            //find the maximum number of filled slots, then the maximum number of
            //satisfied constraints among candidates without violated constraints
            int max_filled_slots = -1;
            int max_satisfied = -1;
            for (Iterator it = map.values().iterator(); it.hasNext();){
                ArrayList arguments = (ArrayList) it.next();
                int[] score = (int[]) arguments.get(0);
                // Only candidates with no violated constraints set the maximum, so the templates
                // that are furthest along win before constraint counts are compared.
                if (score[4] > max_filled_slots && score[1] == 0) max_filled_slots = score[4];
            }
            System.out.println("Max # of filled slots is " + max_filled_slots);
            
            for (Iterator it = map.values().iterator(); it.hasNext();){
                ArrayList arguments = (ArrayList) it.next();
                int[] score = (int[]) arguments.get(0);
                // Satisfied constraints only break ties among violation-free candidates in the
                // fullest templates.
                if (score[0] > max_satisfied && score[1] == 0 && score[4] == max_filled_slots)
                    max_satisfied = score[0];
            }
            //Find the name of the slot(s) with the maximum score.
            ArrayList result = new ArrayList();
            for (Iterator it = map.keySet().iterator(); it.hasNext();){
                String slot_name = (String)it.next();
                int[] score = (int[]) ((ArrayList) map.get(slot_name)).get(0);
                // Violating candidates are skipped: if every candidate violates something, both
                // maxima stay at -1, no score matches and nothing is bound.
                if (score[0] == max_satisfied && score[1] == 0 && score[4] == max_filled_slots){
                    System.out.println( "Score for slot " + slot_name + " = " + score[0] +
                            " with total of " + score[4] + " slots");
                    result.add(slot_name);
                }
            }
            return result;
        }

        public boolean hasProcessType (String type) {
            return type.equals("BottomUp");
        }

        public String toString () {

                    return "StickfigureKS2";

        }

        public boolean isSame (SchedulerItem si) {

            //if you're equal, you're the same
            boolean return_value;
            if (! (si instanceof StickfigureAction))
               return_value = false;
            else {
                StickfigureAction sf_action = (StickfigureAction) si;
                // Actions match when they carry equal items, so the scheduler can treat repeated
                // actions for the same item as one.
                return_value = sf_action.m_new_item.equals(this.m_new_item);
            }
            return return_value;

        }

        public Collection getCachedItems() {
            ArrayList items = new ArrayList();
            return items;
        }

        public int getReadiness(){
            return 1;
        }
        /**
         * Templates are copied so trial bindings never change the shapes held by the blackboard.
         */
        protected Set getTemplates(BBItemType type, Blackboard bb){
          Set templates = bb.getShapes().get(type);
          Set copies = new HashSet();
          for (Iterator it = templates.iterator(); it.hasNext();){
             Template t = (Template)it.next();
             copies.add(t.copy());
          }
          return copies;
        }
    }

    public ArrayList getAllItemsOfType(String type, Blackboard bb){
      Collection all_items = bb.getAllItems().getAllItems();
      Iterator it = all_items.iterator();
      ArrayList items = new ArrayList();
      while (it.hasNext()){
          BBItem bbi = (BBItem)it.next();
          if (bbi.isa(BBItemType.getType(type))){
            items.add(bbi);
          }
      }
      return items;
    }

    /**
     * Only incomplete items are returned; the cast assumes every item of this type is a
     * BBSketchItem.
     */
    private ArrayList getAllPartialItemsOfType (String type, Blackboard bb){
        Collection all_items = bb.getAllItems().getAllItems();
        Iterator it = all_items.iterator();
        ArrayList items = new ArrayList();
        while (it.hasNext()){
            BBItem bbi = (BBItem) it.next();
            if ( (bbi.isa(BBItemType.getType(type)) &&
                    (((BBSketchItem)bbi).isComplete() == false)
                )
                ){
                items.add(bbi);
            }
        }
        return items;
    }


}
