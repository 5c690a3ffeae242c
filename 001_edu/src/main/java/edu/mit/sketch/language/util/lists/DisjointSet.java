package edu.mit.sketch.language.util.lists;

/**
 * Union-find over the elements 0 .. n-1: find gives the representative of an element's set,
 * union joins two sets.
 */
public class DisjointSet {
	private int[] m_parent;

	private int[] m_rank;

	public DisjointSet(int n) {
		// Each element starts as its own set; an index outside 0 .. n-1 throws.
		m_parent = new int[n];
		m_rank = new int[n];
		for (int i = 0; i < n; i++)
			m_parent[i] = i;
	}

	public int find(int x) {
		while (m_parent[x] != x) {
			// Each visited element is pointed at its grandparent, which shortens later finds.
			m_parent[x] = m_parent[m_parent[x]];
			x = m_parent[x];
		}
		return x;
	}

	public void union(int a, int b) {
		int ra = find(a);
		int rb = find(b);
		if (ra == rb)
			return;
		// The lower-ranked root goes under the other; rank grows only when the two are equal.
		if (m_rank[ra] < m_rank[rb]) {
			m_parent[ra] = rb;
		} else {
			m_parent[rb] = ra;
			if (m_rank[ra] == m_rank[rb])
				m_rank[ra]++;
		}
	}
}
