package edu.mit.sketch.ddg;

import java.util.Comparator;
import java.util.Vector;

/**
 * Sorting edges with this comparator in ascending order puts the constraint with the highest
 * precedence first, because compare returns -1 when the first edge ranks higher.
 */
public class ConstraintSatisfactionPriorityComparator
	implements Comparator
{
	/**
	 * Constraints are ranked by their position in the ordering list. Two constraints at the same position are tied;
	 * a constraint further down the list takes precedence over one higher up.
	 */
	private Vector m_ordering; // string names of constraints as used in constraint graph edges, in order of increasing precedence

	public ConstraintSatisfactionPriorityComparator ()
	{
		m_ordering = new Vector();
		// The smaller the index, the smaller the precedence for the constraint.
		m_ordering.addElement("elongated");
		m_ordering.addElement("non-elongated");
		m_ordering.addElement("group-longer");
		m_ordering.addElement("group-thicker");
		m_ordering.addElement("group-same-length");
		m_ordering.addElement("group-same-thickness");

		m_ordering.addElement("group-larger");
		m_ordering.addElement("group-same-size");
		m_ordering.addElement("same-length");
		m_ordering.addElement("longer");

		// group orientation constraints
		m_ordering.addElement("group-horizontal");
		m_ordering.addElement("group-vertical");
		m_ordering.addElement("group-pos-slope");
		m_ordering.addElement("group-neg-slope");
		m_ordering.addElement("group-parallel");
		m_ordering.addElement("group-perpendicular");

		// individual primitive constraints
		m_ordering.addElement("horizontal");
		m_ordering.addElement("vertical");
		m_ordering.addElement("pos-slope");
		m_ordering.addElement("neg-slope");

		m_ordering.addElement("parallel");
		m_ordering.addElement("perpendicular");	
		m_ordering.addElement("obtuse-angle");
		m_ordering.addElement("acute-angle");
		m_ordering.addElement("connects");
		m_ordering.addElement("connectsP1P1"); // the connection constraints are split up into the end points they connect
		m_ordering.addElement("connectsP1P2");
		m_ordering.addElement("connectsP2P1");
		m_ordering.addElement("connectsP2P2");

		// positional group constraints
		m_ordering.addElement("group-inside-centered");
		m_ordering.addElement("group-above-centered");
		m_ordering.addElement("group-right-centered");
		m_ordering.addElement("group-upper-right");
		m_ordering.addElement("group-upper-left");

		m_ordering.addElement("above-centered");
		m_ordering.addElement("right-centered");
		m_ordering.addElement("upper-right");
		m_ordering.addElement("upper-left");
	}

	// return -1 if e1 takes precedence, 0 if tied, or 1 if e2 takes precedence
	public int compare (Object e1, Object e2)
	throws ClassCastException, FailureException
	{
		String c1 = ((ConstraintGraphEdgeLabelled)e1).constraintName();
		String c2 = ((ConstraintGraphEdgeLabelled)e2).constraintName();
		int p1=-1;
		int p2=-1;

		// The scan never stops early, so a name listed twice would take its last,
		// higher-precedence position.
		for (int i=0; i<m_ordering.size(); i++)
		{
			if (c1.equals((String)m_ordering.elementAt(i)))
				p1=i;
			if (c2.equals((String)m_ordering.elementAt(i)))
				p2=i;
		}


		// An unlisted name fails instead of sorting to one end, so every edge name must appear in
		// m_ordering. FailureException must be unchecked here, since Comparator.compare declares
		// no checked exceptions; it propagates out of the sort.
		if ((p1==-1)||(p2==-1)) // one or both constraints were unknown
			throw new FailureException ("Unknown relative priority for satisfying constraints "+c1+" and "+c2);

		// A larger index wins. For example, "upper-left" (last) against "elongated" (index 0)
		// returns -1 when it is e1.
		if (p1>p2)
			return -1;
		else if (p1==p2)
			return 0;
		else
			return 1;
	}
}
