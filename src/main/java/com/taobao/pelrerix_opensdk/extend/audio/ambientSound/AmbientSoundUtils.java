/*
 * Reads an audio file's duration in milliseconds from its metadata; the adapter uses it as the
 * length of a row's progress animation.
 */
package com.taobao.pelrerix_opensdk.extend.audio.ambientSound;

import android.media.MediaMetadataRetriever;

public class AmbientSoundUtils {
    public static long getDuration(String path) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(path);
        // The duration metadata is a string of milliseconds; parseLong throws if it is missing.
        long duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }
}
