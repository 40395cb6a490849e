package com.taobao.pelrerix_opensdk.widget.timepick.views;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/*
 * Recycles views outside of wheel
 *
 */
public class ViewRecycler {
    // References to cached and trash views
    private List<View> cachedViews;
    private List<View> trashViews;
    private WheelView wheel;

    /**
     * Constructor
     */
    public ViewRecycler(WheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * Recycles invisible views
     *
     * @param prevIndex  the index of first visible view
     * @param preStat prestat for views
     */
    public int recycleInvisible(LinearLayout linearLayout, int prevIndex, BasePreStat preStat) {
        // index is the item index of child i. It advances on every pass, but i advances only when
        // a child is kept, because removeViewAt shifts the later children down into slot i.
        int index = prevIndex;
        for (int i = 0; i < linearLayout.getChildCount(); ) {
            if (!preStat.shouldKeep(index)) {
                recycleView(linearLayout.getChildAt(i), index);
                linearLayout.removeViewAt(i);
                // Only removals at the head move the first visible index. For example, with
                // prevIndex 5 and children for 5, 6 and 7, if 5 and 6 are dropped, this returns 7.
                if (i == 0) { // first item
                    prevIndex++;
                }
            } else { // item is visible
                i++; // go to next item
            }
            index++;
        }
        return prevIndex;
    }

    /**
     * Gets cached view for being used as item view
     *
     * @return the cached view
     */
    public View getCachedView() {
        return pollView(cachedViews);
    }

    /**
     * Gets trash view for being used as item or empty view
     *
     * @return the recycled view
     */
    public View getTrashView() {
        return pollView(trashViews);
    }

    /**
     * Clears all views
     */
    public void clearAll() {
        if (cachedViews != null) {
            cachedViews.clear();
        }
        if (trashViews != null) {
            trashViews.clear();
        }
    }

    /**
     * Adds view to list
     *
     * @param view the view to be added
     * @param list the list of views
     * @return new list
     */
    private List<View> addToList(View view, List<View> list) {
        // Lists are created lazily, so both fields stay null until the first recycle, and callers
        // must store the returned list.
        if (list == null) {
            list = new LinkedList<View>();
        }
        list.add(view);
        return list;
    }

    /**
     * Recycles view by putting to specified list
     *
     * @param view  the view to recycle
     * @param index index of the view
     */
    private void recycleView(View view, int index) {
        int count = wheel.getViewAdapter().getItemsCount();

        // Out-of-range indices are treated as empty padding only on a non-cyclic wheel. A cyclic
        // wheel keeps every recycled view as an item view.
        if ((index < 0 || index >= count) && !wheel.isCyclic()) {
            // empty view, add it to trash views
            trashViews = addToList(view, trashViews);
        } else {
            // add view to cached views
            cachedViews = addToList(view, cachedViews);
        }
    }

    /**
     * Gets view from specified list
     *
     * @param list the list to get view from
     * @return the first view from list
     */
    private View pollView(List<View> list) {
        // Views come back in the order they were recycled. This returns null when none of that
        // kind is held.
        if (list != null && list.size() > 0) {
            View view = list.get(0);
            list.remove(0);
            return view;
        }
        return null;
    }

}
