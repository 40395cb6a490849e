/*
 * Keeps elements in ascending comparator order and enforces the size cap in offer only: when full,
 * the lowest-ranked element is removed first, then the new one is inserted before the first
 * element ranking above it. With a null comparator, eviction removes the last element and
 * insertion appends. Inherited LinkedList methods such as add skip both the cap and the ordering.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.ListIterator;

public class CappedPriorityQueue<E> extends LinkedList<E> {
    private Comparator<? super E> mComparator;
    private int mMaxSize;

    public CappedPriorityQueue(int maxSize, Comparator<? super E> comparator) {
        this.mMaxSize = maxSize;
        this.mComparator = comparator;
    }

    @Override
    public boolean offer(E e) {
        if (size() >= mMaxSize) {
            E lowest = null;
            for (E current : this) {
                if (lowest == null) {
                    lowest = current;
                } else {
                    if (mComparator == null) {
                        lowest = current;
                        continue;
                    }
                    if (mComparator.compare(lowest, current) > 0) {
                        lowest = current;
                    }
                }
            }
            remove(lowest);
        }
        ListIterator<E> iterator = (ListIterator<E>) iterator();
        while (iterator.hasNext()) {
            E current = iterator.next();
            if (mComparator == null) {
                continue;
            }
            // Equal elements stay ahead of e, so ties keep arrival order. Example with natural
            // ints, cap 3 and [1,4,7]: offering 5 evicts 1, then inserts 5 before 7, giving
            // [4,5,7].
            if (mComparator.compare(current, e) > 0) {
                iterator.previous();
                break;
            }
        }
        iterator.add(e);
        return true;
    }
}
