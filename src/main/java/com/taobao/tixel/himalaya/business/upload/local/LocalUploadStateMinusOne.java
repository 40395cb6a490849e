/*
 * Single shared upload task variant built with code -1; the private constructor makes INSTANCE the
 * only instance.
 */
package com.taobao.tixel.himalaya.business.upload.local;

import kotlin.Metadata;

@Metadata
public final class LocalUploadStateMinusOne extends SealedUploadTask {
    public static final LocalUploadStateMinusOne INSTANCE = new LocalUploadStateMinusOne();

    private LocalUploadStateMinusOne() {
        super(-1, null);
    }
}
