/*
 * Holds one named, typed variable of a template that can be bound to a single blackboard item.
 * While the slot is unbound, canHold accepts any non-null item of the slot's type. Once it is
 * bound, canHold accepts only an item equal to the current binding, so bind to a different item
 * passes the check only after unbind.
 */
package edu.mit.sketch.system;

import edu.mit.util.Assert;

/**
 * A slot in a Template.
 *
 **/
public class Slot extends TemplateItem
{
  /**
   * A null value means unbound; isBound and toString both depend on this.
   */
  private BBItem m_item;

  public Slot(String varName, BBItemType type, boolean isSalient)
  {
    super(type, isSalient, varName);
  }

  public Slot(String varName, BBItemType type, boolean isSalient, boolean optional) {
      super(type, isSalient, varName, optional);
  }

  public String toString()
  {
    if (isBound()) {
      return "[?" + getName() + "=" + getBBItem().toString() + "]";
    } else {
      return "?" + getName();
    }
  }


  /**
   * The copy keeps the binding and the optional flag.
   */
  public Slot copy()
  {
    Slot ret = new Slot(getName(), getType(), isSalient(), isOptional());
    ret.m_item = m_item;

    return ret;
  }

  public BBItem getBBItem()
  { return m_item;
  }

  public void bind(BBItem item)
  { 
    if (!canHold(item)) {
      System.err.println("Trying to set value of: " + this + " to invalid value: " + item);
    }
    Assert.isTrue( canHold(item) ,
                   "Trying to set value of: " + this + " to invalid value: " + item);
    m_item = item;
  }

  public void unbind()
  { m_item = null;
  }


  public boolean isBound()
  { if (m_item != null) return true;
    else return false;
  }


  public boolean canHold(BBItem item)
  {
    if (item == null) return false;
    // For example, an unbound slot takes any item that isa its type. A slot bound to item A
    // accepts only A, even if another item has the right type.
    if (m_item == null) return item.isa(getType());
    else return m_item.equals(item);
  }

} // end class Slot
