package com.taobao.taopai.media.probe;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.taobao.tixel.android.media.MediaMetadataUtils;

/**
 * Reads a media file's properties from its metadata and its tracks.
 */
public class MediaProbe {

    /**
     * @return the duration in milliseconds
     */
    public static long getDuration(String path) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            return MediaMetadataUtils.getDuration(retriever, path);
        } finally {
            retriever.release();
        }
    }

    /** The video's width in pixels, or defaultValue when it can't be read. */
    public static int getWidth(String path, int defaultValue) {
        return extractInt(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, defaultValue);
    }

    /** The video's height in pixels, or defaultValue when it can't be read. */
    public static int getHeight(String path, int defaultValue) {
        return extractInt(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, defaultValue);
    }

    /** The format of the file's first video track, null when it has none. */
    public static MediaFormat getVideoFormat(String path) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    return format;
                }
            }
            return null;
        } finally {
            extractor.release();
        }
    }

    private static int extractInt(String path, int key, int defaultValue) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return (int) MediaMetadataUtils.extractLong(retriever, key);
        } catch (Exception e) {
            return defaultValue;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
