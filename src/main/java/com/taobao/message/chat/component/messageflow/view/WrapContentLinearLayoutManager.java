package com.taobao.message.chat.component.messageflow.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.taobao.message.kit.util.MessageLog;

/**
 * A LinearLayoutManager that survives a layout pass run against data that changed without a
 * notify (RecyclerView's "Inconsistency detected" IndexOutOfBoundsException): the pass is
 * dropped and logged, and the next notify lays the list out again.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            MessageLog.e("WrapContentLinearLayoutManager", e.toString());
        }
    }
}
