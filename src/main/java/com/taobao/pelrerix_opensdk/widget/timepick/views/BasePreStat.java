package com.taobao.pelrerix_opensdk.widget.timepick.views;

/**
 * The range of item indexes a wheel keeps views for: count items from first. ViewRecycler
 * recycles the views whose index falls outside it.
 */
public class BasePreStat {
    private final int first;
    private final int count;

    public BasePreStat(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        return first + count - 1;
    }

    public int getCount() {
        return count;
    }

    /** Whether the item at index lies in this range. */
    public boolean shouldKeep(int index) {
        return index >= getFirst() && index <= getLast();
    }
}
