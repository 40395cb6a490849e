/*
 * Forwards each call from the three interfaces it implements: config lookups go to the
 * OrangeConfig singleton, and the two single-letter methods pass a tag and message to TLog.
 */
package com.taobao.live4anchor.adapterImpl.floatwidget;

import com.taobao.a.g;
import com.taobao.a.h;
import com.taobao.orange.OrangeConfig;
import com.taobao.tlog.adapter.AdapterForTLog;

public class FastCutHeaderConfig implements com.taobao.a.b_2, g, h {
    @Override
    public String getConfig(String channel, String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(channel, key, defaultValue);
    }

    // info log
    @Override
    public void a(String tag, String msg) {
        AdapterForTLog.logi(tag,msg);
    }

    // error log
    @Override
    public void b(String tag, String msg) {
        AdapterForTLog.loge(tag,msg);
    }
}
