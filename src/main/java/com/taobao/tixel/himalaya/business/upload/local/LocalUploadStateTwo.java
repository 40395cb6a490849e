/*
 * Single shared upload task variant built with code 2; the private constructor makes INSTANCE the
 * only one.
 */
package com.taobao.tixel.himalaya.business.upload.local;

import kotlin.Metadata;

@Metadata
public final class LocalUploadStateTwo extends SealedUploadTask {
    public static final LocalUploadStateTwo INSTANCE = new LocalUploadStateTwo();

    private LocalUploadStateTwo() {
        super(2, null);
    }
}
