/*
 * Serves the video view's configuration and logging hooks. Config lookups go to OrangeConfig with
 * the group, key and caller's default passed through, and error and info logs go to TLog with
 * context and tag unchanged.
 */
package com.taobao.live4anchor.adapterImpl.media;

import com.taobao.adapter.ConfigAdapter;
import com.taobao.adapter.LogAdapter;
import com.taobao.adapter.MonitorAdapter;
import com.taobao.orange.OrangeConfig;
import com.taobao.tlog.adapter.AdapterForTLog;

public class VideoViewAdapter implements ConfigAdapter, LogAdapter, MonitorAdapter {
    @Override
    public String getConfig(String group, String key, String defaultStr) {
        return OrangeConfig.getInstance().getConfig(group, key, defaultStr);
    }

    @Override
    public void onLoge(String context, String tag) {
        AdapterForTLog.loge(context, tag);
    }

    @Override
    public void onLogi(String context, String tag) {
        AdapterForTLog.logi(context, tag);
    }
}
