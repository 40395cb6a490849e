/*
 * Reports the edges from canScrollVertically: -1 asks about scrolling towards the start and 1
 * towards the end. Clearing the enable flag makes both methods report false.
 */
package com.taobao.message.uikit.widget.overscroll.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Over-scroll adapter of a vertical RecyclerView; setEnable(false) turns the bounce off. */
public class RecyclerViewOverScrollDecorAdapter implements IOverScrollDecoratorAdapter {
    private final RecyclerView recyclerView;
    private boolean enable = true;

    public RecyclerViewOverScrollDecorAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public View getView() {
        return recyclerView;
    }

    @Override
    public boolean isInAbsoluteStart() {
        // With enable false, no edge is reported, so no new over-scroll begins. A translation
        // already set still follows the finger until it returns to 0.
        return enable && !recyclerView.canScrollVertically(-1);
    }

    @Override
    public boolean isInAbsoluteEnd() {
        return enable && !recyclerView.canScrollVertically(1);
    }
}
