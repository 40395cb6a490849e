/*
 * Callback interface with one no-argument method for retry notifications.
 */
package com.taobao.taopai.business.music;

public interface MusicRetryListener {

    /**
     * 重试的时候
     */
    void onRetry();
}
