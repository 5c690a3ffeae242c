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

public class StickfigureKS3 extends KnowledgeSource {

    private static Logger LOG = Logging.KS;


    /**
     * Static counters are shared by all actions and grow across triggers.
     * resetConstraintEvaluationCounters clears only the two satisfied/violated counts.
     */
    public static int contraint_evaluations = 0;
    public static int cases_where_constraints_satisfied = 0;
    public static int cases_where_noconstraints_satisfied = 0;

    public StickfigureKS3() {
    	super("StickfigureKS3", "BottomUp");
    }

    @Override
    public Collection trigger(ItemStore items, Blackboard bb) {
    	// produces stickfigure actions for the unprocessed items
		LOG.debug("StickfigureKS3 triggering");

		HashSet ret = new HashSet();
		TruthMaintenanceSystem tms = bb.getTMS();
		ArrayList new_items = new ArrayList();

		Collection newstuff = items.getUnprocessedItems();
		for (Iterator it = newstuff.iterator(); it.hasNext();) {
                    BBItem bbi = (BBItem) it.next();

                    if (bbi.isa(PrimitiveTypes.LINE)){
                        ArrayList bros = tms.getItemsSharingRoot(bbi,PrimitiveTypes.LINE);
                        // Only groups of two or more lines sharing a root qualify, and only if
                        // none of those lines already has a Stickfigure child. The whole group is
                        // queued as one ArrayList entry, so new_items mixes single items and line
                        // lists.
                        if (bros.size() >= 2 && !tms.hasChildrenOfType(bros,BBItemType.getType("Stickfigure"))) {
                            new_items.add(bros);
                        }
                    }

                    // Ellipses are queued one by one, with no grouping and no check for an
                    // existing stickfigure.
                    if ( bbi.isa(PrimitiveTypes.ELLIPSE )){
                        new_items.add(bbi);
                    }
                }

		ArrayList partial_stickfigures = getAllPartialItemsOfType("Stickfigure", bb);

		// create process objects to tuck on scheduler every time a valid new head or body is
		// encountered, but not if it's part of an existing stickfigure
		for (int j = 0; j < new_items.size(); j++) {
			for (int i = 0; i < partial_stickfigures.size(); i++) {
				// An item gets an action as soon as any one partial stickfigure does not overlap
				// it. The break stops further partials from adding more actions for the same item.
				if (new_items.get(j) instanceof BBSketchItem && !bb.overlaps((BBSketchItem)partial_stickfigures.get(i),(BBSketchItem)new_items.get(j))) {
					ret.add(new StickfigureAction((BBSketchItem)new_items.get(j)));
					break;
				}
				// Same test for a line group; bb.overlaps is given the whole list.
				if (new_items.get(j) instanceof ArrayList && !bb.overlaps((BBSketchItem)partial_stickfigures.get(i),(ArrayList)new_items.get(j))) {
					ret.add(new StickfigureAction((ArrayList)new_items.get(j)));
					break;
				}
			}
		}
		// with no partial stickfigures on the blackboard, every new item gets an action
		if (partial_stickfigures.size() == 0) {
			for (int j = 0; j < new_items.size(); j++) {
				if (new_items.get(j) instanceof BBSketchItem) { ret.add(new StickfigureAction((BBSketchItem)new_items.get(j))); }
				if (new_items.get(j) instanceof ArrayList) { ret.add(new StickfigureAction((ArrayList)new_items.get(j))); }
			}
			return ret;
		}
		return ret;
    }

    class StickfigureAction implements SchedulerItem {

			protected BBSketchItem[] m_new_items;

        StickfigureAction(BBSketchItem new_item) {
				m_new_items = new BBSketchItem[1];
				m_new_items[0] = new_item;
		  }
		  StickfigureAction(ArrayList new_lines) {
				m_new_items = new BBSketchItem[new_lines.size()];
				for (int i = 0; i < new_lines.size(); i++) {
					m_new_items[i] = (BBSketchItem)new_lines.get(i);
				}
		  }
		  public void process(Scheduler scheduler, Blackboard blackboard) {
				processWithPartialTemplate(scheduler, blackboard);
		  }

		  // processes the stickfigure items
		  public void processWithPartialTemplate(Scheduler scheduler, Blackboard blackboard) {
				// get all partial templates from the blackboard
				ArrayList partial_sf_templates = getTemplatesForAllPartialItemsOfType("Stickfigure", blackboard);

				// initialize map to store all potential slot/template combinations and their scores
				HashMap slotname_scores_map = new HashMap();
				boolean no_partials = (partial_sf_templates.size() == 0);

				if (no_partials) {
					// With no partial templates, a blank copy of a template for the first item's
					// type starts a fresh stickfigure. getTemplates returns a HashSet, so when
					// several templates exist, which one is "first" is not fixed.
					Set templates = getTemplates(m_new_items[0].getType(), blackboard);
					Template blank_sf_template = ((Template)(templates.toArray()[0])).blankCopy();
					Template sf_template = blank_sf_template.copy();
					partial_sf_templates.add(sf_template);
				}

			 for (int i = 0; i < m_new_items.length; i++) {
					for (int sf_index = 0; sf_index < partial_sf_templates.size(); sf_index++) {
					  Template current_sf_template = (Template)partial_sf_templates.get(sf_index);
					  Template initial_template = current_sf_template;
					  // With no partials, the single fresh template has no parent, so the overlap
					  // test is skipped.
					  if (no_partials || !blackboard.overlaps(initial_template.getParent(), m_new_items[i])) {
						// need to bind the slots for each piece of input data to each partial
						// template
						List available_slots = initial_template.getUnboundComponents(m_new_items[i].getType());
						System.out.print("Slots available for " + m_new_items[i].getName() + " and ");
						if (no_partials) {System.out.print("initial_sf");}
						else {System.out.print(initial_template.getParent().getName());}
						for (int j = 0; j < available_slots.size(); j++) {
							System.out.print(" " + ((Slot)available_slots.get(j)).getName() + ",");
						}
						System.out.println(" ");
					
						// try binding the slot that we have for each of these partial templates
						for (Iterator iterator = available_slots.iterator(); iterator.hasNext();) {
							 Slot available_slot = (Slot) iterator.next();
							 if (no_partials) {System.out.println("Trying slot "+ available_slot.getName() +" and initial_sf");}
							 else {System.out.println("Trying slot "+ available_slot.getName() +" and "+ initial_template.getParent().getName());}
							 // The slot is bound only while it is scored. It is unbound again
							 // below, so the next candidate slot starts from the same template
							 // state.
							 available_slot.bind(m_new_items[i]);

							  //evaluate the constraints
							  Collection filled_constraints = initial_template.getFilledConstraints(available_slot);
							  Collection all_constraints = initial_template.getConstraintsPertainingTo(available_slot);

							  //to see the # of cases where constraints satisfied and cases where not
							  int satisfied_constraints = 0;
							  int violated_constraints = 0;

							  for (Iterator c_it = filled_constraints.iterator(); c_it.hasNext();) {
								Constraint c = (Constraint) c_it.next();
								contraint_evaluations++;
								// evaluateConstraint returns 0 for satisfied; any other value
								// counts as violated.
								int value = blackboard.evaluateConstraint(c, m_new_items[i]);
								if (value == 0) { //0 is satisfied
									satisfied_constraints++;
									cases_where_constraints_satisfied++;
								}
								else { //anything else is violated
									violated_constraints++;
									cases_where_noconstraints_satisfied++;
								}
							  }

							  System.out.println("contraint_evaluations "+ contraint_evaluations);
							  System.out.println("cases_where_noconstraints_satisfied "+cases_where_noconstraints_satisfied);
							  System.out.println("cases_where_constraints_satisfied "+cases_where_constraints_satisfied);

							  // Score layout: [0] satisfied, [1] violated, [2] filled constraints
							  // evaluated, [3] all constraints on the slot, [4] bound slots. [4]
							  // is read while the candidate is still bound, so it includes this
							  // binding.
							  int[] scores = new int[] {satisfied_constraints, violated_constraints,
							  filled_constraints.size(), all_constraints.size(), initial_template.getBoundSlots().size()};

							  ArrayList arguments = new ArrayList();
							  arguments.add(scores); // index = 0
							  arguments.add(initial_template); // index = 1
							  arguments.add(available_slot.getName()); // index = 2
							  arguments.add(m_new_items[i]); // index = 3
							  if (no_partials) {arguments.add("initial_sf");}
							  else {arguments.add(String.valueOf(current_sf_template.getParent().getName()));} // index = 4
							
							  // Key is slot_parent_item_index, e.g. "head_initial_sf_item_0". It
							  // is unique per slot, template and item index, so no candidate
							  // overwrites another.
							  slotname_scores_map.put(available_slot.getName() + "_" + (no_partials ? "initial_sf" : initial_template.getParent().getName()) +"_item_"+i, arguments);
							
							  // Must follow the scoring. Otherwise the template keeps this binding
							  // and later slots would see it.
							  available_slot.unbind();
							 }
						}
				   }
				}
			 
				// get the top binding out of the map
				ArrayList slots_to_fill = getBestSlotsForPartialTemplates(scheduler, blackboard, slotname_scores_map);
			 
				System.out.print("Permenantly binding ");
				// Every tied best key is bound, so one action may create several new sketch items.
				for (int i = 0; i < slots_to_fill.size(); i++) {
					 // use attributes from the template that matched this partial piece
					 BBSketchItem new_sf = blackboard.newSketchItem(((Template)((ArrayList)slotname_scores_map.get((String)slots_to_fill.get(i))).get(1)).copy());
					 // copied template with the binding we need gets index=1
					 // bind the slot with the new name that matched whatever we're binding by index=2
					 Slot new_sf_slot = new_sf.getTemplate().getSlot((String)((ArrayList)slotname_scores_map.get((String)slots_to_fill.get(i))).get(2));
					 // bind the new sketch item for this slot with the item
					 BBSketchItem item_to_bind = (BBSketchItem)((ArrayList)slotname_scores_map.get((String)slots_to_fill.get(i))).get(3);
					 System.out.print(new_sf.getName() + "." + new_sf_slot.getName() + ", ");
					 blackboard.bindSlot(new_sf, new_sf_slot, item_to_bind);
				}
				System.out.print("\n\n");
		  }
		  public void resetConstraintEvaluationCounters() {
				cases_where_constraints_satisfied = 0;
				cases_where_noconstraints_satisfied = 0;
		  }
    // returns the map keys of the candidates with no violated constraints, the most bound slots
    // and, among those, the most satisfied constraints
    public ArrayList getBestSlotsForPartialTemplates(Scheduler scheduler, Blackboard blackboard, HashMap map) {
	// Only candidates with zero violations raise the maximum. If none qualify, it stays -1 and the
	// result is empty.
	int max_filled_slots = -1;
	int max_satisfied = -1;
	for (Iterator scores = map.values().iterator(); scores.hasNext(); ) {
	    ArrayList arguments = (ArrayList)scores.next();
	    int[] score = (int[])arguments.get(0);
	    if (score[4] > max_filled_slots) {
		//if there are no constraints that are violated by this one
		if (score[1] == 0) { // index 1 holds the number of constraints violated
		    max_filled_slots = score[4];
		}
	    }
	}

	// Second pass: the most satisfied constraints among zero-violation candidates that have the
	// maximum bound-slot count.
	for (Iterator scores = map.values().iterator(); scores.hasNext(); ) {
	    ArrayList arguments = (ArrayList)scores.next();
	    int[] score = (int[])arguments.get(0);
	    // pick the number of violated constraints with the fewest violations and most satisfied constraints
	    // with the most filled slots
	    if (score[0] > max_satisfied) {
		// if there are no constraints that are violated by this one
		// & if this one has the most filled slots yet seen
		if (score[1] == 0 && score[4] == max_filled_slots) { 
		    max_satisfied = score[0];
		}
	    }
	}

	ArrayList result = new ArrayList();
	for (Iterator slots = map.keySet().iterator(); slots.hasNext(); ) {
	    String slot_name = (String)slots.next();
	    ArrayList arguments = (ArrayList)map.get(slot_name);
	    int[] score = (int[])arguments.get(0);
	    Template template = (Template)arguments.get(1);
	    String slot_real_name = (String)arguments.get(2);
	    String parent_SI_name = (String)arguments.get(4);
	    //if this one has the most satisfied constraints
	    if (score[0] == max_satisfied && score[4] == max_filled_slots) {
		// AND if this one has none violated
		if (score[1] == 0) {
		    System.out.println("+ "+parent_SI_name+"."+slot_real_name+"    "+"\t sat = "+score[0]+"\t vio = "+score[1]+"\t unv = "+score[2]+" with "+score[4]+" bound slots");

		    //best slot
		    result.add(slot_name);
		}
		else {
		    System.out.println("- "+parent_SI_name+"."+slot_real_name+"    "+"\t sat = "+score[0]+"\t vio = "+score[1]+"\t unv = "+score[2]+" with "+score[4]+" bound slots");

		}
	    }
	    else {
		System.out.println("- "+parent_SI_name+"."+slot_real_name+"    "+"\t sat = "+score[0]+"\t vio = "+score[1]+"\t unv = "+score[2]+" with "+score[4]+" bound slots");

	    }
	}
		
	return result;
    }
    public boolean hasProcessType(String type) {
        return(type.equals("BottomUp"));
    }
    @Override
    public String toString() {
        return "StickfigureKS3";

    }
    /**
     * Two actions are the same only if they hold the same items in the same order. Any other
     * SchedulerItem type is never the same.
     */
    public boolean isSame(SchedulerItem si) {
        boolean return_value = true;
				if (si instanceof StickfigureAction) {
					StickfigureAction sf_action = (StickfigureAction)si;
					if (m_new_items.length != sf_action.m_new_items.length) { return false; }
					for (int i = 0; i < m_new_items.length; i++) {
						return_value = return_value && m_new_items[i].equals(sf_action.m_new_items[i]);
					}
					return return_value;
				}
				else { return false; }
    }

    public Collection getCachedItems() {
        ArrayList items = new ArrayList();
        return items;
    }

			public int getReadiness() {
		 return 1;
		}

	 /**
	  * Templates are copied so binding during scoring never changes the blackboard's shape
	  * definitions.
	  */
	 protected Set getTemplates(BBItemType type, Blackboard bb) {
		Set templates = bb.getShapes().get(type);
		Set copies = new HashSet();
		for(Iterator it = templates.iterator(); it.hasNext(); ) {
		  Template template = (Template)it.next();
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
	
	/**
	 * Result is in the same order as getAllPartialItemsOfType, one template per incomplete item.
	 */
	private ArrayList getTemplatesForAllPartialItemsOfType(String type, Blackboard bb) {
	 ArrayList result = new ArrayList();
	 ArrayList partial_items = getAllPartialItemsOfType(type, bb);
	 for (int i = 0; i < partial_items.size(); i++) {
		result.add(((BBSketchItem)partial_items.get(i)).getTemplate());
	 }
	 return result;
	}
    // return only the incomplete items of the given type
    private ArrayList getAllPartialItemsOfType(String type, Blackboard bb) {
	Collection all_items = bb.getAllItems().getAllItems();
	Iterator it = all_items.iterator();
	ArrayList items = new ArrayList();

	while (it.hasNext()) {
	    BBItem bbi = (BBItem) it.next();
	    // Assumes every item of this type is a BBSketchItem; anything else fails the cast.
	    if (bbi.isa(BBItemType.getType(type)) && !((BBSketchItem)bbi).isComplete()) {
		items.add(bbi);
	    }
	}
	return items;
    }
}
