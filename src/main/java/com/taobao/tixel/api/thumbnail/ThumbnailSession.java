/*
 * Session that takes thumbnail requests either as a time range with a frame count or as explicit
 * microsecond timestamps, and has a batch size. It delivers each Bitmap with its index to a
 * FrameListener, and start returns a Disposable.
 */
package com.taobao.tixel.api.thumbnail;

import android.graphics.Bitmap;

import io.reactivex.disposables.Disposable;

public interface ThumbnailSession {

    void setBatchSize(int batchSize);

    void requestRange(long startUs, long stopUs, int numFrames);

    void setFrameListener(FrameListener listener);

    void requestFrames(long[] timestampUs);

    Disposable start();

    interface FrameListener {
        void onFrame(ThumbnailSession self, int index, Bitmap frame);
    }
}
