/*
 * Callback contract that lets WeakHandler pass main-thread messages to a target it holds weakly.
 */
package com.taobao.pelrerix_common.utils;

import android.os.Message;

public interface IHandler {
    void handleMessage(Message msg);
}
