/*
 * Extracts bitmap frames at chosen timestamps from a media source that arrives asynchronously,
 * acting as a ThumbnailSession. The caller sets the source with setRequest, the timestamps with
 * requestRange or requestFrames, and the batch size and listener, then calls start. Start
 * subscribes to the source; once it emits, a VideoFrameLoader is run and each frame it produces
 * goes to the listener. Disposing the returned Disposable cancels that loader, and errors are
 * reported with code 0.
 */
package com.taobao.taopai.media;

import android.graphics.Bitmap;

import com.taobao.taopai.business.record.videopicker.VideoFrameLoader;
import com.taobao.taopai.tracking.TrackerConstants;
import com.taobao.tixel.android.media.MediaSourceSpec;
import com.taobao.tixel.api.thumbnail.ThumbnailSession;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

/**
 * Thumbnail session that extracts frames from a media source.
 */
public class FrameThumbnailProvider implements ThumbnailSession {

    private Single<MediaSourceSpec> source;
    private long[] timestamps;
    private int batchSize;
    private FrameListener listener;

    /**
     * Returns this so calls can be chained. Start fails if this was never called, because it
     * subscribes to the source.
     */
    public ThumbnailSession setRequest(Single<MediaSourceSpec> source) {
        this.source = source;
        return this;
    }

    @Override
    public void requestRange(long startTimestamp, long endTimestamp, int frameCount) {
        timestamps = new long[frameCount];
        // Integer division spaces the frames evenly from startTimestamp and leaves endTimestamp
        // itself out: 0 to 1000 with 4 frames gives a delta of 250 and timestamps 0, 250, 500,
        // 750. A frameCount of 0 throws ArithmeticException here.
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
    public void setFrameListener(FrameListener listener) {
        this.listener = listener;
    }

    @Override
    public Disposable start() {
        // The listener is captured at start time, so later setFrameListener calls do not affect a
        // running session.
        final FrameListener listener = this.listener;
        final VideoFrameLoader.OnFrameListener callback = (null == listener) ? null : (int index, Bitmap bitmap) -> dispatchBitmap(listener, index, bitmap);

        // Unlike the listener, timestamps and batchSize are not captured here: extractFrames reads
        // those fields only when the source emits.
        return source.flatMapCompletable((MediaSourceSpec s) -> createCompletable(callback, s))
            .subscribe(FrameThumbnailProvider::noop, FrameThumbnailProvider::logError);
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
    private Completable createCompletable(VideoFrameLoader.OnFrameListener callback, MediaSourceSpec spec) throws Exception {
        return Completable.create((CompletableOnSubscribe) emitter -> extractFrames(spec, callback, emitter));
    }

    private void extractFrames(MediaSourceSpec spec, VideoFrameLoader.OnFrameListener callback, CompletableEmitter emitter) throws Exception {
        VideoFrameLoader extractor = new VideoFrameLoader(spec, timestamps, batchSize, callback);
        extractor.start();
        // Registering the loader as the cancellable means that disposing the subscription cancels
        // the extraction.
        emitter.setCancellable(extractor);
    }

    private static void logError(Throwable e) throws Exception {
        TrackerConstants.reportError(0, e);
    }

    private static void noop() throws Exception {}
}
