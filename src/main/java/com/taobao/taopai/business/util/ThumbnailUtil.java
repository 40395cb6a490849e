package com.taobao.taopai.business.util;

import android.graphics.Bitmap;

import com.taobao.tixel.android.media.MediaMetadataSupport;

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

    /** The duration in milliseconds, 0 when it can't be read. */
    public static long getDuration(String path) {
        return MediaMetadataSupport.getDurationMillis(path, 0L);
    }
}
