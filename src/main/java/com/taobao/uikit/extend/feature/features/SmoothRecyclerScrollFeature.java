/*
 * Wraps a RecyclerView's adapter so that rows bound during a fast fling have their TUrlImageView
 * loads paused, and resumes the images of the shown rows when the fling slows near its stop, is
 * caught by a finger, or ends. wrapAdapter installs both the scroll listener and the wrapper. The
 * wrapper's bind picks pause or resume from the host's scroll state and the shared isCloseToStop
 * flag. The listener sets that flag once per fling and clears it at idle. setHost must run before
 * wrapAdapter, since both read getHost().
 */
package com.taobao.uikit.extend.feature.features;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.callback.RecyclerAdapterCallback;
import com.taobao.uikit.feature.features.AbsFeature;

/**
 * Keeps a list smooth while it flings: images of the rows bound during a fast fling are paused,
 * and the images of the shown rows are resumed once the fling slows near its stop, is caught by a
 * finger, or ends.
 */
public class SmoothRecyclerScrollFeature extends AbsFeature<RecyclerView> implements RecyclerAdapterCallback {
    private boolean isCloseToStop = false;
    /**
     * Vertical pixels per scroll frame at or below which a settling fling counts as nearly
     * stopped; 40 until a host is set.
     */
    private int stopScrollSnap = 40;

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
    }

    @Override
    public void setHost(RecyclerView host) {
        super.setHost(host);
        // Three times the platform overfling distance, e.g. an overfling of 6 px gives 18 px.
        stopScrollSnap = ViewConfiguration.get(host.getContext()).getScaledOverflingDistance() * 3;
    }

    @Override
    public RecyclerView.Adapter wrapAdapter(RecyclerView.Adapter adapter) {
        getHost().addOnScrollListener(mInnerScrollListener);
        // A null or already wrapped adapter is returned unchanged, so wrapping twice never nests
        // wrappers.
        if (adapter != null && !(adapter instanceof SmoothAdapter)) {
            return new SmoothAdapter(adapter);
        }
        return adapter;
    }

    private final RecyclerView.OnScrollListener mInnerScrollListener = new RecyclerView.OnScrollListener() {
        private int mLastScrollState = RecyclerView.SCROLL_STATE_IDLE;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only the first slow settling frame of a fling acts, e.g. dy 15 with a snap of 18;
            // the flag blocks repeats until idle.
            if (Math.abs(dy) <= stopScrollSnap && !isCloseToStop && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                isCloseToStop = true;
                resumeChildren(recyclerView);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // A drag straight after settling means a finger caught the fling. A drag from idle
            // needs no resume, since binds outside settling never pause.
            if (newState == RecyclerView.SCROLL_STATE_IDLE || (newState == RecyclerView.SCROLL_STATE_DRAGGING && mLastScrollState == RecyclerView.SCROLL_STATE_SETTLING)) {
                resumeChildren(recyclerView);
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Cleared only at idle, so the next fling pauses new rows again.
                isCloseToStop = false;
            }
            mLastScrollState = newState;
        }
    };

    private void resumeChildren(RecyclerView recyclerView) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            setImagesPaused(recyclerView.getChildAt(i), false);
        }
    }

    /**
     * Walks the view tree depth first and acts on TUrlImageView leaves only.
     */
    private static void setImagesPaused(View view, boolean pause) {
        if (view instanceof TUrlImageView) {
            if (pause) {
                ((TUrlImageView) view).pause();
            } else {
                ((TUrlImageView) view).resume();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setImagesPaused(group.getChildAt(i), pause);
            }
        }
    }

    class SmoothAdapter extends RecyclerView.Adapter {
        private final RecyclerView.Adapter mDelegateAdapter;

        SmoothAdapter(RecyclerView.Adapter baseAdapter) {
            mDelegateAdapter = baseAdapter;
            // Copies the delegate's stable-ids flag. Ids themselves come from the delegate's
            // getItemId.
            super.setHasStableIds(baseAdapter.hasStableIds());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return mDelegateAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Set before the delegate binds, so a URL it sets on a paused view is held until
            // resume. Rows bound outside a fast fling are resumed, which loads any URL held
            // earlier.
            setImagesPaused(holder.itemView, getHost().getScrollState() == RecyclerView.SCROLL_STATE_SETTLING && !isCloseToStop);
            mDelegateAdapter.onBindViewHolder(holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            return mDelegateAdapter.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return mDelegateAdapter.getItemId(position);
        }

        @Override
        public int getItemCount() {
            return mDelegateAdapter.getItemCount();
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            mDelegateAdapter.onViewRecycled(holder);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            mDelegateAdapter.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            mDelegateAdapter.onViewDetachedFromWindow(holder);
        }

        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            // Observers go to the delegate, so its notify calls reach the RecyclerView directly.
            mDelegateAdapter.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            mDelegateAdapter.unregisterAdapterDataObserver(observer);
        }
    }
}
