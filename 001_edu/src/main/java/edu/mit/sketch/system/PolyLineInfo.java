/*
 * Groups sketch items into candidate polylines. It holds the member items, a list of candidate
 * orderings (chains) and the source stroke. getPrimPaths turns each chain into a MeetChain,
 * checking which endpoints of consecutive primitives lie closest, and keeps the resulting holder
 * for later calls. remove trims an item out of every list and reports when at most one item is
 * left, which PolyLineInfoManager.removeItem uses to discard the group.
 */
package edu.mit.sketch.system;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class PolyLineInfo
{
  private static Logger LOG = Logger.getLogger("PolyLineInfo");
  private List m_items;              /* all gestures in the polyline */
  private List m_chains;             /* a list of lists of ordered gestures
                                   representing possible chains */
  private int m_longest;             /* the length of the longest chain if it
                                      * has been calculated yet */
  private BBStroke m_stroke;
  private MeetChainHolder m_meetChainHolder; /* objects representing the
                                                internal units of the polyline */

  PolyLineInfo(List items,
               List chains, 
               BBStroke stroke)
  {
    m_items = items;
    m_chains = chains;
    // -1 marks the longest chain length as not yet computed; the item and chain lists are kept by
    // reference.
    m_longest = -1;
    m_stroke = stroke;
  }

  /* used to indicate what sort of polylines have been generated 
   * for use in evaluations; returns a list indexed by chain length 
   * whose values are the number of chains with that length */
  public List getChainLengths()
  {
    List ret = new LinkedList();
    Iterator it = m_chains.iterator();

    while(it.hasNext())
    {
      List chain = (List)it.next();
      int size = chain.size();

      while(ret.size() <= size)
	ret.add(new Integer(0));

      Integer i = (Integer)ret.get(size);
      ret.set(size, new Integer(i.intValue()+1));
    }
    return ret;
  }

  /**
   * Built from the chains on the first call and returned unchanged afterwards.
   */
  public MeetChainHolder getPrimPaths()
  {
    if(m_meetChainHolder == null)
      m_meetChainHolder = calculateMeetChains();
    return m_meetChainHolder;
  }

  public boolean contains(BBSketchItem item)
  {
    return m_items.contains(item);
  }

  private MeetChainHolder calculateMeetChains()
  {
    MeetChainHolder ret = new MeetChainHolder();

    Iterator it = m_chains.iterator();
    while(it.hasNext())
    {
      List path = (List)it.next();
      ret.add(makeChainForPath(path));
    }
    return ret;
  }

  private MeetChain makeChainForPath(List lines)
  {
    if(lines.size() < 2)
    {
      LOG.warn(lines + " is not a chain because it contains fewer than 2 elements");
      return new MeetChain();
    }
    MeetChain ret = new MeetChain();

    BBGeometricPrimitive line = (BBGeometricPrimitive)lines.get(0);
    BBGeometricPrimitive after = (BBGeometricPrimitive)lines.get(1);
    addFirstLink(line, after, ret);
    for(int i = 1; i < lines.size()-1; i++)
    {
      line = (BBGeometricPrimitive)lines.get(i);
      after = (BBGeometricPrimitive)lines.get(i+1);
      addNextLink(line, after, ret);
    }  
    ret.setWrapAround(true);
    return ret;
  }

  /**
   * For each end of first, the nearer end of next is found, with ties going to next's p2. The end
   * of first with the smaller of those two distances is the joint, again with ties going to p2.
   * next is added FORWARD when its p1 is at the joint. For example, p1-p1 5, p1-p2 40, p2-p1 30
   * and p2-p2 60 give p1dist 5 and p2dist 30, so next goes FORWARD. Only distances count, not the
   * direction already given to first.
   */
  private void addNextLink(BBGeometricPrimitive first, BBGeometricPrimitive next,
			   MeetChain chain)
  {
    BBSketchItem firstp1=null, firstp2=null, nextp1=null, nextp2=null;
    try
    {
      firstp1 = first.getSubcomponent("p1");
      firstp2 = first.getSubcomponent("p2");
      nextp1 = next.getSubcomponent("p1");
      nextp2 = next.getSubcomponent("p2");
    }
    catch(InvalidComponentException e)
    {
      LOG.error("Excption in addNextLink "+e);
    }
    double dist11=0, dist21=0, dist12=0, dist22=0;
    try
    {
      dist11 = firstp1.getProperty(PropertyTypes.DISTANCE, Collections.singletonList(nextp1));
      dist21 = firstp2.getProperty(PropertyTypes.DISTANCE, Collections.singletonList(nextp1));
      dist12 = firstp1.getProperty(PropertyTypes.DISTANCE, Collections.singletonList(nextp2));
      dist22 = firstp2.getProperty(PropertyTypes.DISTANCE, Collections.singletonList(nextp2));
    }
    catch(InvalidPropertyException e)
    {
      LOG.error("Excption in addNextLink "+e);
    }


    boolean first1 = false;
    boolean second1 = false;
    double p1dist = dist12;
    if(dist11 < dist12)
    {
      p1dist = dist11;
      first1 = true;
    }
    double p2dist = dist22;
    if(dist21 < dist22)
    {     
      p2dist = dist21;
      second1 = true;
    }

    if(p1dist < p2dist)
    {
      if(first1)
	chain.addItem(next, MeetChain.FORWARD);
      else
	chain.addItem(next, MeetChain.BACKWARD);
    }
    else
    {
      if(second1)
	chain.addItem(next, MeetChain.FORWARD);
      else
	chain.addItem(next, MeetChain.BACKWARD);
    }
  }

  /**
   * Uses the same endpoint test as addNextLink, but also puts first at the head of the chain.
   * first is BACKWARD when its p1 is the joint and FORWARD when its p2 is. For both items, FORWARD
   * therefore means running from p1 to p2 through the joint.
   */
  private void addFirstLink(BBGeometricPrimitive first, BBGeometricPrimitive next,
			    MeetChain chain)
  {
    chain.addItem(first);
    
    BBSketchItem firstp1=null, firstp2=null, nextp1=null, nextp2=null;
    try
    {
      firstp1 = first.getSubcomponent("p1");
      firstp2 = first.getSubcomponent("p2");
      nextp1 = next.getSubcomponent("p1");
      nextp2 = next.getSubcomponent("p2");
    }
    catch(InvalidComponentException e)
    {
      LOG.error("Excption in addNextLink "+e);
    }
    double dist11=0, dist21=0, dist12=0, dist22=0;
    try
    {
      dist11 = firstp1.getProperty(PropertyTypes.DISTANCE, Collections.singletonList(nextp1));
      dist21 = firstp2.getProperty(PropertyTypes.DISTANCE, Collections.singletonList(nextp1));
      dist12 = firstp1.getProperty(PropertyTypes.DISTANCE, Collections.singletonList(nextp2));
      dist22 = firstp2.getProperty(PropertyTypes.DISTANCE, Collections.singletonList(nextp2));
    }
    catch(InvalidPropertyException e)
    {
      LOG.error("Excption in addNextLink "+e);
    }

    boolean first1 = false;
    boolean second1 = false;
    double p1dist = dist12;
    if(dist11 < dist12)
    {
      p1dist = dist11;
      first1 = true;
    }
    double p2dist = dist22;
    if(dist21 < dist22)
    {     
      p2dist = dist21;
      second1 = true;
    }

    if(p1dist < p2dist)
    {
      chain.setDirection(first, MeetChain.BACKWARD);
      if(first1)
	chain.addItem(next, MeetChain.FORWARD);
      else
	chain.addItem(next, MeetChain.BACKWARD);
    }
    else
    {
      chain.setDirection(first, MeetChain.FORWARD);
      if(second1)
	chain.addItem(next, MeetChain.FORWARD);
      else
	chain.addItem(next, MeetChain.BACKWARD);
    }
  }

  public BBStroke getStroke()
  {
    return m_stroke;
  }

  public List getChains()
  {
    // Returns the live list, not a copy.
    return m_chains;
  }

  public List getItems()
  {
    return new LinkedList(m_items);
  }

  /**
   * With no chains m_longest stays -1, so -1 is returned and the scan repeats on each call.
   */
  public int longestChainLength()
  {
    if(m_longest < 0)
    {
      Iterator it = m_chains.iterator();
      while(it.hasNext())
      {
	List chain = (List)it.next();
	if(chain.size() > m_longest)
	  m_longest = chain.size();
      }
    }
    return m_longest;
  }

  /**
   * Removes the item from the item list and from every chain, and drops chains left empty through
   * the iterator. Returns true once one or no items remain; a three-item group returns true on the
   * second removal.
   */
  public boolean remove(BBItem item)
  {
    m_items.remove(item);
    Iterator it = m_chains.iterator();
    while(it.hasNext())
    {
      List chain = (List)it.next();
      chain.remove(item);
      if(chain.size() < 1)
	it.remove();
    }
    if(m_items.size() <= 1)
      return true;
    return false;
  }

  public String toString()
  {
    String ret = "[Polyline: "+"Items"+"--"+m_items+" "+"Chains"+"--"+m_chains+" "+
      "Stroke"+"--"+m_stroke+"]";
    return ret;
  }

  /**
   * Two groups are equal when each chain list contains all chains of the other. Chain order, items
   * and stroke are ignored.
   */
  public boolean equals(Object o)
  {
    if(o instanceof PolyLineInfo)
    {
      PolyLineInfo info2 = (PolyLineInfo)o;
      if(info2.m_chains.containsAll(m_chains) &&
	 m_chains.containsAll(info2.m_chains))
	return true;
      else
	return false;
    }
    return false;
  }
}
