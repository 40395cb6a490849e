/*
 * Read-only view of a session: its id, task id, URL and extra string pairs.
 */
package com.taobao.mira.core.adapter.listener;

import java.util.Map;

public interface SessionInfo {
    String getSessionId();

    String getTaskId();

    String getUrl();

    Map<String, String> getExtras();
}
