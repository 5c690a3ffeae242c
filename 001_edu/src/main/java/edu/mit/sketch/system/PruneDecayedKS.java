/*
 * Knowledge source that frees blackboard memory in two passes. Each trigger offers one
 * PruneDecayedProcessor. Its first pass drops incomplete items at level 1 whose decay exceeds 1.
 * Its second pass, over the items left afterwards, drops lines with no consequences in the truth
 * maintenance system and any item whose decay exceeds 4.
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
 * 
 * KS used to manage memory by pruning very old unprocessed items and those connected to them.
 */
public class PruneDecayedKS extends KnowledgeSource{
    private static final Logger LOG = Logging.getSubLogger(Logging.KS, "linePruneKS");
    private final double m_tolerance = 0.01;

    public PruneDecayedKS(){
        super("PruneDecayedKS", "TopDown");
    }

    public Collection trigger(ItemStore items, Blackboard bb){
        List v = new LinkedList();
        // The item store is not inspected; every trigger yields a fresh processor in a one-element
        // collection.
        return (Collection)Collections.singleton(new PruneDecayedProcessor());
    }
    
    class PruneDecayedProcessor implements SchedulerItem{

        public PruneDecayedProcessor(){}

        public Collection getCachedItems()
        {
            return new HashSet();
        }

        public int getReadiness()
        {
	    // Readiness is constant, independent of blackboard state.
	    return 1;
        }
        
        public boolean isSame(SchedulerItem item){
            // Sameness depends only on the class, so any two processors of this type match.
            return (item instanceof PruneDecayedProcessor);
        }
        
        public void process(Scheduler scheduler, Blackboard bb){
            List items = bb.getAllItems().getAllItemsAtLevel(1);
            Iterator it = items.iterator();
            while(it.hasNext())
            {
                BBSketchItem item = (BBSketchItem)it.next();
                // An item is dropped here only when its decay is above 1 and it is incomplete, so
                // complete items survive this pass whatever their decay.
                if((item.getDecay() > 1)&&(!item.isComplete()))
                    bb.removeItem(item);
            }
            TruthMaintenanceSystem tms = bb.getTMS();
            // Fetched after the first pass, so the second pass works on the blackboard as the
            // first one left it.
            Collection all = bb.getAllItems().getAllItems();
            it = all.iterator();
            while(it.hasNext()){
                BBSketchItem item = (BBSketchItem)it.next();
                // A line with no TMS consequences is removed regardless of its decay. Any other
                // item must have decay above 4; a decay of exactly 4 keeps it.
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
            return s.equals("Prune");
        }

        public String toString(){
            return("Prune-Decayed-processor");
        }
    }
}
