/*
 * Callback reporting whether ACCS is open, with an error code and message.
 */
package com.taobao.taolive.sdk.adapter.message;

public interface IAccsStateListener {
    /**
     * 回调accs状态
     */
    void OnAccsStateListener(Boolean accsIsOpen, int errorCode, String errorMsg);
}
