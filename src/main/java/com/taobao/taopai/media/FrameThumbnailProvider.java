package com.taobao.taopai.media;

import android.graphics.Bitmap;

import com.taobao.taopai.business.record.videopicker.FrameExtractor;
import com.taobao.taopai.tracking.TrackerConstants;
import com.taobao.tixel.android.media.MediaSourceSpec;
import com.taobao.tixel.api.thumbnail.ThumbnailSession;

import io.reactivex.d_2;
import io.reactivex.w;

/**
 * Thumbnail session that extracts frames from a media source.
 */
public class FrameThumbnailProvider implements ThumbnailSession {

    private w<MediaSourceSpec> source;
    private long[] timestamps;
    private int batchSize;
    private FrameListener listener;

    public ThumbnailSession setRequest(w<MediaSourceSpec> source) {
        this.source = source;
        return this;
    }

    @Override
    public void requestRange(long startTimestamp, long endTimestamp, int frameCount) {
        timestamps = new long[frameCount];
        long delta = (endTimestamp - startTimestamp) / frameCount;
        timestamps[0] = startTimestamp;
        for (int i = 0; i < timestamps.length - 1; ++i) {
            timestamps[i + 1] = timestamps[i] + delta;
        }
    }

    @Override
    public void requestFrames(long[] timestamps) {
        this.timestamps = timestamps;
    }

    @Override
    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    @Override
    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    @Override
    public io.reactivex.disposables.b_2 start() {
        // The listener is captured at start time, so later setListener calls do not affect a
        // running session.
        final FrameListener listener = this.listener;
        final FrameExtractor.Callback callback = (null == listener) ? null : (int index, Bitmap bitmap) -> dispatchBitmap(listener, index, bitmap);

        // Errors are only reported to the tracker; they do not reach the frame listener.
        return source.b((MediaSourceSpec s) -> createCompletable(callback, s))
            .a(FrameThumbnailProvider::noop, FrameThumbnailProvider::logError);
    }

    private void dispatchBitmap(FrameListener listener, int index, Bitmap bitmap) {
        listener.onFrame(this, index, bitmap);
    }

    /**
     * Create a completable containing frame extraction logic.
     *
     * @param spec Media source specifier.
     * @return the completable.
     */
    private io.reactivex.a_2 createCompletable(FrameExtractor.Callback callback, MediaSourceSpec spec) throws Exception {
        return io.reactivex.a_2.a((d_2) emitter -> extractFrames(spec, callback, emitter));
    }

    private void extractFrames(MediaSourceSpec spec, FrameExtractor.Callback callback, io.reactivex.b_2 emitter) throws Exception {
        // timestamps and batchSize are read when extraction runs, not when start is called.
        FrameExtractor extractor = new FrameExtractor(spec, timestamps, batchSize, callback);
        extractor.start();
        // Disposing the subscription cancels the extractor.
        emitter.setCancellable(extractor);
    }

    private static void logError(Throwable e) throws Exception {
        TrackerConstants.sendError(0, e);
    }

    private static void noop() throws Exception {}
}
