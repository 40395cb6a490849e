// Stand-in for the APM SDK's com.taobao.application.common.Apm (outside code): the type of a
// listener of the app's APM events (1 and 50: the app went to the background, 2: it came to the foreground).
package com.taobao.application.common;

public interface Apm {
    interface OnApmEventListener {
        void onEvent(int type);
    }
}
