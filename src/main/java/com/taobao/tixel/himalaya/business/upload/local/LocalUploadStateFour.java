/*
 * Single shared upload task variant built with code 4; the private constructor makes INSTANCE the
 * only one.
 */
package com.taobao.tixel.himalaya.business.upload.local;

import kotlin.Metadata;

@Metadata
public final class LocalUploadStateFour extends SealedUploadTask {
    public static final LocalUploadStateFour INSTANCE = new LocalUploadStateFour();

    private LocalUploadStateFour() {
        super(4, null);
    }
}
