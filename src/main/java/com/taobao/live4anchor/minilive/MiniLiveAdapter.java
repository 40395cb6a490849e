/*
 * Forwards config lookups to the OrangeConfig singleton and two tag/message log calls to TLog at
 * info and error level. One object can therefore be passed wherever any of the three implemented
 * interfaces is expected.
 */
package com.taobao.live4anchor.minilive;

import com.taobao.a.g;
import com.taobao.a.h;
import com.taobao.orange.OrangeConfig;
import com.taobao.tlog.adapter.AdapterForTLog;

public class MiniLiveAdapter implements com.taobao.a.b_2, g, h {


    @Override
    public String getConfig(String group, String key, String defaultVal) {
        return OrangeConfig.getInstance().getConfig(group, key,defaultVal);
    }

    // info log
    @Override
    public void a(String tag, String msg) {
        AdapterForTLog.logi(tag, msg);
    }


    // error log
    @Override
    public void b(String tag, String msg) {
        AdapterForTLog.loge(tag, msg);
    }
}
