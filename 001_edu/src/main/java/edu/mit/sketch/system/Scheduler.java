package edu.mit.sketch.system;

import edu.mit.sketch.system.browser.SchedulerGui;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * The Scheduler is responsible for controlling the overall interpretation process.
 * Right now, it is abstract.
 */

public abstract class Scheduler {
    /**
     * Runs recognition on a background thread that sleeps on the BlackboardSystem monitor and
     * wakes for one scheduling pass at each notify.
     */
    private static Logger m_logger = Logging.SCHEDULE;
    private static Logger m_loopLogger = Logging.getSubLogger(m_logger, "loop");
    private static Logger m_triggerLog = Logging.getSubLogger(m_logger, "trigger");
    private static Logger m_processLog = Logging.getSubLogger(m_logger, "process");

    protected boolean executing_ks = false;
    protected boolean is_processing = false;

    private BBItemStore m_items;
    private List m_undoList;
    //Process Stack for rec
    private LinkedList m_processStack; //of SchedulerItems
    private SchedulerGui m_gui;

    //Further globals
    protected BlackboardSystem m_system;
    protected Blackboard m_blackboard;
    protected KnowledgeSourceManager m_ksManager;
    protected boolean m_isRecognizing;
    
    //further list of KSs that have been triggered for the control loop
    protected LinkedList m_triggeredKSs; //of SchedulerItems

    //Loop variable to the loop to stop, etc.
    int m_looping;

    //Constants used for setting m_looping 
    private static int LOOPING = 1, STOP = 2, DONE = 3;
    
    public Scheduler(BlackboardSystem bbs) {
        m_system = bbs;
        m_ksManager = bbs.getKSManager();
        m_blackboard = bbs.getBlackboard();
        m_items = new BBItemStore();
        m_processStack = new LinkedList();
        m_triggeredKSs = new LinkedList();
        m_looping = DONE; //not looping
        m_undoList = new LinkedList();
        m_gui = null;
        startControlLoopThread();
    }

    public void startControlLoopThread() {
        m_logger.debug("Starting control loop");
        Thread controlThread = new ControlLoopThread();
        m_looping = LOOPING;
        controlThread.start();
    }

    public void stopControlLoopThread() {
        m_logger.debug("Stopping control loop");
        // Set before the notify so the woken loop sees STOP and exits instead of waiting again.
        m_looping = STOP;
        synchronized(m_system) {
            m_logger.debug("Got lock on BlackBoard System");
            m_system.notifyAll();
        }
        try {
            synchronized(this) {
                // Polls with a timeout as well as waiting for the loop thread's notify, so a
                // notify sent before this wait begins cannot leave it blocked.
                while(m_looping != DONE) {
                    m_logger.debug("Waiting for loop to stop (status = "+m_looping+" )");                    wait(200);
                }
            }
        } catch (InterruptedException e) {}
    }

    class ControlLoopThread extends Thread {
        public ControlLoopThread() { super("ControlLoopThread");}
        public void run() {
            m_loopLogger.debug("Entering control loop");
            // Set to LOOPING before the thread starts, so stopping it straight after start is
            // not overwritten.
            while( m_looping == LOOPING) {
                doScheduling();
                m_loopLogger.debug("Getting lock on BBSystem");
                synchronized(m_system) {
                    try {
                        m_loopLogger.debug("Got lock on BBSystem");
                        // Waiting releases the system lock; a notifyAll on m_system from input or
                        // stopControlLoopThread starts the next pass.
                        if(m_looping == LOOPING)
                            m_system.wait();
                    } catch (InterruptedException e) {}
                }
                
            }
            m_loopLogger.debug("Loop stopped with status: "+m_looping);
            m_logger.debug("Loop stopped with status: "+m_looping);
            synchronized(Scheduler.this) {
                // Set and notified under the scheduler's lock so that stopControlLoopThread,
                // waiting on this object, is woken.
                m_looping = DONE;
                Scheduler.this.notifyAll();
                m_loopLogger.debug("Loop stopped and scheduler notified");
                m_logger.debug("Loop stopped and scheduler notified");
            }
        }
    }
    
    /**
     * Abstract method to determine if object is ready to start 
     * interpretation.
     */
    protected abstract boolean readyToProcess();

    /**
     * Abstract method to determine if the current round of
     * interpretation is finished.
     */
    public abstract boolean doneProcessing();

    /**
     * Returns the "best" item to use for the next 
     * Knowledge source.
     * @return the SchedulerItem with the best qualities represenative
     *                 of current processing state.  Could be very simple 
     *                 or more complex such as the basics for a scheduling system
     */
    protected abstract SchedulerItem chooseNextItem();

    /**
     * According to the processing model, returns the next 
     * step in the post processing, such as generating a reflection
     * task or cleaning up, etc.
     * @return the SchedulerItem with the best qualities represenative
     *                 of current processing state.  Could be very simple 
     *                 or more complex such as the basics for a scheduling system
     */
    protected abstract SchedulerItem postProcessingStep();
    
    /**
     * Basic public method to add new information to the common store
     * known by all Scheduling schemes.
     * @param bbItem the newly recognized object to be placed in the store.
     */
    public void addNewBBItem(BBItem bbItem) {
        m_logger.debug("Adding new BBItem " + bbItem);
        m_items.addNewItem(bbItem);
    }

    /**
     * Returns a collection of all recently added BBItems in the common store
     * known by all Scheduling schaemes.
     * @return the BBItems recently added to the Scheduler
     */
    public Collection getRecentItems() { return m_items.getAllItems(); }
    
    /**
     * Returns a GUI for the scheduler for development class
     * browsing
     */
    public SchedulerGui getGui() {
        if(m_gui == null)
            m_gui = new SchedulerGui();
        return m_gui;
    }

    /**
     * Starts the scheduler over again
     */
    public void reset() {
        m_logger.debug("Resetting Scheduler");
                
        m_isRecognizing = false;

        boolean restart = false;
        if(m_looping == LOOPING) {
            m_logger.debug("Reseting so stopping loop");
            // Blocks until the loop thread reports DONE, so the stores are not cleared while a
            // scheduling pass may still be using them.
            stopControlLoopThread();
            restart = true;
        }
        
        m_items.clear();
        m_processStack.clear();
        m_triggeredKSs.clear();

        if(m_gui != null)
            m_gui.reset();
        
        if(restart) {
            m_logger.debug("Reseting loop after reset");
            startControlLoopThread();
        }
    }
    
    //LIFO stack for scheduling items
    protected boolean isStackEmpty() { return m_processStack.isEmpty(); }
    protected SchedulerItem popStack() {
        // The list's front is the stack top; pushStack adds there, so the last pushed item is
        // popped first.
        SchedulerItem ret = (SchedulerItem)m_processStack.removeFirst();
        m_logger.debug("Popping " + ret +  " off the stack.  " + 
                       "There are now " + m_processStack.size() + " items on the stack");
        return ret;
    }
    protected void pushStack(SchedulerItem item) {
        m_processStack.addFirst(item);
        m_logger.debug("Pushing " + item + " onto the stack.  " + 
                       "There are now " + m_processStack.size() + " elements on the stack");
    }

    public void markAsProcessed(BBItem item) {
        m_items.markProcessed(Collections.singleton(item));
    }

    public void requestInformation(Collection info, String type, 
                                               SchedulerItem requestor) {
        // The requestor is pushed before the triggered sources, so it is popped only after they
        // have all been handled.
        pushStack(requestor);
        requestInformation(info, type);
    }
    
    public void requestInformation(Collection info, String type) {
        List correctType = m_ksManager.getKSsByType(type);
        
        PropertySkeletonStore store = new PropertySkeletonStore(info);
        Iterator it = correctType.iterator();
        while(it.hasNext()) {
            KnowledgeSource ks = (KnowledgeSource) it.next();
            m_logger.debug("Trying to trigger " + ks);
            Collection trigs = ks.trigger(store, m_blackboard);
            if(trigs.isEmpty())
                m_logger.debug(ks + " NOT triggered");
            Iterator it2 = trigs.iterator();
            while(it2.hasNext()) {
                pushStack((SchedulerItem)it2.next());
            }
        }
    }
    
    /**
     * Basic method that shared across all Scheduling models.
     * Iterates through all of the existing blackboard items in the cache
     * and generates a list of compatible knowledge sources and 
     * the best possible combinations of BB Items
     */
    protected void triggerKSs() {
        m_items.removeDeadItems(m_blackboard);
        // With no unprocessed items, no source is triggered again in this round.
        if(!m_items.hasUnprocessed()) return;

        List kss = m_ksManager.getTriggered(m_items, m_blackboard);
        // Items are marked processed right after triggering so the same items do not trigger
        // sources again later in this round.
        m_items.markAllProcessed(); //only do once per scheduering round

        Iterator it = kss.iterator();
        while(it.hasNext()) {
            triggerKS((SchedulerItem)it.next());
        }
    }
    
    protected void triggerKS(SchedulerItem ks) {
        //check for duplicates
        Iterator it = m_triggeredKSs.iterator();
        while(it.hasNext()) {
            SchedulerItem i = (SchedulerItem)it.next();
            // Duplicates are decided by isSame, not equals; a match leaves the list and the GUI
            // unchanged.
            if(i.isSame(ks)) return;
        }
        m_triggeredKSs.add(ks);
        m_triggerLog.debug("The following KSs are triggered " + m_triggeredKSs);
        if(m_gui != null) m_gui.addTrigger(ks);
    }

    protected SortedSet getTriggeredKSsByType(Collection triggeredKSs, 
                                              String type) {
        // Items of equal readiness are ordered latest added first, so the TreeSet keeps all of
        // them and last() gives the earliest added.
        final Map order = new IdentityHashMap();
        Comparator comp = new Comparator() {
                public int compare(Object o1, Object o2){
                    SchedulerItem s1 = (SchedulerItem)o1;
                    SchedulerItem s2 = (SchedulerItem)o2;
                    if(s1.getReadiness()<s2.getReadiness())
                        return -1;
                    if(s1.getReadiness()==s2.getReadiness())
                        return ((Integer)order.get(s2)).intValue() - ((Integer)order.get(s1)).intValue();
                    return 1;
                }
            };

        SortedSet ret = new TreeSet(comp);
        Iterator it = triggeredKSs.iterator();
        while(it.hasNext()) {
            SchedulerItem ks = (SchedulerItem)it.next();
            if(ks.hasProcessType(type)) {
                if(!order.containsKey(ks)) order.put(ks, new Integer(order.size()));
                ret.add(ks);
            }
        }
        return ret;
    }

    
    /**
     * @return whether the list of triggered KSs is empty.
     */
    protected boolean hasTriggered() { return m_triggeredKSs.isEmpty(); }
    protected boolean hasUnprocessed() { return m_items.hasUnprocessed();}
    protected void doScheduling() {
        is_processing = true;
        boolean userInputOccurred = false;
        while(true) {
            // Each pass drains pending user input; post-processing runs only once no new input is
            // waiting.
            if(!m_system.hasNewUserInput()) {
                if(m_items.hasProcessed()){ //do post-processing if nec
                    SchedulerItem postProcess = postProcessingStep();
                    if(postProcess != null) {
                        m_loopLogger.info("Running post process: " + postProcess);
                        runProcess(postProcess);
                    }
                    m_system.updateDisplay();
                    m_system.getBlackboard().printGeometries(PrimitiveTypes.LINE);
                }
                m_items.clear();
                m_loopLogger.debug("leaving loop");
                is_processing = false;
                return;
            }
            m_isRecognizing = true;
            userInputOccurred =true;
            m_loopLogger.debug("Adding new user inputs to the BB");
            m_system.addUserInputToBB();

            //trigger new knowledge sources if nec.
            if(!readyToProcess()) break;
            triggerKSs();
            // Keeps running chosen items until the subclass reports done; a null choice repeats
            // the check without running anything.
            while(!doneProcessing()) {
                m_loopLogger.debug("About to choose next item");
                SchedulerItem next = chooseNextItem();
                if(next!=null){
                    executing_ks = true;
                    runProcess(next);
                    executing_ks = false;
                }
            }
            if(userInputOccurred)
                m_blackboard.storeUndoInfo(m_items);
            m_isRecognizing = false;
        } //end while
        
        m_isRecognizing = false;
    }

    public boolean isRecognizing() {
        return m_isRecognizing;
    }
    public boolean undo() {
        boolean ret = m_blackboard.undo();
        SchedulerItem postProc = postProcessingStep();
        if(postProc != null) {
            runProcess(postProc);
        }

        return ret;
    }


    protected void runProcess(SchedulerItem process) {
        Iterator it = process.getCachedItems().iterator();
        while(it.hasNext()) {
            BBItem item = (BBItem)it.next();
            // A process is skipped if any item it captured has been removed from the blackboard
            // since it was triggered.
            if(!m_blackboard.contains(item)) {
                m_logger.debug("Blackboard no longer contains item " + item + " needed in " + process);
                return;
            }
        }
        if(m_gui!=null)
            m_gui.isReady();
        m_processLog.info(process);
        process.process(this, m_blackboard);
        if(m_gui!=null)
            m_gui.addRunProcess(process);
    }

}
