/*
 * Wraps one frame-decoding AsyncTask behind start and cancel, so callers can stop it through
 * RxJava's Cancellable. The task exists only when at least one time is given and the device runs
 * API 21 or newer. Otherwise start and cancel do nothing and the listener is never called.
 */
package com.taobao.taopai.business.record.videopicker;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;

import com.taobao.tixel.android.media.MediaSourceSpec;

import io.reactivex.functions.Cancellable;

public class VideoFrameLoader implements Cancellable {
    private AsyncTask<String, Bitmap, Boolean> task;

    public void configure(MediaSourceSpec source, long[] timesUs, int targetSize, OnFrameListener listener) {
        if (timesUs.length <= 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            task = new VideoFrameTask(source, timesUs, targetSize, listener);
        }
    }

    public VideoFrameLoader(MediaSourceSpec source, long[] timesUs, int targetSize, OnFrameListener listener) {
        configure(source, timesUs, targetSize, listener);
    }

    public void start() {
        if (task != null) {
            // An AsyncTask can be executed only once, so calling start a second time on the same
            // loader throws.
            task.execute();
        }
    }

    @Override
    public void cancel() {
        if (task != null) {
            task.cancel(true);
        }
    }

    public static interface OnFrameListener {
        void onSuccess(int frameIndex, Bitmap thumbnail);
    }
}
