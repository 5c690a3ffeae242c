package edu.mit.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * A map from sorted keys to the list of values added under each key, in the order added. Range
 * lookups return a new list, so callers may add to it.
 */
public class SortedMapLists<K extends Comparable<K>, V> {
	/**
	 * Keys use natural order, so null keys throw and keys comparing equal share one list.
	 */
	private TreeMap<K, ArrayList<V>> m_map = new TreeMap<K, ArrayList<V>>();

	public void add(K key, V value) {
		ArrayList<V> l = m_map.get(key);
		if (l == null) {
			l = new ArrayList<V>();
			m_map.put(key, l);
		}
		l.add(value);
	}

	/** Removes one occurrence of value under key; the key goes when its list is empty. */
	public boolean remove(K key, V value) {
		ArrayList<V> l = m_map.get(key);
		// Removes only the first value that is equal to the given one.
		if (l == null || !l.remove(value))
			return false;
		// Empty lists are dropped, so no key is left mapping to nothing.
		if (l.isEmpty())
			m_map.remove(key);
		return true;
	}

	/** The values under exactly this key. */
	public ArrayList<V> getValues(K key) {
		ArrayList<V> l = m_map.get(key);
		// Returns a copy, so the caller's changes never reach the map.
		return l == null ? new ArrayList<V>() : new ArrayList<V>(l);
	}

	/** The values with keys from start to end, both included, in key order. */
	public ArrayList<V> getValues(K start, K end) {
		// Returns an empty list here because subMap throws IllegalArgumentException when start is
		// after end.
		if (start.compareTo(end) > 0)
			return new ArrayList<V>();
		return flatten(m_map.subMap(start, true, end, true).values());
	}

	/** The values with keys from start upward. */
	public ArrayList<V> getTail(K start) {
		return flatten(m_map.tailMap(start, true).values());
	}

	/** The values with keys up to end, included. */
	public ArrayList<V> getHead(K end) {
		return flatten(m_map.headMap(end, true).values());
	}

	/**
	 * Counts values, not keys, walking every list each call.
	 */
	public int size() {
		int n = 0;
		for (ArrayList<V> l : m_map.values())
			n += l.size();
		return n;
	}

	public void print() {
		for (Map.Entry<K, ArrayList<V>> e : m_map.entrySet())
			System.out.println("  " + e.getKey() + ": " + e.getValue());
	}

	private ArrayList<V> flatten(Collection<ArrayList<V>> lists) {
		ArrayList<V> all = new ArrayList<V>();
		for (ArrayList<V> l : lists)
			all.addAll(l);
		return all;
	}
}
