/*
 * Drives ExposeChildAttachListener.checkExposure from RecyclerView scrolling. Scroll callbacks are
 * throttled to one check per 500 ms, and reaching the idle state always triggers a check so the
 * resting position is evaluated.
 */
package com.taobao.android.dinamicx.widget.recycler.expose;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

public class ExposeScrollerListener extends RecyclerView.OnScrollListener {

    private final  ExposeChildAttachListener attachListener;

    private long lastScrollTime = 0;

    ExposeScrollerListener(ExposeChildAttachListener tracker) {
        this.attachListener = tracker;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        long nowTime = System.currentTimeMillis();
        // With lastScrollTime at 1000, scrolls at 1300 and 1500 are skipped, and one at 1501 runs
        // a check and moves lastScrollTime to 1501. The first scroll runs because lastScrollTime
        // starts at 0.
        if (nowTime - lastScrollTime <= 500) {
            return;
        }
        if (attachListener != null) {
            attachListener.checkExposure();
            lastScrollTime = nowTime;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Idle checks bypass the throttle and leave lastScrollTime unchanged.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }

        if (attachListener != null) {
            attachListener.checkExposure();
        }
    }
}
