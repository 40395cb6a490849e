// Stand-in for the Aliyun SLS log service Android SDK, as the monitor uploaders name it (vendored under com.taobao.taobao.message.monitor.upload.sls):
// the log lines of one post.
package com.taobao.taobao.message.monitor.upload.sls.model;

import java.util.ArrayList;
import java.util.List;

public class LogGroup {

    private final List<LogItem> logs = new ArrayList<>();

    public void add(LogItem item) {
        logs.add(item);
    }

    public List<LogItem> getLogs() {
        return logs;
    }
}
