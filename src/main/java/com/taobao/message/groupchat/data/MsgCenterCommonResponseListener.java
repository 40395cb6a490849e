/*
 * Callback pair for asynchronous results: onSuccess with a message and a payload, and onError with
 * a message and optional data.
 */
package com.taobao.message.groupchat.data;

public interface MsgCenterCommonResponseListener {
    void onSuccess(String msg, Object data);
    void onError(String msg, Object data);
}
