package com.taobao.live4anchor;

/**
 * A main-screen tab page that reloads its data when its tab is selected again.
 */
public interface TabPageCallback {
    void refreshData(boolean force);
}
