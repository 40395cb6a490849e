package com.taobao.tixel.android.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.taobao.tixel.media.MediaMarker;

public class MediaMetadataUtils {

    /**
     * @return a number parsed from the string
     * @throws NumberFormatException if the string does not contain a parsable integer.
     */
    static public long extractLong(MediaMetadataRetriever retriever, int metadataKeyCode) throws Exception {
        // extractMetadata may return null when the key is absent. Long.parseLong then throws
        // NumberFormatException.
        return Long.parseLong(retriever.extractMetadata(metadataKeyCode));
    }

    /**
     * @return a number parsed from the string
     * @throws NumberFormatException if the string does not contain a parsable integer.
     */
    static public long extractLong(MediaMarker marker, int metadataKeyCode) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The cast throws ClassCastException unless the marker is a MediaSourceSpec. The
            // OrDefault variant turns that into the default value.
            MediaSources.setDataSource(retriever, (MediaSourceSpec) marker);

            return extractLong(retriever, metadataKeyCode);
        } finally {
            // Always released, including when setDataSource or parsing throws.
            retriever.release();
        }
    }

    /**
     * @return the parsed number or defaultValue if failed
     */
    static public long extractLongOrDefault(MediaMarker marker, int metadataKeyCode, long defaultValue) {
        try {
            return extractLong(marker, metadataKeyCode);
        } catch (Exception ignored) {}

        return defaultValue;
    }

    /**
     * @param retriever should already have data source set
     * @return duration
     */
    static public long getDuration(MediaMetadataRetriever retriever) throws Exception {
        return extractLong(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    /**
     * @return the duration in milliseconds
     */
    static public long getDuration(MediaMetadataRetriever retriever, String path) throws Exception {
        retriever.setDataSource(path);
        return getDuration(retriever);
    }

    /**
     * @return the duration in milliseconds
     */
    static public long getDuration(String path) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            return getDuration(retriever, path);
        } finally {
            retriever.release();
        }
    }

    /**
     * @param path a path to a local file
     * @param defaultValue when any error occured
     * @return the duration in millisec
     */
    static public long getDurationOrDefault(String path, long defaultValue) {
        try {
            return getDuration(path);
        } catch (Exception ignored) {
        }

        return defaultValue;
    }

    /**
     * @param defaultValue when any error occured
     * @return the duration in millisec
     * @see #getDurationOrDefault(String, long)
     */
    static public long getDurationOrDefault(MediaMarker marker, long defaultValue) {
        return extractLongOrDefault(marker, MediaMetadataRetriever.METADATA_KEY_DURATION, defaultValue);
    }

    static public Bitmap getFrameBitmap(String path, long timeMilliseconds, int maxLongEdgeSize) throws Exception {
        return getFrameBitmap(path, timeMilliseconds, maxLongEdgeSize, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    /**
     * @param maxLongEdgeSize The long edge size; 0 for no scale
     */
    static public Bitmap getFrameBitmap(String path, long timeMilliseconds, int maxLongEdgeSize, int option) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // getFrameAtTime takes microseconds, so milliseconds are scaled by 1000.
            Bitmap bitmap = retriever.getFrameAtTime(timeMilliseconds * 1000, option);
            return scaleBitmap(bitmap, maxLongEdgeSize);
        } finally {
            retriever.release();
        }
    }

    /**
     * Keeps the aspect ratio and only scales down. For example, 4000x3000 with max 1000 becomes
     * 1000x750. A null bitmap with a positive max throws.
     */
    static public Bitmap scaleBitmap(Bitmap bitmap, int maxLongEdgeSize) {
        if (0 >= maxLongEdgeSize) {
            return bitmap;
        }

        int realWidth = bitmap.getWidth();
        int realHeight = bitmap.getHeight();
        int longEdgeSize = Math.max(realWidth, realHeight);

        if (longEdgeSize > maxLongEdgeSize) {
            float scale = 1f * maxLongEdgeSize / longEdgeSize;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(realWidth * scale), Math.round(realHeight * scale), true);
        }

        return bitmap;
    }

}
