package com.taobao.taopai.business.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on only when the last click it passed on is at least MIN_INTERVAL_MS old, so a
 * quick double tap acts once.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL_MS = 500;

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        final long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onDebouncedClick();
    }

    protected abstract void onDebouncedClick();
}
