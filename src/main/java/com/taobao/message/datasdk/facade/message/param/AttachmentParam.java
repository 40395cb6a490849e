/*
 * A package-private base holding a path and a MIME type that subclasses fill through super. Both
 * are final and set once.
 */
package com.taobao.message.datasdk.facade.message.param;

import android.support.annotation.NonNull;

class AttachmentParam {

    @NonNull
    protected final String path;
    @NonNull
    protected final String mimeType;

    /**
     * Takes mimeType first and path second, the reverse of the order the public subclass
     * constructors use.
     */
    AttachmentParam(@NonNull String mimeType, @NonNull String path) {
        this.mimeType = mimeType;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }
}
