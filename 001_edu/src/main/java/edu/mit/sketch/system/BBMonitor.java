/*
 * Observer that forwards each BBItem it is notified about to the scheduler's new-item queue. Any
 * other argument fails the assertion before anything is logged or queued.
 */
package edu.mit.sketch.system;

import edu.mit.util.Assert;

import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

public class BBMonitor implements Observer {
  private static final Logger m_logger = Logging.BB;

  private Scheduler m_scheduler;

  public BBMonitor(Scheduler scheduler) {
    m_scheduler = scheduler;
  }

  public void update( Observable o, Object arg) {
    // Make sure we got an object
    Assert.isTrue( arg instanceof BBItem,
                  "Got a bad message in BBMonitor.  Expected a BBItem but got:" + arg +
                  " from: " + o);

    m_logger.debug("Got a new item: " + arg + " from: " + o);

    // Add the item to the queue
    m_scheduler.addNewBBItem( (BBItem) arg);
  }
}
