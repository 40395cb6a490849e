/*
 * Sets per-item spacing for a two-column grid. Each item gets the edge spacing on its outer side
 * and the inner spacing on the side facing the other column. When the provider reports a header,
 * position 0 gets no top, left or right offset, and the first row after it uses the header top
 * spacing. All other rows use the normal top spacing.
 */
package com.taobao.taolive.room.ui.morelive;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TaoMoreLiveHeaderDecoration extends RecyclerView.ItemDecoration {
    /**
     * Span count passed to the lookup; it must match the grid's real span count or group and span
     * indexes will not line up with the layout.
     */
    private static final int MAX_SPAN = 2;
    private int mEdge;
    private int mInner;
    private int mTop;
    private int mHeaderTop;
    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup;
    private IHeaderProvider mHeaderProvider;

    public TaoMoreLiveHeaderDecoration(int edge, int inner, int top, int headerTop, GridLayoutManager.SpanSizeLookup lookup,
                                       IHeaderProvider headerProvider) {
        mEdge = edge;
        mInner = inner;
        mTop = top;
        mHeaderTop = headerTop;
        mSpanSizeLookup = lookup;
        mHeaderProvider = headerProvider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Asked on every offset pass, so the header state can change between layouts.
        if (mHeaderProvider.haveHeader()) {
            // Example: a full-width header at position 0 is group 0, and positions 1 and 2 sharing
            // the next row are group 1.
            int spanGroupIndex = mSpanSizeLookup.getSpanGroupIndex(position, MAX_SPAN);
            if (position == 0) {
                outRect.top = 0;
                outRect.left = 0;
                outRect.right = 0;
            } else {
                if (isFirstSpan(position, spanGroupIndex)) {
                    outRect.top = mHeaderTop;
                    // A span index of 1 means the right column, so its outer right side gets the
                    // edge spacing.
                    if (mSpanSizeLookup.getSpanIndex(position, MAX_SPAN) != 0) {
                        outRect.left = mInner;
                        outRect.right = mEdge;
                    } else {
                        outRect.left = mEdge;
                        outRect.right = mInner;
                    }
                } else {
                    outRect.top = mTop;
                    if (mSpanSizeLookup.getSpanIndex(position, MAX_SPAN) == 0) {
                        outRect.left = mEdge;
                        outRect.right = mInner;
                    } else {
                        outRect.left = mInner;
                        outRect.right = mEdge;
                    }
                }
            }
        } else {
            // With no header, every row including the first uses the normal top spacing.
            int spanIndex = mSpanSizeLookup.getSpanIndex(position, MAX_SPAN);
            outRect.top = mTop;
            if (spanIndex == 0) {
                outRect.left = mEdge;
                outRect.right = mInner;
            } else {
                outRect.left = mInner;
                outRect.right = mEdge;
            }
        }
    }

    /**
     * True only for positions 1 or 2 inside span group 1. If position 1 spans both columns,
     * position 2 lands in group 2 and gets the normal top spacing.
     */
    private boolean isFirstSpan(int position, int spanGroupIndex) {
        return (1 == position || 2 == position) && 1 == spanGroupIndex;
    }

    public interface IHeaderProvider {
        boolean haveHeader();
    }
}
