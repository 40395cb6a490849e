/*
 * Reads one metadata field as an int; a missing or non-numeric value throws NumberFormatException.
 */
package com.taobao.tixel.himalaya.business.base;

import android.media.MediaMetadataRetriever;

public class MediaMetadataSupport {

    public static int getInteger(MediaMetadataRetriever retriever, int key) throws Exception {
        return Integer.parseInt(retriever.extractMetadata(key));
    }
}
