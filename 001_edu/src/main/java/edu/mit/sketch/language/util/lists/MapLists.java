package edu.mit.sketch.language.util.lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * A map from each key to the list of values added under it, in the order added.
 */
public class MapLists<K, V> extends HashMap<K, ArrayList<V>> {
	private static final long serialVersionUID = 1L;

	public void add(K key, V value) {
		internalGetValue(key).add(value);
	}

	/** The values under key; an empty list if none were added. */
	public ArrayList<V> getValues(K key) {
		ArrayList<V> l = get(key);
		return l == null ? new ArrayList<V>() : l;
	}

	/** The lists of values, one per key. */
	public Collection<ArrayList<V>> valueSet() {
		return values();
	}

	/** The live list under key, created when the key is new. */
	protected ArrayList<V> internalGetValue(K key) {
		ArrayList<V> l = get(key);
		if (l == null) {
			l = new ArrayList<V>();
			put(key, l);
		}
		return l;
	}
}
