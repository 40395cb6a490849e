/*
 * Logging contract taking a tag and any object message at info, warn or debug level.
 */
package com.taobao.gardelix.framework.services.model;

public interface BridgeLogger {
    void logInfo(String tag, Object msg);
    void logWarn(String tag, Object msg);
    void logDebug(String tag, Object msg);
}
