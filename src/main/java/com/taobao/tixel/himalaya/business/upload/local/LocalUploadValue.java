/*
 * Upload task variant built with code 1 that also carries a caller-supplied integer type, read
 * back through getType.
 */
package com.taobao.tixel.himalaya.business.upload.local;

import kotlin.Metadata;

@Metadata
public final class LocalUploadValue extends SealedUploadTask {
    private int type;

    public LocalUploadValue(int type) {
        super(1, null);
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }
}
