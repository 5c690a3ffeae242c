/*
 * Adds a value under a key, but skips it when that key's values already contain it.
 */
package edu.mit.sketch.language.util.lists;

import java.util.List;

public class MapSets<K, V> extends MapLists<K, V>{

	@Override
	public void add(K key, V value) {
		if (this.containsKey(key)) {
			List<V> v = (List<V>) getValues(key);
			if (v.contains(value))
				return;
		}
		internalGetValue(key).add(value);
	}
}
