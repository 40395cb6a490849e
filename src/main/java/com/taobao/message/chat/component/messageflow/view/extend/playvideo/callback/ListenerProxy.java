/*
 * Fans one RecyclerView scroll listener and recycler listener out to many registered listeners, so
 * the proxy can be attached to a RecyclerView once while video parts add and remove their own.
 * Each callback walks its list by index, in registration order, and skips null entries. A listener
 * added twice is called twice.
 */
package com.taobao.message.chat.component.messageflow.view.extend.playvideo.callback;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ListenerProxy extends RecyclerView.OnScrollListener implements RecyclerView.RecyclerListener{
    /**
     * Recreated in addOnScrollListener if it is ever null; order here is dispatch order.
     */
    private List<RecyclerView.OnScrollListener> mOnScrollListeners = new ArrayList<RecyclerView.OnScrollListener>();
    private List<RecyclerView.RecyclerListener> mRecyclerListeners = new ArrayList<RecyclerView.RecyclerListener>();

    public void addOnScrollListener(RecyclerView.OnScrollListener recyclerViewOnScrollListener) {
        // Null scroll listeners are ignored rather than stored.
        if (recyclerViewOnScrollListener == null) {
            return;
        }

        if (mOnScrollListeners == null) {
            mOnScrollListeners = new ArrayList<RecyclerView.OnScrollListener>();
        }

        mOnScrollListeners.add(recyclerViewOnScrollListener);
    }

    public void removeOnScrollListener(RecyclerView.OnScrollListener recyclerViewOnScrollListener) {
        if (recyclerViewOnScrollListener == null) {
            return;
        }

        // List.remove(Object) drops only the first matching entry, so a listener added twice needs
        // two removals.
        mOnScrollListeners.remove(recyclerViewOnScrollListener);
    }

    public void setRecyclerListener(RecyclerView.RecyclerListener recyclerViewRecyclerListener) {
        // Despite its name this appends rather than replaces, and accepts null, which
        // onViewRecycled then skips.
        mRecyclerListeners.add(recyclerViewRecyclerListener);
    }

    public void removeRecyclerListener(RecyclerView.RecyclerListener recyclerViewRecyclerListener) {
        if (recyclerViewRecyclerListener == null) {
            return;
        }

        // Removes the first matching entry only.
        mRecyclerListeners.remove(recyclerViewRecyclerListener);
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The size is read once before the loop, and each listener gets the same RecyclerView and
        // new state.
        int size = mOnScrollListeners.size();
        for (int i = 0; i < size; i++) {
            RecyclerView.OnScrollListener onScrollListener = mOnScrollListeners.get(i);

            if (onScrollListener == null) {
                continue;
            }
            onScrollListener.onScrollStateChanged(recyclerView, newState);
        }
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Every listener gets the same dx and dy deltas, in registration order.
        int size = mOnScrollListeners.size();
        for (int i = 0; i < size; i++) {
            RecyclerView.OnScrollListener onScrollListener = mOnScrollListeners.get(i);
            if (onScrollListener == null) {
                continue;
            }
            onScrollListener.onScrolled(recyclerView, dx, dy);
        }

    }

    /**
     * Passes the recycled holder to each registered recycler listener.
     */
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        int size = mRecyclerListeners.size();
        for (int i = 0; i < size; i++) {
            RecyclerView.RecyclerListener recyclerListener = mRecyclerListeners.get(i);

            if (recyclerListener == null) {
                continue;
            }

            recyclerListener.onViewRecycled(holder);
        }
    }


}
