/*
 * Host-supplied sync settings, here the custom mtop sync API.
 */
package com.taobao.message.sync_sdk;

public interface ISyncConfig {
    /**
     * 自定义的同步mtop接口
     */
    String getCustomizedMtopSyncAPI();
}
