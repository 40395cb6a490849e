/*
 * Callback interface with one no-argument method for refresh notifications.
 */
package com.taobao.taopai.business.music;

public interface MusicRefreshListener {

    /**
     * 刷新的时候
     */
    void onRefresh();
}
