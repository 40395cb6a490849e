/*
 * Routes gift-module log calls to TLog at debug, info or error level. Each call passes the fixed
 * TAG as the first argument, followed by the caller's tag and message.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

import com.taobao.android.tblive.gift.interfaces.IGiftLog;
import com.taobao.tao.log.TLog;

public class AnchorLiveGiftLog implements IGiftLog {

    private final String TAG = "AnchorLiveGiftLog";

    @Override
    public void d(String tag, String msg) {
        TLog.logd(TAG, tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        TLog.logi(TAG, tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        TLog.loge(TAG, tag, msg);
    }

    @Override
    public void e(String tag, String msg, Exception e) {
        TLog.loge(TAG, tag, msg);
    }
}
