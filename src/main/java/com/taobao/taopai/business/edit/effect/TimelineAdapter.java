/*
 * Lays video thumbnails along a RecyclerView, one item per secondsPerItem of the clip and
 * thumbWidth pixels per item, so pixels and seconds convert linearly. setDuration sets the item
 * count, and each bound holder requests the frame at its start time. The same conversion drives
 * scrollToTime, getScrollOffset and getCurrentTime, which the track visualizer and the scroll
 * binding use to match the scroll position to playback time. recyclerView is set only while the
 * adapter is attached, and the methods that use it return defaults otherwise.
 */
package com.taobao.taopai.business.edit.effect;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.ut.TimelineTracker;
import com.taobao.tixel.api.thumbnail.ThumbnailSource;

/**
 * Adapt ThumbnailSource to a RecyclerView.
 */
public class TimelineAdapter extends RecyclerView.Adapter {

    private final float thumbWidth;
    private ThumbnailSource frameSource;
    private float secondsPerItem = 1.0f;

    private float duration;
    private RecyclerView recyclerView;

    public TimelineAdapter(Context context, ThumbnailSource frameSource) {
        setHasStableIds(true);
        this.frameSource = frameSource;
        thumbWidth = context.getResources().getDimension(R.dimen.taopai_editor_effect_preview_image_width);
    }

    public void setDuration(float duration) {
        this.duration = duration;
        notifyDataSetChanged();
    }

    public TimelineViewHolder createTimelineViewHolder(ViewGroup parent, int viewType) {
        return TimelineViewHolder.create(parent);
    }

    public void bindViewHolder(TimelineViewHolder holder, int position) {
        // The last item covers only what is left of the clip and is narrower: duration 3.4 gives
        // items at 0, 1, 2 and 3 s, the last 0.4 × thumbWidth wide.
        final float seconds = position * secondsPerItem;
        final float remains = duration - seconds;
        final float actualSeconds = Math.min(secondsPerItem, remains);

        int width = Math.round(actualSeconds * thumbWidth);
        holder.bindThumbnail(frameSource, seconds, width);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((TimelineViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Rounds up so a partial last second still gets an item; duration 0 gives no items.
        return (int) Math.ceil(duration / secondsPerItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTimelineViewHolder(parent, viewType);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, since each position always stands for the same time slot.
        return position;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void scrollToTime(float seconds) {
        // Skips while the user drags or a fling settles, so playback does not fight the scroll,
        // and also before the first layout.
        if (null == recyclerView || RecyclerView.SCROLL_STATE_IDLE != recyclerView.getScrollState())
            return;

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (RecyclerView.NO_POSITION == layoutManager.findFirstVisibleItemPosition()) {
            return;
        }
        // Splits the time into item index and pixel remainder: 2.5 s with thumbWidth 100 gives
        // item 2 shifted 50 px left, which puts 2.5 s at the list's start edge.
        int index = (int) Math.floor(seconds / secondsPerItem);
        float remain = seconds - index * secondsPerItem;
        int offset = Math.round(remain * thumbWidth);
        layoutManager.scrollToPositionWithOffset(index, -offset);
    }

    /**
     * Returns the x at which time 0 would lie, derived from the first visible item: item 3 at left
     * 20 with thumbWidth 100 gives -280. This relies on every earlier item having full width.
     */
    public int getScrollOffset() {
        if (null == recyclerView) {
            return 0;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        if (RecyclerView.NO_POSITION == position) {
            // With no laid-out item, the timeline is treated as starting at the center.
            return recyclerView.getWidth() / 2;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (null == holder) {
            TimelineTracker.TRACKER.trackViewHolderNull(position);
            return 0;
        }
        View itemView = holder.itemView;
        int itemLeft = null != itemView ? itemView.getLeft() : 0;
        return -Math.round(position * thumbWidth) + itemLeft;
    }

    public int getTotalWidth() {
        return (int) (thumbWidth * duration / secondsPerItem);
    }

    /**
     * Converts the point at the list's center to seconds: item 3 with left 500, center 540 and
     * thumbWidth 100 gives (3 + 0.4) × 1 = 3.4 s. Returns 0 when the list is detached or nothing
     * lies under the center.
     */
    public float getCurrentTime() {
        if (null == recyclerView) {
            return 0.0f;
        }

        int centerX = recyclerView.getWidth() / 2;
        int centerY = recyclerView.getHeight() / 2;
        View view = recyclerView.findChildViewUnder(centerX, centerY);
        if (null == view) {
            return 0.0f;
        }

        int position = recyclerView.getChildViewHolder(view).getAdapterPosition();
        float itemLeft = view.getLeft();
        float innerOffset = centerX - itemLeft;
        float timeOffset = innerOffset / thumbWidth;
        return (position + timeOffset) * secondsPerItem;
    }
}
