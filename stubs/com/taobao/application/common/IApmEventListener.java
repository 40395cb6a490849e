// Stand-in for the APM SDK's com.taobao.application.common.IApmEventListener (outside code):
// told of the app's APM events (1: the app went to the background, 2: it came to the foreground).
package com.taobao.application.common;

public interface IApmEventListener {
    void onEvent(int type);
}
