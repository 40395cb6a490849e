/*
 * Groups two empty marker interfaces, Success and Failure, under one upload-callback namespace.
 */
package com.taobao.tixel.himalaya.business.upload.local;

import kotlin.Metadata;

@Metadata
public interface LocalUploadCallbacks {
    @Metadata
    interface Success {
    }

    @Metadata
    interface Failure {
    }
}
