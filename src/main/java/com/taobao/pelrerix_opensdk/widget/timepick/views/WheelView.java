/*
 * Vertical picker wheel built on one off-screen LinearLayout of item views, drawn through a
 * translated canvas rather than added as children. WheelScroller reports distances to onScrollBy,
 * and doScroll adds them to scrollingOffset, turning each whole item height into a change of
 * currentItem. When scrolling stops, onJustify settles the offset. onDraw rebuilds the layout
 * around currentItem, reusing views through the ViewRecycler, and shifts it so the current row
 * sits in the middle. currentItem, firstItem, scrollingOffset and the cached itemHeight are shared
 * by these paths, and changing, scrolling and click listeners are told as they occur.
 */
package com.taobao.pelrerix_opensdk.widget.timepick.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.pelrerix_opensdk.widget.timepick.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮: a vertical wheel of the items of a WheelViewAdapter with the current item in the middle.
 * WheelScroller turns touches and flings into scrolling, and ViewRecycler keeps the item views
 * that scroll out of sight for reuse.
 */
public class WheelView extends View {
    /**
     * Rows shown. It also sets the default row height (view height divided by it) and the measured
     * height (a row's height times it).
     */
    private static final int DEF_VISIBLE_ITEMS = 5;

    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Cached height of one row; 0 means it is not known yet and getItemHeight works it out again.
     */
    private int itemHeight = 0;
    private boolean isCyclic = false;

    private WheelViewAdapter viewAdapter;
    private WheelScroller scroller;
    private boolean isScrollingPerformed;
    // Distance the items are drawn off their resting place; positive moves toward the first item
    private int scrollingOffset;

    // Views of the items from firstItem on, top to bottom
    private LinearLayout itemsLayout;
    /**
     * Adapter index of the layout's first child. It can be negative or past the end, where a
     * non-cyclic wheel shows empty items.
     */
    private int firstItem;
    private final ViewRecycler recycle = new ViewRecycler(this);

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();
    private final List<OnWheelClickedListener> clickingListeners = new LinkedList<>();

    /**
     * A content change keeps the recycled views; an invalidated data set drops them and the cached
     * height.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    public WheelView(Context context) {
        super(context);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    private void initData(Context context) {
        scroller = new WheelScroller(context, new WheelScroller.ScrollListener() {
            @Override
            public void onScrollBy(int distance) {
                // doScroll turns the distance into item changes first, so the clamp below only
                // limits the leftover offset.
                doScroll(distance);
                // Never drawn more than the wheel's height off
                int height = getHeight();
                if (scrollingOffset > height) {
                    scrollingOffset = height;
                    scroller.stopScroll();
                } else if (scrollingOffset < -height) {
                    scrollingOffset = -height;
                    scroller.stopScroll();
                }
            }

            @Override
            public void onScrollStart() {
                isScrollingPerformed = true;
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(WheelView.this);
                }
            }

            @Override
            public void onScrollEnd() {
                if (isScrollingPerformed) {
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(WheelView.this);
                    }
                    isScrollingPerformed = false;
                }
                // Whatever offset is left when scrolling ends is dropped, and the wheel is drawn
                // at rest on currentItem.
                scrollingOffset = 0;
                invalidate();
            }

            @Override
            public void onJustify() {
                // Settles on the nearest item, or back on the end item of a non-cyclic wheel
                int offset = scrollingOffset;
                int height = getItemHeight();
                int count = viewAdapter != null ? viewAdapter.getItemsCount() : 0;
                // With rows 40 px high, an offset of 25 passes 20, so the wheel settles on the
                // neighbouring item and startScroll gets -15; an offset of 15 is handed on as 15.
                // On a non-cyclic wheel at its first or last item, the offset is handed on whole.
                if (offset > height / 2 && (isCyclic || currentItem > 0)) {
                    offset -= height;
                } else if (offset < -height / 2 && (isCyclic || currentItem < count - 1)) {
                    offset += height;
                }
                // Offsets at or below WheelScroller.MIN_DELTA_FOR_SCROLLING start no scroll.
                if (Math.abs(offset) > WheelScroller.MIN_DELTA_FOR_SCROLLING) {
                    scroller.startScroll(offset, 0);
                }
            }
        });
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            // The old adapter's observer is removed so that adapter can no longer invalidate this
            // wheel. The caches are cleared because the views were built by the old adapter.
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        invalidateWheel(true);
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidateWheel(false);
    }

    public void setVisibleItems(int count) {
        // No invalidate here; the new count takes effect at the next measure or draw.
        visibleItems = count;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // The new item is drawn at rest. A non-cyclic index outside the items is ignored, and then
        // the offset is still zeroed.
        scrollingOffset = 0;
        changeCurrentItem(index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void removeClickingListener(OnWheelClickedListener listener) {
        clickingListeners.remove(listener);
    }

    /** Drops the item views; with clearCaches the recycled ones and the item height go too. */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            recycle.clearAll();
            if (itemsLayout != null) {
                itemsLayout.removeAllViews();
            }
            itemHeight = 0;
            scrollingOffset = 0;
        } else if (itemsLayout != null) {
            // An empty range (getLast() is first - 1), so the range keeps no index.
            recycle.recycleInvisible(itemsLayout, firstItem, new BasePreStat(0, 0));
        }
        invalidate();
    }

    private void changeCurrentItem(int index) {
        // With no adapter or no items, the current item is left as it is.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // The index wraps into range, including negatives: with 12 items, -1 becomes 11 and 13
            // becomes 1.
            index = ((index % count) + count) % count;
        }
        // Listeners hear only a real change, but the wheel is redrawn either way.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    private void doScroll(int delta) {
        scrollingOffset += delta;
        int height = getItemHeight();
        if (height == 0 || viewAdapter == null) {
            invalidate();
            return;
        }
        // Division truncates toward zero, so both directions behave alike. With 40 px rows, +95
        // gives 2 steps toward the first item and -95 gives -2. The remaining 15 px stays as
        // offset.
        int steps = scrollingOffset / height;
        int count = viewAdapter.getItemsCount();
        int pos = currentItem - steps;
        if (!isCyclic) {
            // At an end the move is cut short and the offset keeps the rest. With currentItem 1
            // and 95 px, pos becomes 0 and steps 1, leaving 55, which onScrollBy then limits to
            // the view height.
            pos = Math.max(0, Math.min(count - 1, pos));
            steps = currentItem - pos;
        }
        scrollingOffset -= steps * height;
        changeCurrentItem(pos);
    }

    private int getItemHeight() {
        if (itemHeight != 0) {
            return itemHeight;
        }
        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeight = itemsLayout.getChildAt(0).getHeight();
            if (itemHeight != 0) {
                return itemHeight;
            }
        }
        // The fallback is not cached: 200 / 5 gives 40 until a row has been laid out with a real
        // height.
        return getHeight() / visibleItems;
    }

    // The items drawn: the visible ones plus one more each side for scrolling
    private BasePreStat getItemsRange() {
        // One extra row on each side: 5 visible rows give half = 3, so 7 items from currentItem -
        // 3 to currentItem + 3.
        int half = visibleItems / 2 + 1;
        return new BasePreStat(currentItem - half, half * 2 + 1);
    }

    private void rebuildItems() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        BasePreStat range = getItemsRange();
        int first = range.getFirst();
        if (itemsLayout.getChildCount() > 0) {
            // The views still in range are kept, and the returned index is taken as the first one
            // kept. The loop below puts the missing earlier items in front of it, and the next
            // loop appends the later ones.
            first = recycle.recycleInvisible(itemsLayout, firstItem, range);
            if (itemsLayout.getChildCount() == 0) {
                // If everything was recycled, nothing is prepended and the append loop fills the
                // whole range.
                first = range.getFirst();
            }
        }
        for (int i = first - 1; i >= range.getFirst(); i--) {
            itemsLayout.addView(getItemView(i), 0);
        }
        firstItem = range.getFirst();
        for (int i = firstItem + itemsLayout.getChildCount(); i <= range.getLast(); i++) {
            itemsLayout.addView(getItemView(i));
        }
    }

    private View getItemView(int index) {
        int count = viewAdapter.getItemsCount();
        if (isCyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return viewAdapter.getEmptyItem(recycle.getTrashView(), itemsLayout);
        }
        return viewAdapter.getItem(index, recycle.getCachedView(), itemsLayout);
    }

    private void layoutItems(int width) {
        rebuildItems();
        // Width is exact and height unspecified, so the column takes the natural height of its
        // rows.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        rebuildItems();
        // AT_MOST lets the rows report the width they want. The wheel's height is the first row's
        // height times visibleItems, for example 40 × 5 = 200.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        View item = itemsLayout.getChildAt(0);
        int height = item != null ? item.getMeasuredHeight() * visibleItems : 0;
        setMeasuredDimension(resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        layoutItems(getWidth());
        canvas.save();
        // The current item's middle goes to the wheel's middle
        int top = (currentItem - firstItem) * getItemHeight() + (getItemHeight() - getHeight()) / 2;
        // A positive offset moves the rows down, bringing earlier items toward the middle.
        canvas.translate(0, -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        // Only a lift that ended no scroll counts as a tap.
        if (event.getAction() == MotionEvent.ACTION_UP && !isScrollingPerformed && getItemHeight() > 0) {
            // A tap on another item than the current one is a click on it
            int distance = (int) event.getY() - getHeight() / 2;
            distance += distance > 0 ? getItemHeight() / 2 : -getItemHeight() / 2;
            int items = distance / getItemHeight();
            int index = currentItem + items;
            // On a cyclic wheel the index is passed as computed, without wrapping, so it can be
            // negative or at least the item count.
            if (items != 0 && (isCyclic || (index >= 0 && index < viewAdapter.getItemsCount()))) {
                for (OnWheelClickedListener listener : clickingListeners) {
                    listener.onItemClicked(this, index);
                }
            }
        }
        // Every event, taps included, also goes to the scroller.
        return scroller.onTouchEvent(event);
    }
}
