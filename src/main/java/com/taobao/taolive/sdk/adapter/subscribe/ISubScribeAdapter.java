/*
 * Queries, cancels or creates a subscription for a topic, channel and namespace, and reports each
 * outcome through ISubScribeCallback.
 */
package com.taobao.taolive.sdk.adapter.subscribe;

import android.content.Context;

public interface ISubScribeAdapter {
    void getSubscribeInfo(String topic, String channel, String namespace, Context context, ISubScribeCallback callback);

    void cancelScribeLiveTopic(String topic, String channel, String namespace, Context context, ISubScribeCallback callback);

    void subscribeLiveTopic(String topic, String channel, String namespace, Context context, ISubScribeCallback callback);
}
