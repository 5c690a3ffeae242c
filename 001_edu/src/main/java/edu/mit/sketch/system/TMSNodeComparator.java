package edu.mit.sketch.system;

import edu.mit.sketch.system.tms.TMSNode;

import java.util.Comparator;

/**
 * 
 *  TMSNodeComparator
 *
 * A comparator that gives tms nodes some structure. 
 *
 */

public class TMSNodeComparator implements Comparator {

	/**
	 * A single shared instance. equals below is true only for this instance.
	 */
	private static final TMSNodeComparator s_theComparator = new TMSNodeComparator();
	
	private TMSNodeComparator() {
	}

	public static TMSNodeComparator getComparator() {
		return s_theComparator;
	}
	
	public boolean equals(Object comparator) {
		if (comparator == s_theComparator) {
			return true;
		}
		return false;
	}

	/**
	 * Order: fewer antecedents first, then nodes that are out before nodes that are in, then
	 * ascending id.
	 */
	public int compare(Object o1, Object o2) {
		return compare((TMSNode) o1, (TMSNode) o2);
	}
	
	public int compare(TMSNode node1, TMSNode node2) {
		if (node1.equals(node2))
			return 0;

		int size1 = node1.getAntecedents().size();
		int size2 = node2.getAntecedents().size();
		
		if (size1 < size2)
			return -1;

		if (size1 > size2)
			return 1;

		if (node1.isIn() && !node2.isIn())
			return 1;

		if (node2.isIn() && !node1.isIn())
			return -1;
	
		/**
		 * If there are equally many antecedents and the same truth value (one could be 
		 * assumption justification or not, or they might be supported by two different 
		 * nodes, we order by Id.
		 */
		
		Integer id1 = new Integer(node1.getId());
		// The id tie-break makes distinct nodes compare as equal only when their ids match, which
		// matters when this comparator backs a sorted set.
		return id1.compareTo(new Integer(node2.getId()));
	}
}
