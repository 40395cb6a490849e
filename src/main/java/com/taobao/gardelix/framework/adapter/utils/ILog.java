package com.taobao.gardelix.framework.adapter.utils;

/**
 * Log adapter the host registers with GardeLixAdapters.setLogAdapter (DefaultLiveLog by default).
 */
public interface ILog {
    void loge(String TAG, Object msg);

    void logi(String TAG, Object msg);

    void logd(String TAG, Object msg);
}
