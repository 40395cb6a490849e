/*
 * Decodes one video frame as a Bitmap for a FrameRequest. It uses the request's own path or, when
 * that is null, a path taken from the Single given to setThumbnailSource. The decode runs on
 * Executors2.THREAD_POOL and the result is observed on the Android main thread. Both branches end
 * in extractFrame, so they decode the same way once a path is known.
 */
package com.taobao.taopai.business.media;

import android.graphics.Bitmap;

import com.taobao.tixel.android.media.MediaMetadataUtils;
import com.taobao.tixel.api.thumbnail.FrameRequest;
import com.taobao.tixel.api.thumbnail.ThumbnailSource;
import com.taobao.tixel.concurrent.Executors2;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * Gives out thumbnails on a pool thread and delivers them on the main thread.
 */
public class FrameBitmapLoader implements ThumbnailSource {

    /**
     * Supplies the media path for requests whose path is null; it must be set before such a
     * request, or requestThumbnail dereferences null.
     */
    private Single<String> thumbnailSource;

    @Override
    public Single<Bitmap> requestThumbnail(FrameRequest request) {
        Single<Bitmap> task;
        if (request.path == null) {
            // The resolved path is written into the request object itself before decoding, so the
            // caller's FrameRequest carries it afterwards.
            task = thumbnailSource.cache().flatMap(path -> loadFrame(request, path));
        } else {
            task = Single.fromCallable(() -> decodeFrame(request));
        }
        return task
            .subscribeOn(Executors2.THREAD_POOL)
            .observeOn(AndroidSchedulers.mainThread());
    }

    private static SingleSource<Bitmap> loadFrame(FrameRequest request, String path) throws Exception {
        request.path = path;
        return Single.fromCallable(() -> decodeLoadedFrame(request));
    }

    private static Bitmap decodeLoadedFrame(FrameRequest request) throws Exception {
        return extractFrame(request);
    }

    private static Bitmap decodeFrame(FrameRequest request) throws Exception {
        return extractFrame(request);
    }

    public void setThumbnailSource(Single<String> thumbnailSource) {
        this.thumbnailSource = thumbnailSource;
    }

    private static Bitmap extractFrame(FrameRequest request) throws Exception {
        // request.position is in microseconds and is truncated to milliseconds, e.g. 1,500,999
        // becomes 1500.
        return MediaMetadataUtils.getFrameBitmap(request.path, TimeUnit.MICROSECONDS.toMillis(request.position), request.flags, request.index);
    }

}
