/*
 * Wraps whatever adapter is set in WrapAdapter, which puts the header views at the first positions
 * and shifts every other position by their count before handing it to the inner adapter. A scroll
 * listener added in the constructor calls loadMore, and the flags mLoading and mDataEnd decide
 * whether the listener is told; onLoadComplete and setDataEnd reset them.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that asks for its next page: when it is scrolled to its last item it tells its
 * OnRefreshListener onLoadMore once, and asks again only after onLoadComplete, until setDataEnd
 * says there is no more. Header views added with addHeaderView stand above the adapter's items;
 * the notify calls take the adapter's own positions.
 */
public class LoadMoreRecylerView extends RecyclerView {
    /**
     * Header view types are this base plus the header's index, e.g. the third header is base + 2;
     * the inner adapter's view types must stay outside that range or onCreateViewHolder takes them
     * for headers.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE / 2;

    private final List<View> mHeaders = new ArrayList<>();
    private Adapter mInner;
    private WrapAdapter mWrap;
    private OnRefreshListener mOnRefreshListener;
    private boolean mLoading;
    private boolean mDataEnd;

    public LoadMoreRecylerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecylerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecylerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Fires only on a downward scroll that can go no further; the zero-offset calls
                // RecyclerView makes after layout, and upward scrolls, are skipped.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void addHeaderView(View header) {
        mHeaders.add(header);
        if (mWrap != null) {
            // Rebinding through the wrapper shifts every inner position by one more.
            mWrap.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mInner = adapter;
        // A null adapter clears the wrapper too, so the notify methods then do nothing.
        mWrap = adapter == null ? null : new WrapAdapter();
        super.setAdapter(mWrap);
    }

    /** The page asked for has come in (or failed): the next scroll to the end may ask again. */
    public void onLoadComplete() {
        mLoading = false;
        // Also lifts an earlier setDataEnd, so loading can start again.
        mDataEnd = false;
    }

    /** There are no more pages: scrolling to the end asks for none. */
    public void setDataEnd() {
        mDataEnd = true;
        mLoading = false;
    }

    public void notifyDataSetChanged() {
        if (mWrap != null) {
            mWrap.notifyDataSetChanged();
        }
    }

    public void notifyItemChanged(int position) {
        if (mWrap != null) {
            // Offset by the headers: with 2 headers, inner position 3 is wrapper position 5.
            mWrap.notifyItemChanged(position + mHeaders.size());
        }
    }

    public void notifyItemRemoved(int position) {
        if (mWrap != null) {
            mWrap.notifyItemRemoved(position + mHeaders.size());
        }
    }

    private void loadMore() {
        if (mLoading || mDataEnd || mOnRefreshListener == null) {
            return;
        }
        // Set before calling out, so further scroll events during the request do not ask again
        // until onLoadComplete or setDataEnd.
        mLoading = true;
        mOnRefreshListener.onLoadMore();
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            if (position < mHeaders.size()) {
                return TYPE_HEADER_BASE + position;
            }
            return mInner.getItemViewType(position - mHeaders.size());
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int header = viewType - TYPE_HEADER_BASE;
            if (header >= 0 && header < mHeaders.size()) {
                View view = mHeaders.get(header);
                // A view can have only one parent; detaching it first lets a new holder take the
                // header when its holder is created again.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                FrameLayout holder = new FrameLayout(parent.getContext());
                holder.addView(view);
                return new ViewHolder(holder) {
                };
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Header holders need no binding, since their views are already in place.
            if (position >= mHeaders.size()) {
                mInner.onBindViewHolder(holder, position - mHeaders.size());
            }
        }

        @Override
        public int getItemCount() {
            // Relies on mInner being set, which holds because the wrapper exists only for a
            // non-null adapter.
            return mHeaders.size() + mInner.getItemCount();
        }
    }
}
