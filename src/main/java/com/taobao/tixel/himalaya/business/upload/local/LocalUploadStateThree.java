/*
 * Single shared upload task variant built with code 3; the private constructor makes INSTANCE the
 * only one.
 */
package com.taobao.tixel.himalaya.business.upload.local;

import kotlin.Metadata;

@Metadata
public final class LocalUploadStateThree extends SealedUploadTask {
    public static final LocalUploadStateThree INSTANCE = new LocalUploadStateThree();

    private LocalUploadStateThree() {
        super(3, null);
    }
}
