/*
 * Declares a sticker track's optional path, set from a File or from a native URI string, and its
 * tid string.
 */
package com.taobao.tixel.dom.v1;

import android.support.annotation.Nullable;

import java.io.File;

/**
 * The sticker info collection
 */

public interface StickerTrack extends Track {

    @Nullable
    String getPath();

    void setPath(@Nullable File file);

    void setPath(@Nullable String nativeUri);

    String getTid();

    void setTid(String value);

}
