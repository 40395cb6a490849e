/*
 * Holds two shared constants: the autoHide key string and an auto-hide time of 5000.
 */
package com.taobao.message.x.decoration.resource;

import kotlin.Metadata;

@Metadata
public final class ResourceAllocationBasePresenterKt {

    public static final String KEY_AUTO_HIDE     = "autoHide";
    public static final long TIME_AUTO_HIDE      = 1000 * 5;
}
