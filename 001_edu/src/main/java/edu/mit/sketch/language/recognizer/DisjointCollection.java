/*
 * Groups keys into disjoint sets as links between them are added, much like union-find but with
 * explicit member lists. m_file maps each key to its bucket number, m_buckets maps each bucket
 * number to its keys, and m_shapes keeps the first value seen for each key.
 */
package edu.mit.sketch.language.recognizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DisjointCollection<K,V> {
    private HashMap<K,V> m_shapes = new HashMap<K,V>();
    private HashMap<K,Integer> m_file = new HashMap<K, Integer>();
    private HashMap<Integer,List<K>> m_buckets = new HashMap<Integer, List<K>>();
    /**
     * The last bucket number issued. Numbers start at 1 and are not reused after a merge removes a
     * bucket.
     */
    private int m_count = 0;
    
    public void addLink(K key1, V value1, K key2, V value2) {
        // A value is stored only the first time its key appears; later values for the same key are
        // ignored.
        if (!m_shapes.containsKey(key1)) m_shapes.put(key1, value1);
        if (!m_shapes.containsKey(key2)) m_shapes.put(key2, value2);
        
        int int1 = -1;
        if (m_file.containsKey(key1)) {
            int1 = m_file.get(key1);
        }
        int int2 = -1;
        if (m_file.containsKey(key2)) {
            int2 = m_file.get(key2);
        }
        
        //neither one is in file
        if (int1 == -1 && int2 == -1) {
            m_count++;
            m_file.put(key1, m_count);
            m_file.put(key2, m_count);
            
            List<K> l = new ArrayList<K>();
            l.add(key1); l.add(key2);
            m_buckets.put(m_count, l);
        } 
        //1 not in file
        else if (int1 == -1) {
            m_file.put(key1, int2);
            m_buckets.get(int2).add(key1);
        } 
        //2 not in file
        else if (int2 == -1) {
            m_file.put(key2, int1);
            m_buckets.get(int1).add(key2);
        } 
        //both in file
        else {
            // already in the same bucket
            if (int1 == int2) return;
            // merge bucket 2 into bucket 1
            else {
                // Every key of the second bucket is renumbered before the lists are joined, so
                // m_file and m_buckets stay in step. For example, linking a from {a,b} with c from
                // {c,d} leaves one bucket {a,b,c,d}.
                for (K shape : m_buckets.get(int2)) {
                    m_file.put(shape, int1);
                }
                m_buckets.get(int1).addAll(m_buckets.get(int2));
                m_buckets.remove(int2);
            }
        }
    }
    
    public List<K> getList(K key) {
        // A key that was never linked yields null.
        return m_buckets.get(m_file.get(key));
    }
    
    public V getValue(K key) {
        return m_shapes.get(key);
    }
}
