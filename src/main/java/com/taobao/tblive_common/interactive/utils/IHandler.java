/*
 * Receiver that WeakHandler forwards messages to.
 */
package com.taobao.tblive_common.interactive.utils;

import android.os.Message;

public interface IHandler {

    void handleMessage(Message msg);
}
