/*
 * Image attachment parameters. The base keeps path and MIME type, and this class adds width,
 * height and a thumbnail path, all fixed at construction.
 */
package com.taobao.message.datasdk.facade.message.param;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ImageParam extends AttachmentParam {

    private final int width;
    private final int height;
    private final String thumnailPath;

    /**
     * Takes path before mimeType and passes them to the base in its mimeType-first order.
     */
    public ImageParam(@NonNull String path, @Nullable int width,
                      @Nullable int height, @Nullable String mimeType,
                      @Nullable String thumnailPath) {
        super(mimeType,path);
        this.width = width;
        this.height = height;
        this.thumnailPath = thumnailPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }


    public String getThumnailPath() {
        return thumnailPath;
    }
}
