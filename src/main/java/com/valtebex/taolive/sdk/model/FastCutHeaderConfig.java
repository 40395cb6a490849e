package com.valtebex.taolive.sdk.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A map kept in key order that holds at most maxSize entries: adding beyond that drops the
 * smallest keys. The chat pool keys messages by timestamp, so the oldest go first.
 */
public class FastCutHeaderConfig<K, V> {
    private final int maxSize;
    private final TreeMap<K, V> map;

    public FastCutHeaderConfig(int maxSize, Comparator comparator) {
        this.maxSize = maxSize;
        this.map = new TreeMap<K, V>(comparator);
    }

    public synchronized void put(K key, V value) {
        map.put(key, value);
        while (map.size() > maxSize) {
            map.pollFirstEntry();
        }
    }

    /** Up to count values whose keys come after key, in key order. */
    public synchronized ArrayList<V> get(K key, int count) {
        ArrayList<V> result = new ArrayList<V>();
        for (Map.Entry<K, V> entry : map.tailMap(key, false).entrySet()) {
            if (result.size() >= count) {
                break;
            }
            result.add(entry.getValue());
        }
        return result;
    }

    public synchronized int size() {
        return map.size();
    }

    public synchronized void clear() {
        map.clear();
    }
}
