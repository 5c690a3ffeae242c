/*
 * Picks the next scheduler item in stages. Stacked items come first, then a triggered bottom-up
 * item, then a top-down one, then any other triggered item. After processing, the blackboard's
 * query cache is cleared and an InterpChooserBN item is returned as the post-processing step.
 */
package edu.mit.sketch.system;

import java.util.SortedSet;

import org.apache.log4j.Logger;

public class StageBasedScheduler extends Scheduler {

    private static Logger m_logger = Logging.SCHEDULE;

    public StageBasedScheduler (BlackboardSystem bbs)
    {
	super(bbs);
    }

    public boolean doneProcessing() { 
	if (! hasUnprocessed() && 
	    hasTriggered() && 
	    isStackEmpty()) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * On top of doneProcessing, this also requires that no knowledge source is executing and no
     * processing pass is under way.
     */
    public boolean reallyDoneProcessing() {
	if (doneProcessing() &&
	    (! executing_ks) &&
	    (! is_processing) ) {
	    return true;
	} else {
	    return false;
	}
    }

    protected SchedulerItem chooseNextItem()
    {
	// Stacked items are returned before triggerKSs runs, so new triggers are gathered only once
	// the stack is empty.
	if (! isStackEmpty()) return popStack();
	triggerKSs();
	m_logger.debug("Choosing next item");
	SortedSet run = null;
	// Run BU
	run = getTriggeredKSsByType(m_triggeredKSs, "BottomUp");
	if (! run.isEmpty()) {
	    SchedulerItem si = (SchedulerItem) run.last();
	    run.remove(si);
	    // Removing the item from m_triggeredKSs keeps a later call from choosing it again; the
	    // last element of the sorted set is taken.
	    m_triggeredKSs.remove(si);    
	    return si;
	} 
	// Run TD
	run = getTriggeredKSsByType(m_triggeredKSs, "TopDown");
	if (! run.isEmpty()) {
	    SchedulerItem si = (SchedulerItem) run.last();
	    run.remove(si);
	    m_triggeredKSs.remove(si);    
	    return si;
	} 
	// Run any other triggered item
	if (! m_triggeredKSs.isEmpty()) {
	    SchedulerItem si = (SchedulerItem) m_triggeredKSs.removeFirst();
	    return si;
	}
	m_logger.debug("  Didn't Choose anything");
	return null;
    }

    protected SchedulerItem postProcessingStep()
    {
	m_blackboard.resetQueryCache();
	return new InterpChooserBN();
    }

    /**
     * Processing is ready whenever unprocessed input exists.
     */
    protected boolean readyToProcess()
    {
	return hasUnprocessed();
    }
}
