/*
 * Holds the "LogAdapter" string constant used as a log tag.
 */
package com.taobao.message.container.tool.ui;

import kotlin.Metadata;

@Metadata
public final class LogAdapterKt {
    public static final String TAG = "LogAdapter";
}
