/*
 * Keeps ConstraintCells in lists keyed by their type and scores the row by the share of cells
 * marked full.
 */
package edu.mit.sketch.system;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ConstraintRow
{
    HashMap m_cells = new HashMap ();

    public double getScore ()
    {
	Collection cells = m_cells.values ();
	int yes = 0;
	int total = 0;
	Iterator it = cells.iterator ();
	while (it.hasNext ())
	{
	    List l = (List) it.next ();
	    Iterator it2 = l.iterator ();
	    while (it2.hasNext ())
	    {
		ConstraintCell cc = (ConstraintCell) it2.next ();
		if (cc.m_full)
		    yes++;
		total ++;
	    }
	}
	// Example: 3 full cells out of 4 gives 0.75; with no cells, 0.0/0 yields NaN.
	return ((double) yes / total);
    }

    public ConstraintRow copy ()
    {
	ConstraintRow ret = new ConstraintRow ();
	Iterator it = m_cells.keySet ().iterator ();
	while (it.hasNext ())
	{
	    BBItemType type = (BBItemType) it.next ();
	    List cells = (List) m_cells.get (type);
	    List newcells = new LinkedList ();
	    Iterator it2 = cells.iterator ();
	    while (it2.hasNext ())
	    {
		ConstraintCell cc = (ConstraintCell) it2.next ();
		// Each cell is copied, so the new row's cells start unfilled even when the originals are
		// full.
		newcells.add (cc.copy ());
	    }
	    ret.m_cells.put (type, newcells);
	}
	return ret;
    }

    public List getCells (BBItemType type)
    {
	List ret = (List) m_cells.get (type);
	// A missing type gets a fresh empty list that is not stored, so adding to it leaves the row
	// unchanged.
	if (ret == null)
	    return new LinkedList ();
	return ret;
    }

    public Collection getCells ()
    {
	return m_cells.values ();
    }

    public void addCell (ConstraintCell cell)
    {
	BBItemType type = cell.getType ();
	List addit = (List) m_cells.get (type);
	if (addit == null)
	{
	    addit = new LinkedList ();
	    m_cells.put (type, addit);
	}
	addit.add (cell);
    }
}
