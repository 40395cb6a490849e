package com.taobao.message.uikit.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets one click through per interval: a click sooner than the interval
 * after the last one that went through is a fast click.
 */
public abstract class CustomClickListener implements View.OnClickListener {

    private final long interval;
    private long lastClickTime;

    public CustomClickListener(long interval) {
        this.interval = interval;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            onFastClick();
        } else {
            lastClickTime = now;
            onSingleClick();
        }
    }

    protected abstract void onSingleClick();

    protected abstract void onFastClick();
}
