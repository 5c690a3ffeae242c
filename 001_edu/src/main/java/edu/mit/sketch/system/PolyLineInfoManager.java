/*
 * Indexes PolyLineInfo groups by their source stroke and by each member item, so callers can find
 * the groups an item belongs to. addItem registers a group in both maps. getPolyLineSets looks an
 * item up as a stroke first and then as a member. removeItem takes an item out of its groups,
 * purges groups left with one or no items from both maps, and drops keys whose sets become empty.
 */
package edu.mit.sketch.system;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/* Class PolyLineInfoManager keeps track of which polylines a given
 * item belongs to. getPolyLineSets returns a collection of polylines
 * which include the given item.
 */
public class PolyLineInfoManager
{
  private HashMap /*Stroke -> Collection of PolyLineInfos*/ m_strokesToPolys;
  private HashMap /*BBItem  -> Collection of PolyLineInfos*/ m_linesToPolys;

  public PolyLineInfoManager()
  {
    m_strokesToPolys = new HashMap();
    m_linesToPolys = new HashMap();
  }

  public void clear()
  {
    m_strokesToPolys = new HashMap();
    m_linesToPolys = new HashMap();
  }

  public void addItem(PolyLineInfo group)
  {
    Iterator it = group.getItems().iterator();
    while(it.hasNext())
    {
      BBItem item = (BBItem)it.next();
      // Sets are created lazily; adding the same group twice under one item keeps a single entry.
      Collection c = (Collection)m_linesToPolys.get(item);
      if(c == null)
      {
	c = new HashSet();
	m_linesToPolys.put(item, c);
      }
      c.add(group);
    }
    Collection c = (Collection)m_strokesToPolys.get(group.getStroke());
    if(c == null)
    {
      c = new HashSet();
      m_strokesToPolys.put(group.getStroke(), c);
    }
    c.add(group);
  }

  public Collection getPolyLineSets(BBItem item)
  {
    // Returns the live set, or null when the item is neither a registered stroke nor a member of
    // any group.
    Collection ret = (Collection)m_strokesToPolys.get(item);
    if(ret == null)
      ret = (Collection)m_linesToPolys.get(item);
    return ret;
  }

  public void removeItem(BBItem item)
  {
    Collection sets = (Collection)m_linesToPolys.get(item);
    if(sets == null)
      return;
    Collection toRemove = new HashSet();
    Iterator it = sets.iterator();
    while(it.hasNext())
    {
      PolyLineInfo group = (PolyLineInfo)it.next();
      // Only groups reporting one or no remaining items are purged below; the other groups just
      // lose this item.
      if(group.remove(item))
	toRemove.add(group);
    }

    m_linesToPolys.remove(item);
  
    // Empty keys are collected here and removed after both scans, because removing map keys while
    // iterating keySet would throw ConcurrentModificationException.
    it = m_strokesToPolys.keySet().iterator();
    Set toRemoveStrokes = new HashSet();
    while(it.hasNext())
    {
      BBItem stroke = (BBItem)it.next();
      Collection c = (Collection)m_strokesToPolys.get(stroke);
      c.removeAll(toRemove);
      if(c.size() == 0)
      {
	toRemoveStrokes.add(stroke);
      }
    }

    Set toRemoveLines = new HashSet();
    it = m_linesToPolys.keySet().iterator();
    while(it.hasNext())
    {
      BBItem item2 = (BBItem)it.next();
      Collection c = (Collection)m_linesToPolys.get(item2);
      c.removeAll(toRemove);
      if(c.size() == 0)
      {
	toRemoveLines.add(item2);
      }
    }

    it = toRemoveStrokes.iterator();
    while(it.hasNext())
    {
      BBItem item2 = (BBItem)it.next();
      m_strokesToPolys.remove(item2);
    }

    it = toRemoveLines.iterator();
    while(it.hasNext())
    {
      BBItem item2 = (BBItem)it.next();
      m_linesToPolys.remove(item2);
    }
  }  
}
