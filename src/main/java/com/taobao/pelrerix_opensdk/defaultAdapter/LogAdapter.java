/*
 * Implements BridgeLogger by passing each tag and message to DebugLog, casting the message object
 * to String, so a non-String message throws ClassCastException.
 */
package com.taobao.pelrerix_opensdk.defaultAdapter;

import com.taobao.gardelix.framework.data.DebugLog;
import com.taobao.gardelix.framework.services.model.BridgeLogger;

public class LogAdapter implements BridgeLogger {

    @Override
    public void logWarn(String tag, Object o) {
        DebugLog.debug(tag, (String) o);
    }

    @Override
    public void logDebug(String tag, Object o) {
        DebugLog.error(tag, (String) o);
    }

    @Override
    public void logInfo(String tag, Object o) {
        DebugLog.info(tag, (String) o);
    }
	
}
