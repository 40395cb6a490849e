/*
 * Scroll listener that keeps playback on the time under the timeline's center. A drag pauses
 * playback and seeks on every horizontal move. A fling seeks nothing until it comes to rest, and
 * reaching idle seeks once more to the final position.
 */
package com.taobao.taopai.business.edit.effect;

import android.support.v7.widget.RecyclerView;

import com.taobao.taopai.business.edit.PlaybackController;

public class TimelineBinding extends RecyclerView.OnScrollListener {

    private final TimelineAdapter adapter;
    private final PlaybackController playback;

    public TimelineBinding(PlaybackController playback, TimelineAdapter adapter) {
        this.adapter = adapter;
        this.playback = playback;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                syncPlayhead();
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                playback.pause();
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Callbacks without horizontal movement carry no change in time.
        if (dx == 0) {
            return;
        }

        switch (recyclerView.getScrollState()) {
            case RecyclerView.SCROLL_STATE_IDLE:
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                syncPlayhead();
                break;
        }
    }

    private void syncPlayhead() {
        float currentTime = adapter.getCurrentTime();
        playback.seekSeconds(currentTime);
    }
}
