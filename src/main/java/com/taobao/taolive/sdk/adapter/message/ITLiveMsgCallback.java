package com.taobao.taolive.sdk.adapter.message;

import java.util.Map;

/**
 * Told how a message-channel call ended: its result code, the answer's fields and the caller's
 * extra arguments.
 */
public interface ITLiveMsgCallback {
    void onResult(int code, Map<String, Object> result, Object... extras);
}
