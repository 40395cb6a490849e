/*
 * A LinkedList-backed deque that holds at most capacity distinct items and evicts from the tail
 * when full. Both add methods first remove an equal existing item, then make room, then insert, so
 * re-adding an item moves it instead of duplicating it. Peeks return null instead of throwing when
 * the deque is empty or the index is out of range.
 */
package com.taobao.metrickit.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class BoundedDeque<T> {
    private final int capacity;
    private final LinkedList<T> items;

    public BoundedDeque(final int capacity) {
        this.capacity = capacity;
        this.items = new LinkedList<>();
    }

    public void addFirst(@NonNull final T item) {
        // Removing first matters: with [a,b,c] and capacity 3, addFirst(c) leaves [a,b], so
        // nothing is evicted and the result is [c,a,b].
        items.remove(item);
        evictOverflow();
        items.addFirst(item);
    }

    public void addLast(@NonNull final T item) {
        // Eviction also takes the tail here, so with [a,b,c] and capacity 3, addLast(d) yields
        // [a,b,d].
        items.remove(item);
        evictOverflow();
        items.addLast(item);
    }

    // drops the last element when the deque is full, making room for one more
    private void evictOverflow() {
        // Fires once size reaches capacity, so after the following insert the size is at most
        // capacity.
        if (size() > capacity - 1) {
            items.removeLast();
        }
    }

    @Nullable
    public T peekFirst() {
        try {
            return items.getFirst();
        } catch (NoSuchElementException e) {
            return null;
        }
    }

    @Nullable
    public T peekLast() {
        try {
            return items.getLast();
        } catch (NoSuchElementException ignored) {
            return null;
        }
    }

    @Nullable
    public T peekAt(final int index) {
        if (index < 0 || index >= size()) {
            return null;
        }
        return items.get(index);
    }

    public void clear() {
        items.clear();
    }

    public int size() {
        return items.size();
    }

    public int getCapacity() {
        return capacity;
    }

    public Iterator<T> iterator() {
        return items.iterator();
    }
}
