/*
 * Describes one picked image by its URI, file path, time added and media id, and counts two items
 * as equal when their stored URIs match.
 */
package com.taobao.taopai.business.share.imgpicker;

import android.provider.MediaStore;

import com.taobao.taopai.file.LegacyCompat;

public class ImageItem2 {
    public String path;
    public String uri;
    public long dateAdded;
    public String id;

    public ImageItem2(String uri, String path, long dateAdded, String id) {
        this.path = path;
        this.dateAdded = dateAdded;
        this.id = id;
        this.uri = uri;
    }

    public String getUri() {
        if (LegacyCompat.isAvailable()) {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                    .appendPath(String.valueOf(id))
                    .build()
                    .toString();
        } else {
            return uri;
        }
    }

    @Override
    public boolean equals(Object o) {
        try {
            ImageItem2 other = (ImageItem2) o;
            // Equality reads the stored uri field, not getUri(), and ignores case.
            return this.uri.equalsIgnoreCase(other.uri);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
