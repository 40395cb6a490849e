/*
 * Forwards error messages to TLog under one fixed module name, keeping the caller's tag.
 */
package com.taobao.gardelix.framework.data;

import com.taobao.tao.log.TLog;

public final class AnchorLog {
    public static void logError(final String tag, final String message) {
        TLog.loge("TLiveAnchor", tag, message);
    }
}
