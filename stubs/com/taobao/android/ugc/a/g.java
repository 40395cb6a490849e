// Stand-in for the UGC SDK's click tracking hook under its short name (com.taobao.android.ugc.a.g, outside code): page, event, key=value pairs.
package com.taobao.android.ugc.a;

public interface g {
    void a(String pageName, String eventName, String... param);
}
