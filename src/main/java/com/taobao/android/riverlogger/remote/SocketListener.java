package com.taobao.android.riverlogger.remote;

/** What a RemoteSocket tells its owner: a text message, the close, an error. */
interface SocketListener {
    void onMessage(String message);

    void onClose(int code, String reason);

    void onError(String message);
}
