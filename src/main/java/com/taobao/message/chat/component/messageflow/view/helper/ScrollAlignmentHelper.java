package com.taobao.message.chat.component.messageflow.view.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Scrolls the message list to an item and lines the item up as the page asks ("scrollToPosition"
 * param): "top" (or nothing) puts its top at the offset, "center" centres it, "bottom" puts its
 * bottom at the offset from the list's bottom.
 */
public class ScrollAlignmentHelper {
    public static final String ALIGNMENT_TOP = "top";
    public static final String ALIGNMENT_CENTER = "center";
    public static final String ALIGNMENT_BOTTOM = "bottom";

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private String alignment = ALIGNMENT_TOP;

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setScrollAlignment(String alignment) {
        this.alignment = alignment == null ? ALIGNMENT_TOP : alignment;
    }

    public void scrollToPositionWithOffset(final int position, final int offset) {
        if (layoutManager == null) {
            return;
        }
        layoutManager.scrollToPositionWithOffset(position, offset);
        if (recyclerView == null || ALIGNMENT_TOP.equals(alignment)) {
            return;
        }
        // The item's height is known only once it is laid out at its new place.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                View view = layoutManager.findViewByPosition(position);
                if (view == null) {
                    return;
                }
                int listHeight = recyclerView.getHeight();
                if (ALIGNMENT_CENTER.equals(alignment)) {
                    layoutManager.scrollToPositionWithOffset(position, (listHeight - view.getHeight()) / 2 + offset);
                } else if (ALIGNMENT_BOTTOM.equals(alignment)) {
                    layoutManager.scrollToPositionWithOffset(position, listHeight - view.getHeight() - offset);
                }
            }
        });
    }
}
