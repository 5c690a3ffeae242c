package edu.mit.sketch.system;

import edu.mit.util.Assert;

import java.io.Serializable;

/**
 * Ids come from a static counter starting at 1, so they are unique only until reset is called, and
 * the counter is not synchronized.
 */
public class BBItemId implements Serializable, Comparable {
  private static int s_nextId = 1;
  private int m_id;

  public BBItemId () { m_id = getNextId(); }

  // used in batch processes when new id's are needed after Blackboard.clear()
  public static void reset() {
    // Ids issued after this can repeat ones still held by older items.
    s_nextId = 1;
  }

  /**
   * Copies keep the same number and do not advance the counter.
   */
  public BBItemId( BBItemId id ) {
    m_id = id.m_id;
  }

  public boolean equals( BBItemId id ) {
    if ( m_id == id.m_id ) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Inherits from the comparable interface. Returns -1 if this id is lower
   * than o, 1 if it is higher, 0 if the ids are the same and fails the
   * assertion if o is not a BBItemId.
   */
  public int compareTo(Object o) {
    Assert.isTrue(o instanceof BBItemId,
                  "Cannot compare id " + this + " to: " + o);
    BBItemId id = (BBItemId)o;
    if (m_id < id.m_id)
      return -1;
    if (m_id > id.m_id)
      return 1;
    return 0;
  }

  /**
   * override default equals
   */
  public boolean equals(Object id) {
    if (id instanceof BBItemId)
      return this.equals((BBItemId)id);
    return false;
  }

  public int hashCode() { return m_id; }

  public String toString() { return Integer.toString(m_id); }

  public int getId() { return m_id; }

  private int getNextId() { return s_nextId++; }
  /**
   * Returns the next id to be issued, not the last one used.
   */
  public static int getCurrentId() { return s_nextId; }
}
