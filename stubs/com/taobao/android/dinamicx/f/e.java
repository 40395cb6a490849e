// Stand-in for the DinamicX engine's notification listener (com.taobao.android.dinamicx.f.e): told
// which templates finished or failed downloading.
package com.taobao.android.dinamicx.f;

public interface e {
    void onNotificationListener(b_2 result);
}
