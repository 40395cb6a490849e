package com.taobao.monitor.impl.data;

/**
 * 用来跟踪和测量试图可见度情况
 */

public interface VisibilityWatcher {

    /**
     * 开始跟踪
     */
    void start();

    /**
     * 停止跟踪
     */
    void stop();

}
