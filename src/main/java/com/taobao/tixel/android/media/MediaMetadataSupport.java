package com.taobao.tixel.android.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/** A media file's duration and frames, read by the platform's MediaMetadataRetriever. */
public final class MediaMetadataSupport {

    private MediaMetadataSupport() {
    }

    /** The duration in milliseconds; throws when the file can't be read or holds none. */
    public static long getDurationMillis(String path) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            release(retriever);
        }
    }

    /** The duration in milliseconds, or defaultValue when it can't be read. */
    public static long getDurationMillis(String path, long defaultValue) {
        try {
            return getDurationMillis(path);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** The duration in milliseconds of the located media, or defaultValue when it can't be read. */
    public static long getDurationMillis(DefaultDataLocator locator, long defaultValue) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (locator.path != null) {
                retriever.setDataSource(locator.path.getAbsolutePath());
            } else {
                retriever.setDataSource(locator.context, locator.uri);
            }
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return defaultValue;
        } finally {
            release(retriever);
        }
    }

    /**
     * The key frame nearest timeMillis, scaled down so its long edge is at most maxLongEdge (no
     * scaling when maxLongEdge is 0 or less); throws when the file can't be read.
     */
    public static Bitmap getKeyFrame(String path, long timeMillis, int maxLongEdge) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap bitmap = retriever.getFrameAtTime(timeMillis * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (bitmap == null) {
                throw new Exception("no frame at " + timeMillis + " ms in " + path);
            }
            int longEdge = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (maxLongEdge > 0 && longEdge > maxLongEdge) {
                float scale = 1f * maxLongEdge / longEdge;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
            }
            return bitmap;
        } finally {
            release(retriever);
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
            // nothing more to free
        }
    }
}
