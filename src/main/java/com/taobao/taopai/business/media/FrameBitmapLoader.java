package com.taobao.taopai.business.media;

import android.graphics.Bitmap;

import com.taobao.tixel.android.media.MediaMetadataUtils;
import com.taobao.tixel.api.thumbnail.FrameRequest;
import com.taobao.tixel.api.thumbnail.ThumbnailSource;
import com.taobao.tixel.concurrent.Executors2;

import io.reactivex.aa;
import io.reactivex.c.h;
import io.reactivex.w;

import java.util.concurrent.TimeUnit;

/**
 * Gives out thumbnails on a pool thread and delivers them on a scheduler from io.reactivex.a.b.
 */
public class FrameBitmapLoader implements ThumbnailSource {

    private w<String> thumbnailSource;

    @Override
    public w<Bitmap> requestThumbnail(FrameRequest request) {
        w<Bitmap> task;
        // With no path, the path is taken from thumbnailSource, which must have been set, and
        // written into the request before decoding.
        if (request.path == null) {
            task = thumbnailSource.a().a((h) ((h<String, aa>) s -> loadFrame(request, s)));
        } else {
            task = w.b(() -> decodeFrame(request));
        }
        return task
            .b(Executors2.THREAD_POOL)
            .a(io.reactivex.a.b.a_2.a());
    }

    private static aa loadFrame(FrameRequest request, String s) throws Exception {
        request.path = s;
        return w.b(() -> decodeLoadedFrame(request));
    }

    private static Bitmap decodeLoadedFrame(FrameRequest request) throws Exception {
        Bitmap b = extractFrame(request);
        return b;
    }

    private static Bitmap decodeFrame(FrameRequest request) throws Exception {
        Bitmap b = extractFrame(request);
        return b;
    }

    public void setThumbnailSource(w<String> thumbnailSource) {
        this.thumbnailSource = thumbnailSource;
    }

    private static Bitmap extractFrame(FrameRequest request) throws Exception {
        // The request position is in microseconds and is converted to milliseconds; for example,
        // 1500000 becomes 1500.
        return MediaMetadataUtils.getFrameBitmap(request.path, TimeUnit.MICROSECONDS.toMillis(request.position), request.flags, request.index);
    }

}
