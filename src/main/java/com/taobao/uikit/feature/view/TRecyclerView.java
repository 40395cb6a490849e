/*
 * Wraps the adapter that a caller sets, first in each adapter-wrapping feature in the order the
 * features were added, then in a HeaderViewAdapter that puts the header views before the items and
 * the footer views after them. The header, footer and feature lists are held by this view and read
 * by the wrapper on every query, so adding or removing a header needs only a full notify. Taps and
 * long presses go to a GestureDetector that watches touches without taking them and turns them
 * into listener calls for the child under the finger.
 */
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.uikit.feature.callback.RecyclerAdapterCallback;
import com.taobao.uikit.feature.features.AbsFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * The uikit's RecyclerView: header and footer views around the adapter's items, item click and
 * long-click listeners, and features (such as DragToRefreshFeature) added to it.
 *
 * Positions given to the item listeners, and the positions that adapters notify, count the header
 * views: the adapter's items start at getHeaderViewsCount().
 */
public class TRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(TRecyclerView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(TRecyclerView parent, View view, int position, long id);
    }

    private final List<View> mHeaders = new ArrayList<>();
    // Each header view keeps its own view type, whatever its index among the headers.
    private final List<View> mHeaderTypes = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();
    private final List<View> mFooterTypes = new ArrayList<>();
    private final List<AbsFeature<? super RecyclerView>> mFeatures = new ArrayList<>();
    /**
     * The adapter as the caller set it, kept so that a feature added later can rewrap it and
     * getAdapter can return it.
     */
    private Adapter mAdapter;
    /**
     * The adapter that RecyclerView is actually given. It is null while no adapter is set, and
     * header and footer changes then only update the lists.
     */
    private HeaderViewAdapter mWrapper;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private GestureDetector mGestureDetector;

    public TRecyclerView(Context context) {
        this(context, null);
    }

    public TRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The position reported comes from getChildAdapterPosition, so it counts the
                // header views, and a tap on a header reports a position below
                // getHeaderViewsCount().
                View child = findChildViewUnder(e.getX(), e.getY());
                if (child == null || mOnItemClickListener == null) {
                    return false;
                }
                int position = getChildAdapterPosition(child);
                // A child whose adapter position is not known, such as one being removed, has
                // NO_POSITION, and the tap is then dropped.
                if (position == NO_POSITION) {
                    return false;
                }
                // Plays the standard click sound for the item, as a view click would.
                child.playSoundEffect(android.view.SoundEffectConstants.CLICK);
                mOnItemClickListener.onItemClick(TRecyclerView.this, child, position, getChildItemId(child));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = findChildViewUnder(e.getX(), e.getY());
                if (child == null || mOnItemLongClickListener == null) {
                    return;
                }
                int position = getChildAdapterPosition(child);
                if (position != NO_POSITION) {
                    mOnItemLongClickListener.onItemLongClick(TRecyclerView.this, child, position, getChildItemId(child));
                }
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // The detector is fed only while a listener is set. Returning false lets every
                // touch go on to the children and to scrolling.
                if (mOnItemClickListener != null || mOnItemLongClickListener != null) {
                    mGestureDetector.onTouchEvent(e);
                }
                return false;
            }
        });
    }

    public void addFeature(AbsFeature<? super RecyclerView> feature) {
        if (feature == null || mFeatures.contains(feature)) {
            return;
        }
        mFeatures.add(feature);
        feature.setHost(this);
        // Only adapter-wrapping features change the chain of adapters, so only they force a rewrap
        // of the adapter that is already set.
        if (feature instanceof RecyclerAdapterCallback && mAdapter != null) {
            setAdapter(mAdapter);
        }
    }

    public void clearFeatures() {
        // The hosts are cleared on a copy, after the list is emptied, so the loop does not depend
        // on what setHost(null) does to this view.
        List<AbsFeature<? super RecyclerView>> features = new ArrayList<>(mFeatures);
        mFeatures.clear();
        for (AbsFeature<? super RecyclerView> feature : features) {
            feature.setHost(null);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        if (adapter == null) {
            mWrapper = null;
            super.setAdapter(null);
            return;
        }
        Adapter inner = adapter;
        // Features wrap in the order they were added, so the first one added is innermost and the
        // last one sits just inside the header wrapper.
        for (AbsFeature<? super RecyclerView> feature : mFeatures) {
            if (feature instanceof RecyclerAdapterCallback) {
                inner = ((RecyclerAdapterCallback) feature).wrapAdapter(inner);
            }
        }
        // The wrapper takes its stable-id setting from the outermost feature adapter, or from the
        // caller's adapter when no feature wraps it.
        mWrapper = new HeaderViewAdapter(inner);
        super.setAdapter(mWrapper);
    }

    /** The adapter that was set, without the header and footer views. */
    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    public void addHeaderView(View view) {
        if (view != null && !mHeaders.contains(view)) {
            mHeaders.add(view);
            if (mWrapper != null) {
                // Every item shifts down by one position, so the whole set is notified rather than
                // a single insert.
                mWrapper.notifyDataSetChanged();
            }
        }
    }

    /** Puts the header at index among the headers (0 is the top). */
    public void addHeaderView(int index, View view) {
        if (view != null && !mHeaders.contains(view)) {
            // An index above the current header count makes ArrayList throw
            // IndexOutOfBoundsException.
            mHeaders.add(index, view);
            if (mWrapper != null) {
                mWrapper.notifyDataSetChanged();
            }
        }
    }

    public boolean removeHeaderView(View view) {
        boolean removed = mHeaders.remove(view);
        if (removed && mWrapper != null) {
            mWrapper.notifyDataSetChanged();
        }
        return removed;
    }

    public void addFooterView(View view) {
        if (view != null && !mFooters.contains(view)) {
            mFooters.add(view);
            if (mWrapper != null) {
                mWrapper.notifyDataSetChanged();
            }
        }
    }

    /** Puts the footer at index among the footers (0 is the first below the items). */
    public void addFooterView(int index, View view) {
        if (view != null && !mFooters.contains(view)) {
            mFooters.add(index, view);
            if (mWrapper != null) {
                mWrapper.notifyDataSetChanged();
            }
        }
    }

    public boolean removeFooterView(View view) {
        boolean removed = mFooters.remove(view);
        if (removed && mWrapper != null) {
            mWrapper.notifyDataSetChanged();
        }
        return removed;
    }

    public int getHeaderViewsCount() {
        return mHeaders.size();
    }

    public int getFooterViewsCount() {
        return mFooters.size();
    }

    /** The adapter's items, without the header and footer views. */
    public int getItemCount() {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    /** Headers, items and footers together. */
    public int getTotalCount() {
        // With no adapter set there is no wrapper, and only the header and footer views are
        // counted.
        return mWrapper == null ? mHeaders.size() + mFooters.size() : mWrapper.getItemCount();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    /**
     * Header types start at -1073741824 and footer types at -536870912, so the two ranges would
     * meet only after 536870912 headers. The item adapter's own view types must not fall in the
     * used part of either range, or onCreateViewHolder takes them for fixed views.
     */
    private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE / 2;
    private static final int FOOTER_TYPE_BASE = Integer.MIN_VALUE / 4;

    /**
     * Holds a header or footer view as it is; binding and the window and recycle callbacks skip
     * it, so the item adapter never sees one.
     */
    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** Puts the header views before and the footer views after the items of the adapter. */
    /** The adapter the view is given: the header and footer views around the item adapter. */
    public class HeaderViewAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> mInner;

        @SuppressWarnings("unchecked")
        HeaderViewAdapter(Adapter inner) {
            mInner = inner;
            // Set here, before the wrapper is given to RecyclerView and has observers, while
            // changing stable ids is still allowed.
            setHasStableIds(inner.hasStableIds());
        }

        /** The item adapter inside the header and footer views. */
        public Adapter getWrappedAdapter() {
            return mInner;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Without this observer the wrapper would not learn of the item adapter's own notify
            // calls.
            mInner.registerAdapterDataObserver(mInnerObserver);
        }

        /** A wrapper that setAdapter replaced stops listening to the item adapter. */
        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            mInner.unregisterAdapterDataObserver(mInnerObserver);
        }

        // The item adapter's changes are passed on with its positions as they are.
        private final AdapterDataObserver mInnerObserver = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // Moves are passed on as a full change, so a move is not animated as one.
                    notifyDataSetChanged();
                }
            };

        @Override
        public int getItemCount() {
            // For example, 2 headers, 3 items and 1 footer give 6 positions: 0-1 are headers, 2-4
            // are items and 5 is the footer.
            return mHeaders.size() + mInner.getItemCount() + mFooters.size();
        }

        @Override
        public int getItemViewType(int position) {
            int headers = mHeaders.size();
            if (position < headers) {
                // If headers A and B are seen first, A gets HEADER_TYPE_BASE and B gets
                // HEADER_TYPE_BASE + 1; a header C added later at index 0 gets + 2, and A and B
                // keep their types.
                return HEADER_TYPE_BASE + typeOf(mHeaderTypes, mHeaders.get(position));
            }
            int items = mInner.getItemCount();
            if (position < headers + items) {
                // Item positions are shifted back by the header count: with 2 headers, position 4
                // asks the item adapter for its item 2.
                return mInner.getItemViewType(position - headers);
            }
            // With 2 headers and 3 items, position 5 is footer index 0.
            return FOOTER_TYPE_BASE + typeOf(mFooterTypes, mFooters.get(position - headers - items));
        }

        /** The view's index in types, where a view seen for the first time is appended. */
        private int typeOf(List<View> types, View view) {
            int type = types.indexOf(view);
            if (type < 0) {
                type = types.size();
                // Nothing is ever removed from a type list, so a removed header keeps its slot and
                // gets the same type if it is added again.
                types.add(view);
            }
            return type;
        }

        @Override
        public long getItemId(int position) {
            int headers = mHeaders.size();
            int inner = position - headers;
            if (inner >= 0 && inner < mInner.getItemCount()) {
                return mInner.getItemId(inner);
            }
            // Header and footer positions report NO_ID.
            return NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= HEADER_TYPE_BASE && viewType < HEADER_TYPE_BASE + mHeaderTypes.size()) {
                // The offset from the base is the view's index in the type list that typeOf
                // filled.
                return new FixedViewHolder(detach(mHeaderTypes.get(viewType - HEADER_TYPE_BASE)));
            }
            if (viewType >= FOOTER_TYPE_BASE && viewType < FOOTER_TYPE_BASE + mFooterTypes.size()) {
                return new FixedViewHolder(detach(mFooterTypes.get(viewType - FOOTER_TYPE_BASE)));
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        private View detach(View view) {
            // A view can have only one parent, so it leaves any earlier parent before RecyclerView
            // adds it.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // A view built in code may have no layout params; it then gets the full width and its
            // own height.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            }
            return view;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder instanceof FixedViewHolder) {
                // A fixed view is complete when it is created, so there is nothing to bind.
                return;
            }
            mInner.onBindViewHolder(holder, position - mHeaders.size());
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            // Only holders that the item adapter created are handed back to it.
            if (!(holder instanceof FixedViewHolder)) {
                mInner.onViewRecycled(holder);
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                mInner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                mInner.onViewDetachedFromWindow(holder);
            }
        }
    }
}
