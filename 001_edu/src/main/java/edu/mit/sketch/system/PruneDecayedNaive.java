/*
 * Knowledge source that prunes the blackboard in two passes, run by the single
 * PruneDecayedNaiveProcessor returned from each trigger. The first pass goes through every item on
 * the blackboard and removes those that are incomplete with decay above 1. The second pass
 * re-reads the items and removes lines without TMS consequences plus anything with decay above 4.
 */
package edu.mit.sketch.system;

import edu.mit.sketch.system.tms.TruthMaintenanceSystem;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * KS used to manage memory by pruning very old unprocessed items and those connected to them.
 * 
 * Variant of PruneDecayedKS that checks all items for decay rather than only
 * those at level 1.
 */
public class PruneDecayedNaive extends KnowledgeSource{
    private static final Logger LOG = Logging.getSubLogger(Logging.KS, "linePruneKS");
    private final double m_tolerance = 0.01;

    public PruneDecayedNaive(){
        super("PruneDecayedNaive", "TopDown");
    }

    public Collection trigger(ItemStore items, Blackboard bb){
        List v = new LinkedList();
        // The ItemStore argument plays no part; each trigger returns a new processor.
        return (Collection)Collections.singleton(new PruneDecayedNaiveProcessor());
    }
    
    class PruneDecayedNaiveProcessor implements SchedulerItem{

        public PruneDecayedNaiveProcessor(){}

        public Collection getCachedItems()
        {
            return new HashSet();
        }

        public int getReadiness()
        {
	    // Constant readiness of 1, whatever the blackboard holds.
	    return 1;
        }
        
        public boolean isSame(SchedulerItem item){
            // Two processors count as the same whenever both are of this class.
            return (item instanceof PruneDecayedNaiveProcessor);
        }
        
        public void process(Scheduler scheduler, Blackboard bb){
	    List items = bb.getAllItems().getAllItems();
            Iterator it = items.iterator();
            while(it.hasNext())
            {
                BBSketchItem item = (BBSketchItem)it.next();
                // Both conditions are required, so a complete item is kept here even with high
                // decay.
                if((item.getDecay() > 1)&&(!item.isComplete()))
                    bb.removeItem(item);
            }
            TruthMaintenanceSystem tms = bb.getTMS();
            // Re-read after the first pass, so the second pass sees the blackboard after those
            // removals.
            Collection all = bb.getAllItems().getAllItems();
            it = all.iterator();
            while(it.hasNext()){
                BBSketchItem item = (BBSketchItem)it.next();
                // Lines are judged by whether the TMS lists any consequences for them, not by
                // decay. For every other item only a decay strictly above 4 leads to removal.
                if((item.isa(PrimitiveTypes.LINE))&&(tms.getItemConsequences(item).size() == 0)){
                    bb.removeItem(item);
                }else{
                    if(item.getDecay() > 4){ // ARBITRARY PARAMETER
		        bb.removeItem(item);
                    }
                }
            }
        }
    
        public boolean hasProcessType(String s){
            // Answers true for the process type "Prune" and false for any other.
            return s.equals("Prune");
        }

        public String toString(){
            return("Prune-DecayedNaive-processor");
        }
    }
}
