/*
 * Single-method callback that facades accept through setDelayInitCallback.
 */
package com.taobao.message.tree.facade;

public interface DelayInitCallback {
    void onInit();
}
