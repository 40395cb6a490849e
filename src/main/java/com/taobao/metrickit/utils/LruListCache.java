/*
 * Keeps a bounded, ordered list where re-inserting an element moves it to the front or back, and
 * the tail element is evicted when the list is full. Reads return null rather than throwing for an
 * empty list or an out-of-range index.
 */
package com.taobao.metrickit.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class LruListCache<T> {
    private final int capacity;
    private final LinkedList<T> cache;

    public LruListCache(int capacity) {
        this.capacity = capacity;
        this.cache = new LinkedList<>();
    }

    public void put(@NonNull T element) {
        // Removing first drops a duplicate, so re-putting an element at capacity evicts nothing
        // else; e.g. capacity 3 holding [a,b,c], put(b) gives [b,a,c].
        cache.remove(element);
        removeLeastVisitElement();
        cache.addFirst(element);
    }

    public void putLast(@NonNull T element) {
        cache.remove(element);
        removeLeastVisitElement();
        cache.addLast(element);
    }

    private void removeLeastVisitElement() {
        // Evicts when size has reached capacity, making room for the one element about to be
        // added.
        if (size() > capacity -1) {
            cache.removeLast();
        }
    }

    @Nullable
    public T getFirst() {
        try {
            return cache.getFirst();
        } catch (NoSuchElementException e) {
            return null;
        }
    }

    @Nullable
    public T getLast() {
        try {
            return cache.getLast();
        } catch (NoSuchElementException e) {
            return null;
        }
    }

    @Nullable
    public T get(int idx) {
        if (idx >= 0 && idx < size()) {
            return cache.get(idx);
        } else {
            return null;
        }
    }

    public void clear() {
        cache.clear();
    }

    public int size() {
        return cache.size();
    }

    public int getCapacity() {
        return capacity;
    }

    public Iterator<T> iterator() {
        return cache.iterator();
    }
}
