package com.taobao.taopai.business.record;

import android.view.View;

/**
 * Watches the recorded time of a record page: when the clips reach the page's longest duration
 * while it records, the page is told once, so it can stop.
 */
public class TimelineBinding {

    private final RecorderModel model;

    private Runnable onRecordLimitReached;

    private boolean recording;

    public TimelineBinding(View root, RecorderModel model) {
        this.model = model;
    }

    public void setOnRecordLimitReachedCallback(Runnable callback) {
        this.onRecordLimitReached = callback;
    }

    public void onRecordStart() {
        recording = true;
    }

    public void onRecordStop() {
        recording = false;
    }

    public void onRecordTimeChanged() {
        // canRedoClip answers whether the clips reached the longest duration.
        if (recording && model.canRedoClip()) {
            recording = false;
            if (onRecordLimitReached != null) {
                onRecordLimitReached.run();
            }
        }
    }
}
