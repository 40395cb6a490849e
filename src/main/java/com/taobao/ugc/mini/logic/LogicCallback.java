/*
 * Result signal for LogicHandler.execute: plain success, or failure with a message.
 */
package com.taobao.ugc.mini.logic;

public interface LogicCallback {
    void onSuccess();

    void onError(String msg);
}
