/*
 * Keeps an ordered list of blackboard items and answers spatial and recency queries over it; every
 * query builds and returns a new SketchItemIndex and leaves this one unchanged. Spatial queries
 * take each item's geometry bounds and either test its center point against a query rectangle or
 * test overlap, with variants that first grow the rectangle by a threshold, a scale factor or a
 * distance. getLastN and precedes go by position in the list, so they follow the order in which
 * addItem was called, while union assumes both lists are sorted by id.
 */
package edu.mit.sketch.system;

import edu.mit.sketch.system.tms.TruthMaintenanceSystem;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SketchItemIndex
{
	/**
	 * Items in the order they were added. addItem appends without checking for duplicates, and
	 * position here is what precedes and getLastN read as order.
	 */
	private ArrayList m_items;

	public SketchItemIndex()
	{
		m_items = new ArrayList();
	}

	/**
	 * Copy constructor.
	 */
	public SketchItemIndex(SketchItemIndex wi)
	{
		// Copies the list, so later adds or removes on either index do not change the other, but
		// both lists refer to the same item objects.
		m_items = new ArrayList(wi.m_items);
	}

	/**
	 * Returns all of the BBSketchItem's whose center point
	 *	is within the given rectangle.
	 */
	public SketchItemIndex getWithinBounds(Rectangle bounds)
	{
		SketchItemIndex ret = new SketchItemIndex();
		Iterator it = m_items.iterator();
		while (it.hasNext())
		{
			BBSketchItem bbsi = (BBSketchItem)it.next();
			Rectangle rect = bbsi.getGeometry().getBounds();
			// Integer division truncates the center: bounds at x=10 with width 5 give centerx 12.
			int centerx = rect.x + rect.width/2;
			int centery = rect.y + rect.height/2;
			if (bounds.contains(centerx, centery))
			{
				ret.addItem(bbsi);
			}
		}
		return ret;
	}
	
	/**
	 * Keeps an item if a threshold-by-threshold square centered on its center intersects bounds.
	 * For example, threshold 10 and center (50,50) give a square at (45,45) of size 10x10. The
	 * double-argument intersects returns false for a zero or negative size, so a threshold of 0 or
	 * less matches nothing.
	 */
	public SketchItemIndex getWithinBounds(Rectangle bounds, int threshold)
	{
		SketchItemIndex ret = new SketchItemIndex();
		Iterator it = m_items.iterator();
		while (it.hasNext())
		{
			BBSketchItem bbsi = (BBSketchItem)it.next();
			Rectangle rect = bbsi.getGeometry().getBounds();
			int centerx = rect.x + rect.width/2;
			int centery = rect.y + rect.height/2;
			int topx = centerx - threshold/2;
			int topy = centery - threshold/2;
			if (bounds.intersects(topx,topy, threshold, threshold))
			{
				ret.addItem(bbsi);
			}
		}
		return ret;
	}

	
	
	/**
	 * Returns all of the BBSketchItem's whose bounding
	 *	rectangle overlaps the given rectangle enlarged by the threshold.
	 */
	public SketchItemIndex getOverlappingBoundsThresh(Rectangle bounds, int thresh)
	{
		int wchange = thresh;
		int hchange = thresh;
		// thresh/2 is integer division done before the subtraction. With thresh 5 the rectangle
		// moves left and up by 2 but widens by 5, so it grows 2 on one side and 3 on the other.
		double newx = bounds.getX() - wchange/2;
		double newy = bounds.getY() - hchange/2;
		double neww = bounds.getWidth() + wchange;
		double newh = bounds.getHeight() + hchange;
		Rectangle larger = new Rectangle((int) newx, (int) newy, (int) neww, (int) newh);
		SketchItemIndex ret = new SketchItemIndex();
		Iterator it = m_items.iterator();
		
		while (it.hasNext())
		{
			BBSketchItem bbsi = (BBSketchItem)it.next();
			Rectangle rect = bbsi.getGeometry().getBounds();
			if (larger.intersects(rect)) {
				ret.addItem(bbsi);
			}
		}

		return ret;
	}


	/**
	 * Returns all of the BBSketchItem's whose bounding
	 *	rectangle overlaps the given rectangle enlarged by the scale factor.
	 */
	public SketchItemIndex getOverlappingBounds(Rectangle bounds, double scaleFactor)
	{
		// The growth is relative to the query size. For 100x40 bounds and scaleFactor 0.5, the
		// change is 50 by 20, which gives a rectangle at (x-25, y-10) of size 150x60. The int
		// casts then truncate toward zero.
		double wchange = scaleFactor*bounds.getWidth();
		double hchange = scaleFactor*bounds.getHeight();
		double newx = bounds.getX() - wchange/2.0;
		double newy = bounds.getY() - hchange/2.0;
		double neww = bounds.getWidth() + wchange;
		double newh = bounds.getHeight() + hchange;
		Rectangle larger = new Rectangle((int) newx, (int) newy, (int) neww, (int) newh);
		SketchItemIndex ret = new SketchItemIndex();
		Iterator it = m_items.iterator();
		
		while (it.hasNext())
		{
			BBSketchItem bbsi = (BBSketchItem)it.next();
			Rectangle rect = bbsi.getGeometry().getBounds();
			if (larger.intersects(rect))
			{
				ret.addItem(bbsi);
			}
		}

		return ret;
	}
	
	/**
	 * Returns the items in this index that are entirely
	 * contained in the rectangle
	 * @param rectangle the rectangle to check
	 * @return the items
	 */
	public SketchItemIndex getEntirelyWithinBounds(Rectangle rectangle)
	{
		SketchItemIndex ret = new SketchItemIndex();
		Iterator it = m_items.iterator();
		while (it.hasNext())
		{
			BBSketchItem bbsi = (BBSketchItem)it.next();
			Rectangle rect = bbsi.getGeometry().getBounds();
			// Rectangle.contains(Rectangle) needs the item's whole bounds inside, which is
			// stricter than the center-point test.
			if (rectangle.contains(rect))
			{
				ret.addItem(bbsi);
			}
		}
		return ret;
	}

	/**
	 * Returns all of the BBSketchItem's whose center point
	 *	is within the given rectangle enlarged by the scale factor.
	 */
	public SketchItemIndex getWithinBoundsScale(Rectangle bounds, double scaleFactor)
	{
		double wchange = scaleFactor*bounds.getWidth();
		double hchange = scaleFactor*bounds.getHeight();
		double newx = bounds.getX() - wchange/2.0;
		double newy = bounds.getY() - hchange/2.0;
		double neww = bounds.getWidth() + wchange;
		double newh = bounds.getHeight() + hchange;
		Rectangle larger = new Rectangle((int) newx, (int) newy, (int) neww, (int) newh);
		
		return getWithinBounds(larger);
	}

	/**
	 * Returns all of the BBSketchItem's whose center point
	 *	is within the given rectangle expanded by the distance.
	 */
	public SketchItemIndex getWithinBoundsDistance(Rectangle bounds, double distance)
	{
		double x = bounds.getX();
		double y = bounds.getY();
		// Each side moves out by the full distance, so width and height grow by 2*distance. By
		// contrast, the scale variant splits its growth between the two sides.
		double newx = x - distance; double newy = y - distance; double neww = bounds.getWidth()+2*distance; double newh = bounds.getHeight()+2*distance;
		Rectangle larger = new Rectangle((int) newx, (int) newy, (int) neww, (int) newh);
		
		return getWithinBounds(larger);
	}
	

	/**
	 * Walks back from the newest item and collects at most n items that are of type t. It then
	 * adds them in reverse, so the result keeps the original order. An n of 0 or less gives an
	 * empty index.
	 */
	public SketchItemIndex getLastN(int n, BBItemType t)
	{
		SketchItemIndex ret = new SketchItemIndex();
		ArrayList al = new ArrayList();
		int total = 0;
		for (int i = m_items.size()-1; i >= 0 && total < n; i--)
		{
			BBItem item = (BBItem)m_items.get(i);
			if (item.isa(t))
			{
				total++;
				al.add(item);
			}
		}
		for (int i = al.size()-1; i >= 0; i--)
		{
			ret.addItem((BBItem)al.get(i));
		}
		return ret;
	}

	/**
	 * Takes the last n squiggle strokes, then keeps every item of any type whose roots in the
	 * truth maintenance system include one of those strokes. The break adds each item once even if
	 * several of its roots match. Items are collected newest-first and reversed, so the result
	 * keeps list order.
	 */
	public SketchItemIndex getLastN(int n, TruthMaintenanceSystem tms)
	{
		SketchItemIndex ret = new SketchItemIndex();
		SketchItemIndex strokes = getLastN(n, PrimitiveTypes.SQUIGGLE);
		ArrayList al = new ArrayList();
		for (int i = m_items.size()-1; i >= 0; i--)
		{
			BBItem item = (BBItem)m_items.get(i);
			Collection roots = tms.getRootsFor(item);
			Iterator it = roots.iterator();
			while (it.hasNext())
			{
				BBItem root = (BBItem)it.next();
				if (strokes.contains(root))
				{
					al.add(item);
					break;
				}
			}
		}
		for (int i = al.size()-1; i >= 0; i--)
		{
			ret.addItem((BBSketchItem)al.get(i));
		}
		return ret;
	}

	
	public boolean precedes(BBItem item1, BBItem item2)
	{
		// indexOf gives -1 for an item not in the list, so an absent item1 precedes any present
		// item2.
		if (m_items.indexOf(item1) < m_items.indexOf(item2))
			return true;
		return false;
	}

	/**
	 * Takes the union of the two indexes.
	 * Returns a new SketchItemIndex (of items ordered by ID).
	 * The originals are also ordered by ID.
	 */
	public SketchItemIndex union(SketchItemIndex other)
	{
		// Merges two id-sorted lists in a single pass. When ids compare equal, only this index's
		// item is kept and both positions advance. Repeated ids within one list are all kept.
		SketchItemIndex ret = new SketchItemIndex();
		int index1 = 0;
		int index2 = 0;
		while (index1 < m_items.size() && index2 < other.m_items.size())
		{
			BBItem item1 = (BBItem)m_items.get(index1);
			BBItem item2 = (BBItem)other.m_items.get(index2);
			if (item1.getId().compareTo(item2.getId()) < 0)
			{
				ret.addItem(item1);
				index1++;
			}
			else if (item1.getId().compareTo(item2.getId()) == 0)
			{
				ret.addItem(item1);
				index1++;
				index2++;
			}
			else
			{
				ret.addItem(item2);
				index2++;
			}
		}
		// add the rest
		while (index1 < m_items.size())
		{
			ret.addItem((BBItem)m_items.get(index1));
			index1++;
		}
		// add the rest of the other
		while (index2 < other.m_items.size())
		{
			ret.addItem((BBItem)other.m_items.get(index2));
			index2++;
		}
		return ret;
	}

	
	public void addItem(BBItem item)
	{
		m_items.add(item);
	}
	
	
	public boolean removeItem(BBItem item)
	{
		return m_items.remove(item);
	}
	
	
	public int size()
	{
		return m_items.size();
	}

	public List getAllItems()
	{
		// A read-only view, not a copy, so it reflects later addItem, removeItem and clear calls.
		return Collections.unmodifiableList(m_items);
	}

	public List getAllItemsAtLevel(int level)
	{
		List ret = new LinkedList();
		Iterator it = m_items.iterator();
		while (it.hasNext())
		{
			// Casts each entry to BBSketchItem to read its level.
			BBSketchItem bbi = (BBSketchItem)it.next();
			if (bbi.getLevel() == level)
			{
				ret.add(bbi);
			}
		}
		return ret;
	}
	
	public String toString() {
		return "[SketchItemIndex: " + m_items + "]";
	}

	/**
	 * Returns all the items in the index that
	 * are items of the specified type.
	 */
	public List get(BBItemType type)
	{
		List ret = new LinkedList();
		Iterator it = m_items.iterator();
		while (it.hasNext())
		{
			BBItem bbi = (BBItem) it.next();
			if (bbi.isa(type)) {
				ret.add(bbi);
			}
		}
		return ret;
	}

	public boolean contains(BBItem item)
	{
		return m_items.contains(item);
	}
	
	public Iterator iterator()
	{
		return m_items.iterator();
	}
	
	public void clear()
	{
		m_items.clear();
	}
}
