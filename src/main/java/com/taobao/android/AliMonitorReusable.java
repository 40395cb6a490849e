package com.taobao.android;

/** An object that AliMonitorBalancedPool hands out again: filled on poll, cleaned on offer. */
public interface AliMonitorReusable {
    void clean();

    void fill(Object... values);
}
