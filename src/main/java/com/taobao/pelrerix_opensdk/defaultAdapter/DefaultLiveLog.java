/*
 * Forwards the framework's error, info and debug logging to TaoLog with the same tag, one TaoLog
 * call per level.
 */
package com.taobao.pelrerix_opensdk.defaultAdapter;

import com.taobao.gardelix.framework.adapter.utils.ILog;
import com.taobao.taolive.sdk.utils.TaoLog;

public class DefaultLiveLog implements ILog {
    @Override
    public void loge(String TAG, Object msg) {
        // msg must be a String or null; any other type makes this cast throw ClassCastException.
        TaoLog.Loge(TAG, (String) msg);
    }

    @Override
    public void logi(String TAG, Object msg) {
        TaoLog.Logi(TAG, (String) msg);
    }

    @Override
    public void logd(String TAG, Object msg) {
        TaoLog.Logd(TAG, (String) msg);
    }
}
