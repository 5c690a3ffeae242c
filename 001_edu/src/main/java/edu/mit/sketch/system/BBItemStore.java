package edu.mit.sketch.system;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keep track of a collection of BBItems and guaranteeing first-in-first-out
 * ordering upon iteration.
 */
public class BBItemStore implements ItemStore {

  /**
   * Items wait in FIFO order in the unprocessed list and move to the processed list once handled.
   */
  private LinkedList m_unprocessedItems;
  private LinkedList m_processedItems;

  public BBItemStore() {
    m_unprocessedItems = new LinkedList();
    m_processedItems = new LinkedList();
  }

  public void addNewItem(BBItem bbi) {
    //no duplicates
    if (!m_unprocessedItems.contains(bbi)) {
      // most recent items are on the back, so less recent items will be processed first
      m_unprocessedItems.addLast(bbi);
    }
  }

  public List getUnprocessedItems() {
    // copy the list so calling methods cannot unintentionally modify the items
    // stored by this BBItemStore class.
    return new LinkedList(m_unprocessedItems);
  }
  
  /**
   * Items are appended to processed even if they were never unprocessed.
   */
  public void markProcessed(Collection items) {
    m_unprocessedItems.removeAll(items);
    m_processedItems.addAll(items);
  }
  
  public void markAllProcessed() {
    m_processedItems.addAll(m_unprocessedItems);
    m_unprocessedItems.clear();
  }

  public boolean hasUnprocessed() {
    return !m_unprocessedItems.isEmpty();
  }

  public boolean hasProcessed() {
    return !m_processedItems.isEmpty();
  }

  /**
   * Remove items that are no longer in the blackboard.
   */
  public void removeDeadItems(Blackboard bb) {
    Iterator it = m_unprocessedItems.iterator();
    while (it.hasNext()) {
      BBItem item = (BBItem)it.next();
      if (!bb.contains(item))
        it.remove();
    }
    it = m_processedItems.iterator();
    while (it.hasNext()) {
      BBItem item = (BBItem)it.next();
      if (!bb.contains(item))
        it.remove();
    }
  }

  public List getAllItems()
  {
    // copy the items and turn them into a set to eliminate duplicates
    HashSet ret = new HashSet();
    ret.addAll(m_unprocessedItems);
    ret.addAll(m_processedItems);
    return new LinkedList(ret);
  }

  public void clear() {
    m_unprocessedItems.clear();
    m_processedItems.clear();
  }

}
