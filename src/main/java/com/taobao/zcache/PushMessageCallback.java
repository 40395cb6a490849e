package com.taobao.zcache;

import java.util.List;

/**
 * Receives the push messages subscribed through {@link IZCachePushService#subscribePushMessage}:
 * the payloads of one notification, in order.
 */
public interface PushMessageCallback {
    void onPushMessage(List<String> messages);
}
