package com.taobao.taopai.business.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.taobao.tixel.android.media.MediaMetadataSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Frames and durations of video files, read with the platform's MediaMetadataRetriever.
 */
public class ThumbnailUtil {

    /**
     * The key frame nearest timeMillis, its long edge at most maxLongEdge (not scaled when 0 or
     * less); null when the file can't be read.
     */
    public static Bitmap extractFrame(String path, long timeMillis, int maxLongEdge) {
        try {
            return MediaMetadataSupport.getKeyFrame(path, timeMillis, maxLongEdge);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The key frame nearest timeMillis (any frame when it is negative) of a content URI; null when
     * it can't be read.
     */
    public static Bitmap extractFrame(Context context, Uri uri, long timeMillis) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            return retriever.getFrameAtTime(timeMillis * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
                // nothing more to free
            }
        }
    }

    /** The duration in milliseconds, 0 when it can't be read. */
    public static long getDuration(String path) {
        return MediaMetadataSupport.getDurationMillis(path, 0L);
    }

    /** Writes bitmap to file as a quality-100 JPEG; a write failure is thrown unchecked. */
    public static void saveBitmap(File file, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
