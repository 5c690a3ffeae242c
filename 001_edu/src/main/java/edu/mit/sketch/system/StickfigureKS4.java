package edu.mit.sketch.system;

import edu.mit.sketch.system.constraints.Constraint;
import edu.mit.sketch.system.tms.TruthMaintenanceSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Example KS that converts a line_cluster into a stickfigure if the required components are present.
 *
 */

public class StickfigureKS4 extends KnowledgeSource {

    private static Logger LOG = Logging.KS;

    public StickfigureKS4() {
        super("StickfigureKS4", "BottomUp");
    }

    /**
     * Collects unprocessed lines and ellipses as candidates and returns one StickfigureAction per
     * candidate, or, when partial stickfigures exist, per candidate that does not overlap at least
     * one of them.
     */
    public Collection trigger(ItemStore items, Blackboard bb) {
        LOG.debug("StickfigureKS4 triggering");

        HashSet ret = new HashSet();

        TruthMaintenanceSystem tms = bb.getTMS();

        ArrayList new_items = new ArrayList();
        /* Collect new line clusters */
        /* Also collect ellipses */

        Collection everything = items.getUnprocessedItems();

        Iterator e = everything.iterator();
        while (e.hasNext()) {
            BBItem bbi = (BBItem) e.next();

            if (bbi.isa(PrimitiveTypes.LINE)) {
                // Lines are grouped by their shared TMS root, so every line in a group adds the
                // same group to new_items again.
                ArrayList bros = tms.getItemsSharingRoot(bbi, PrimitiveTypes.LINE);

                // A group needs at least two lines, and it is skipped once a Stickfigure has
                // already been derived from it.
                if ((bros).size() >= 2 && !((tms).hasChildrenOfType((bros), BBItemType.getType("Stickfigure")))) {
                    new_items.add(bros);
                }
            }
            if (bbi.isa(PrimitiveTypes.ELLIPSE)) {
                new_items.add(bbi);
            }
        }

        /* Create an action for each new item that does not overlap some existing partial stickfigure */

        ArrayList partial_stickfigures = getAllPartialItemsOfType("Stickfigure", bb);
        // new_items mixes single ellipses and ArrayLists of lines, so each branch below checks the
        // runtime type. The break keeps each candidate to at most one action, taken from the first
        // partial stickfigure it does not overlap.
        for (int j = 0; j < new_items.size(); j++) {
            if (partial_stickfigures.size() == 0) {
                if (new_items.get(j) instanceof BBSketchItem) {
                    ret.add(new StickfigureAction((BBSketchItem) new_items.get(j)));
                } else if (new_items.get(j) instanceof ArrayList) {
                    ret.add(new StickfigureAction((ArrayList) new_items.get(j)));
                }
                continue;
            }
            for (int i = 0; i < partial_stickfigures.size(); i++) {
                if (new_items.get(j) instanceof BBSketchItem) {
                    if (!bb.overlaps((BBSketchItem) partial_stickfigures.get(i), (BBSketchItem) new_items.get(j))) {
                        ret.add(new StickfigureAction((BBSketchItem) new_items.get(j)));
                        break;
                    }
                } else if (new_items.get(j) instanceof ArrayList) {
                    if (!bb.overlaps((BBSketchItem) partial_stickfigures.get(i), (ArrayList) new_items.get(j))) {
                        ret.add(new StickfigureAction((ArrayList) new_items.get(j)));
                        break;
                    }
                }
            }

        }

        return ret;

    }


    /**
     * Scheduled work that tries to bind the held items into slots of partial stickfigure
     * templates.
     */
    class StickfigureAction implements SchedulerItem {

        protected BBSketchItem[] m_new_items;

        StickfigureAction(BBSketchItem new_item) {
            m_new_items = new BBSketchItem[1];
            m_new_items[0] = new_item;
        }

        /**
         * Every element must be a BBSketchItem, or the cast throws ClassCastException.
         */
        StickfigureAction(ArrayList new_lines) {
            m_new_items = new BBSketchItem[new_lines.size()];
            for (int i = 0; i < new_lines.size(); i++)
                m_new_items[i] = (BBSketchItem) new_lines.get(i);
        }

        public void process(Scheduler scheduler, Blackboard blackboard) {

            processWithPartialTemplate(scheduler, blackboard);
        }

        /**
         * Each (template, slot, item) tuple is scored by binding the item for a moment, counting
         * constraint results and unbinding again. Only the best tuples are then bound for good,
         * each into a fresh copy of its template.
         */
        public void processWithPartialTemplate(Scheduler scheduler, Blackboard blackboard) {
            ArrayList partial_sf_templates = getTemplatesForAllPartialItemsOfType("Stickfigure", blackboard);

            HashMap slotname_scores_map = new HashMap(); //hashmap of slot keys to their scores and binding details

            //initialize one template instance in the case there is no template
            boolean no_partials = partial_sf_templates.size() == 0; //if there is no partial templates on the blackboard
            if (no_partials) {
                // With no partial templates, the first template returned for the first item's type
                // is used. Because the set is a HashSet, which one comes first is unspecified when
                // there are several, and an empty set throws ArrayIndexOutOfBoundsException.
                Set templates = getTemplates(m_new_items[0].getType(), blackboard);
                Template blank_sf_template = ((Template) (templates.toArray())[0]).blankCopy();
                Template sf_template = blank_sf_template.copy(); //"initial sf template"
                partial_sf_templates.add(sf_template);
            }

            //generate score of every (templates, slot, component) tuple
            for (int i = 0; i < m_new_items.length; i++) {
                for (int sf_index = 0; sf_index < partial_sf_templates.size(); sf_index++) {
                    Template current_sf_template = (Template) partial_sf_templates.get(sf_index);
                    Template initial_template = current_sf_template; //the partial stickfigure before a new component is added

                    // The blank template has no parent, so the overlap test is skipped when there
                    // are no partials.
                    if (no_partials || !blackboard.overlaps(initial_template.getParent(), m_new_items[i])) { //add the new item if it does not overlap with the item bind to the partial template
                        List available_slots = initial_template.getUnboundComponents(m_new_items[i].getType());	//summary of remaining slots of the new component
                        System.out.print("Slots available for " + m_new_items[i].getName() + " and " + (no_partials ? "initial_sf" : initial_template.getParent().getName()));
                        for (int j = 0; j < available_slots.size(); j++) {
                            System.out.print(" " + ((Slot) (available_slots.get(j))).getName() + ",");
                        }
                        System.out.println(" ");
                        Iterator iterator = available_slots.iterator();
                        while (iterator.hasNext()) {
                            Slot available_slot = (Slot) iterator.next();
                            System.out.println("Trying slot " + available_slot.getName() + " and " + (no_partials ? "initial_sf" : initial_template.getParent().getName()));
                            // The binding is only for scoring. The unbind at the end of this loop
                            // leaves the template free for the next slot and item.
                            available_slot.bind(m_new_items[i]);
                            Collection filled_constraints = initial_template.getFilledConstraints(available_slot);
                            Collection all_constraints = initial_template.getConstraintsPertainingTo(available_slot);
                            int satisfied_constraints = 0;
                            int violated_constraints = 0;
                            Iterator c_it = filled_constraints.iterator();
                            while (c_it.hasNext()) {
                                Constraint c = (Constraint) (c_it.next());
                                // The constraint counts as satisfied only when it evaluates to 0.
                                // Any other value counts as violated.
                                int value = blackboard.evaluateConstraint(c, m_new_items[i]);
                                if (value == 0) satisfied_constraints++;
                                else violated_constraints++;
                            }
                            int[] scores = new int[5]; //fill in scores for a {Template, Slot, Component} tuple
                            scores[0] = satisfied_constraints; //score1:number of satisfied constraints
                            scores[1] = violated_constraints; //score2:number of violated constraints
                            scores[2] = filled_constraints.size();    //score3:number of filled constraints(evaluated by the new component)
                            scores[3] = all_constraints.size(); //score4:number of constraints pertaining to the slot
                            scores[4] = initial_template.getBoundSlots().size(); //score5:number of bound slots of the template
                            ArrayList arguments = new ArrayList();
                            //add some attributes to the arraylist stored in the HashMap
                            arguments.add(scores);
                            arguments.add(initial_template); //index1 is to input the partial template being tested
                            arguments.add(available_slot.getName()); //index2 is to store the slot in question
                            arguments.add(m_new_items[i]); //index3 if the component being tested
                            arguments.add(no_partials ? "initial_sf" : current_sf_template.getParent().getName());    //index4 is the parent SI name
                            // The key joins slot, parent name and item index, e.g.
                            // "Eye1_initial_sf_item_0", so the same slot tried with different
                            // items gets separate entries.
                            slotname_scores_map.put(available_slot.getName() + "_" + (no_partials ? "initial_sf" : initial_template.getParent().getName()) + "_" + "item_" + i, arguments);
                            available_slot.unbind();
                        }
                    }
                }
            }
            ArrayList slots_to_fill = getBestSlotsForPartialTemplates(scheduler, blackboard, slotname_scores_map); //Note the scheduler here is useless
            //An ArrayList of slot names to bind to.
            System.out.print("Permenantly binding ");
            for (int i = 0; i < slots_to_fill.size(); i++) {
                // The stored template is copied before binding, so each chosen entry becomes its
                // own new sketch item and the partial template stays unchanged.
                BBSketchItem new_sf = blackboard.newSketchItem(((Template) ((ArrayList) slotname_scores_map.get((String) (slots_to_fill.get(i)))).get(1)).copy());//get the partial template specified
                Slot new_sf_slot = (new_sf.getTemplate().getSlot((String) (((ArrayList) slotname_scores_map.get((String) (slots_to_fill.get(i)))).get(2))));//index2 stores the slot specified
                BBSketchItem item_to_bind = (BBSketchItem) (((ArrayList) slotname_scores_map.get((String) (slots_to_fill.get(i)))).get(3)); //index 3 stores the item specified
                System.out.print(new_sf.getName() + "." + new_sf_slot.getName() + ", ");
                blackboard.bindSlot(new_sf, new_sf_slot, item_to_bind);
            }
            System.out.print("\n\n");
        }

        /**
         * Keeps only entries with no violations, then the highest bound-slot count among them,
         * then the highest satisfied count among those. Ties are all kept. Example: (sat 2, bound
         * 3), (sat 3, bound 2) and (sat 1, bound 3) give max bound 3 and max sat 2, so only the
         * first is chosen. If every entry has a violation, the maxima stay -1 and the result is
         * empty.
         */
        public ArrayList getBestSlotsForPartialTemplates(Scheduler scheduler, Blackboard blackboard, HashMap map) {

            int max_filled_slots = -1;
            int max_satisfied = -1;
            Iterator iterator = map.values().iterator();
            while (iterator.hasNext()) {
                ArrayList arguments = (ArrayList) iterator.next();
                int[] score = (int[]) arguments.get(0);
                if (score[4] > max_filled_slots && score[1] == 0) {
                    max_filled_slots = score[4];
                }
            }
            iterator = map.values().iterator();
            while (iterator.hasNext()) {
                ArrayList arguments = (ArrayList) iterator.next();
                int[] score = (int[]) arguments.get(0);
                if (score[0] > max_satisfied && score[1] == 0 && score[4] == max_filled_slots) {
                    max_satisfied = score[0];
                }
            }
            ArrayList result = new ArrayList();
            iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String slot_name = (String) iterator.next();
                ArrayList arguments = (ArrayList) map.get(slot_name);
                int[] score = (int[]) arguments.get(0);
                Template template = (Template) arguments.get(1);
                String slot_real_name = (String) arguments.get(2); //get the real name of slot, ex: "Eye1", "Eye2" instead of 0, 1, etc.
                String parent_SI_name = (String) arguments.get(4);

                // sat > 0 rejects slots that no evaluated constraint supports.
                if (score[0] == max_satisfied && score[4] == max_filled_slots && score[1] == 0 && score[0] > 0) { //if good slot options, mark as positive

                    System.out.println("+ " + parent_SI_name + "." + slot_real_name + "    \t sat = " + score[0] + "\t vio = " + score[1] + "\t unv = " + score[2] + " with " + score[4] + " bound slots");
                    result.add(slot_name);
                } else {
                    System.out.println("- " + parent_SI_name + "." + slot_real_name + "    \t sat = " + score[0] + "\t vio = " + score[1] + "\t unv = " + score[2] + " with " + score[4] + " bound slots");
                }
            }
            return result;
        }

        public boolean hasProcessType(String type) {
            return type.equals("BottomUp");
        }

        public String toString() {
            return "StickfigureKS4";
        }

        /**
         * Items are compared position by position, so the same items in a different order count as
         * different.
         */
        public boolean isSame(SchedulerItem si) {
            /* Same if they both hold the same new items. */

            boolean return_value = true;
            if (si instanceof StickfigureAction) {
                StickfigureAction sf_action = (StickfigureAction) si;
                if (m_new_items.length != sf_action.m_new_items.length)
                    return false;
                else {
                    for (int i = 0; i < m_new_items.length; i++)
                        return_value = return_value && m_new_items[i].equals(sf_action.m_new_items[i]);
                    return return_value;
                }
            } else {
                return_value = false;
                return return_value;
            }
        }

        public Collection getCachedItems() {
            ArrayList items = new ArrayList();
            return items;
        }

        public int getReadiness() {
            return 1;
        }

        /**
         * Returns copies of the blackboard's shape templates for the type.
         */
        protected Set getTemplates(BBItemType type, Blackboard bb) {

            Set templates = bb.getShapes().get(type);

            //Copy the templates to prevent binding of templates
            Set copies = new HashSet();
            Iterator it = templates.iterator();
            while (it.hasNext()) {
                Template template = (Template) it.next();
                copies.add(template.copy());
            }

            return copies;
        }
    }

    public ArrayList getAllItemsOfType(String type, Blackboard bb) {

        Collection all_items = bb.getAllItems().getAllItems();
        Iterator it = all_items.iterator();

        ArrayList items = new ArrayList();
        while (it.hasNext()) {
            BBItem bbi = (BBItem) it.next();
            if (bbi.isa(BBItemType.getType(type))) {
                items.add(bbi);
            }
        }
        return items;
    }

    private ArrayList getTemplatesForAllPartialItemsOfType(String type, Blackboard bb) {
        ArrayList result = new ArrayList();
        ArrayList partial_items = getAllPartialItemsOfType(type, bb);
        for (int i = 0; i < partial_items.size(); i++) {
            result.add(((BBSketchItem) (partial_items.get(i))).getTemplate());
        }
        return result;
    }


    /**
     * Partial means the item isa the type and is not complete. Every item of the type must be a
     * BBSketchItem, or the cast throws.
     */
    private ArrayList getAllPartialItemsOfType(String type, Blackboard bb) {
        Collection all_items = bb.getAllItems().getAllItems();
        Iterator it = all_items.iterator();
        ArrayList items = new ArrayList();

        while (it.hasNext()) {
            BBItem bbi = (BBItem) it.next();
            if (bbi.isa(BBItemType.getType(type))) {
                if (!((BBSketchItem) bbi).isComplete()) {
                    items.add(bbi);
                }
            }
        }

        return items;
    }

}
