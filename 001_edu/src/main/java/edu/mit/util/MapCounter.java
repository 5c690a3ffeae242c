package edu.mit.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

/**
 * A map which keeps a count for each key.
 * @param <T> type to be counting
 */
public class MapCounter <T> {

    /**
     * Keys stay in the map after their count falls to 0, so size() still counts them and getMin
     * may return them.
     */
    private HashMap<T, Integer> m_map = new HashMap<T, Integer>();

    /**
     * Add one for that item.
     * @param key to use
     * @return count of key
     */
    public int increment(T key) {
        int count = getCount(key) + 1;
        m_map.put(key, count);
        return count;
    }

    /**
     * Decrement one for that item, never going below 0.
     * @param key item
     * @return count of key
     */
    public int decrement(T key) {
        // Decrementing an absent key stores 0 and so adds the key.
        int count = Math.max(0, getCount(key) - 1);
        m_map.put(key, count);
        return count;
    }

    /**
     * @param key to get
     * @return count of key, or 0 if not found
     */
    public int getCount(T key) {
        Integer count = m_map.get(key);
        if (count == null) {
            return 0;
        }
        return count;
    }

    /**
     * @return total number of elems in this map
     */
    public int getTotalCount() {
        int sum = 0;
        for (int count : m_map.values()) {
            sum += count;
        }
        return sum;
    }

    /**
     * @return number of unique items
     */
    public int size() {
        return m_map.size();
    }

    /**
     * @return most common key.
     */
    public T getMax() {
        // Counts are never negative, so starting at -1 makes the first key win. An empty map
        // returns null. On ties, HashMap iteration order decides.
        int max = -1;
        T maxItem = null;
        for (T item : m_map.keySet()) {
            int count = getCount(item);
            if (count > max) {
                maxItem = item;
                max = count;
            }
        }
        return maxItem;
    }

    /**
     * @return least common key
     */
    public T getMin() {
        // An empty map returns null. On ties, HashMap iteration order decides.
        int min = Integer.MAX_VALUE;
        T minItem = null;
        for (T item : m_map.keySet()) {
            int count = getCount(item);
            if (count < min) {
                minItem = item;
                min = count;
            }
        }
        return minItem;
    }

    @Override
    public String toString() {
        StringWriter theString = new StringWriter();
        PrintWriter out = new PrintWriter(theString);
        for (T key : m_map.keySet()) {
            // All entries go on one line: key padded to 15 characters, count to 5 digits.
            out.format("%15s %5d ", key, getCount(key));
        }
        return theString.toString();
    }
}
