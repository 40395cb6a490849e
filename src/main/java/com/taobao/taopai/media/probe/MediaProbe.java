package com.taobao.taopai.media.probe;

import android.media.MediaMetadataRetriever;

import com.taobao.tixel.android.media.MediaMetadataUtils;

/**
 * Reads a media file's properties from its metadata.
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
}
