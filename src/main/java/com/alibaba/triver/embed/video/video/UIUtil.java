/*
 * Small file helpers. getVideoDuration reads a video's length in milliseconds through
 * MediaMetadataRetriever and returns 0 for a missing file or any exception. stringToLong parses
 * text and returns -1 when parsing fails.
 */
package com.alibaba.triver.embed.video.video;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.File;

public class UIUtil {
    public static long getVideoDuration(String path) {
        try {

            if (new File(path).exists()) {
                MediaMetadataRetriever retr = new MediaMetadataRetriever();
                retr.setDataSource(path);
                String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The retriever is released before parsing, so the parse result does not affect
                // cleanup.
                retr.release();
                // When the duration tag is absent, Long.valueOf(null) throws
                // NumberFormatException, so this returns -1 and callers can get -1 as well as 0.
                return stringToLong(time);
            } else {
                return 0;
            }

        } catch (Exception e) {
            // just return 0 if something wrong
            return 0;
        }

    }

    public static boolean isFileExist(String path) {
        try {
            return new File(path).exists();
        } catch (Exception e) {
            return false;
        }
    }

    public static long stringToLong(String value) {
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            RVLogger.w(Log.getStackTraceString(e));
            return -1L;
        }
    }
}
