/*
 * Base for blackboard items, holding a type, an optional name and an id taken from the BBItemId
 * counter at construction. isa delegates to the type's hierarchy, and toString returns the name,
 * which stays null until setName.
 */
package edu.mit.sketch.system;

import org.apache.log4j.Logger;

public abstract class BBItem {
  private static final Logger LOG = Logger.getLogger("drg.system.BBItem");

  private BBItemType m_type;
  private String m_name;
  private BBItemId m_id;

  public BBItem (BBItemType type) {
    m_id = new BBItemId();
    m_type = type;
  }

  public boolean closeEnough( BBItem item, double scale )
  {
    return false;
  }

  public BBItemId getId() { return m_id; }

  public String toString() { return m_name; }
  public String getName() { return m_name; }
  public void setName(String argName) { m_name = argName; }

  public BBItemType getType() { return m_type; }
  public boolean isa(BBItemType type) { return m_type.isa(type); }

  public boolean isComplete() {
    LOG.warn("Calling isComplete on BBItem, which is not well defined");
    return true;
  }
}
