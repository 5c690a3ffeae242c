package edu.mit.sketch.system;

import java.util.Collection;

/**
 * Interface that will be used to abstractly represent items to be 
 * scehduled for execution within the Blackboard Scheduling system.
 * This way, other internal scheduling methods can use the same
 * processing methods.
 */
public interface SchedulerItem {

    /**
     * The main method of execution for the schedualable process, 
     * such as a knowledge source or initialization
     * @param scheduler The scheduler (perhaps the instance in which this
     *        thread is running) for callback
     * @param bboard The global data store for reading /writing
     */    
     public void process(Scheduler scheduler, Blackboard bboard);
    
    /**
     * Method to query processing requirments for scheduling algorithm
     */
    public boolean hasProcessType(String type);

    /**
     * Equality test used by the scheduler to avoid triggering the same work twice.
     */
    public boolean isSame(SchedulerItem other);

    /**
     * Blackboard items this process depends on; it is skipped if any one of them is gone.
     */
    public Collection getCachedItems();

    /**
     * Sort key for ordering triggered items; items of equal readiness are treated as the same by
     * the sorted set.
     */
    public int getReadiness();
        
}
