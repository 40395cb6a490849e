/*
 * Receives a pushed payload as a bizData string for the biz type it was registered under.
 */
package com.taobao.message.sync_sdk;

public interface SyncPushDataHandler {
    void handle(String  bizData);
}
