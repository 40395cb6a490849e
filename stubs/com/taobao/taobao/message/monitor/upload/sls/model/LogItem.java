// Stand-in for the Aliyun SLS log service Android SDK, as the monitor uploaders name it (vendored under com.taobao.taobao.message.monitor.upload.sls):
// one log line: its key/value contents.
package com.taobao.taobao.message.monitor.upload.sls.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogItem {

    private final Map<String, String> content = new LinkedHashMap<>();

    public void setContent(Map<String, ?> values) {
        content.clear();
        if (values != null) {
            for (Map.Entry<String, ?> e : values.entrySet()) {
                content.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
    }

    public Map<String, String> getContent() {
        return content;
    }
}
