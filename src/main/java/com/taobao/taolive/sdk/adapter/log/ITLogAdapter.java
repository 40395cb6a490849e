package com.taobao.taolive.sdk.adapter.log;

/**
 * The host's log, one method a level.
 */
public interface ITLogAdapter {
    void loge(String tag, Object msg);

    void logi(String tag, Object msg);

    void logd(String tag, Object msg);

    void logw(String tag, Object msg);

    void logv(String tag, Object msg);
}
