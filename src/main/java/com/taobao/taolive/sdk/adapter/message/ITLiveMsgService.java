/*
 * Contract for a live-room messaging service. Callers register dispatchers per type and topic,
 * subscribe or unsubscribe by topic, channel and role, then send, pull, request, report or count
 * messages. Results come back through ITLiveMsgCallback. Most methods take an int type as their
 * first argument.
 */
package com.taobao.taolive.sdk.adapter.message;

import com.taobao.taolive.sdk.model.message.TLiveMsg;

import java.util.Map;

public interface ITLiveMsgService {

    /**
     * Registers a dispatcher for one type and topic pair and returns an int result.
     */
    public int registerDispatcher(int type, String topic, ITLiveMsgDispatcher dispatcher);

    public void setMsgFetchMode(int type, String topic, int mode);

    public void setSubscribeMode(int type, String topic, int mode);

    /**
     * Trailing Object... args carry extra arguments from the caller to the implementation, and the
     * methods below use them the same way.
     */
    public void sendText(int type, TLiveMsg msg, ITLiveMsgCallback callback, Object... args);

    public void pullMessages(int type, String topic, int count, ITLiveMsgCallback callback, Object... args);

    public void sendMessage(int type, TLiveMsg msg, ITLiveMsgCallback callback, Object... args);

    public void sendRequest(int type, String topic, int bizType, int count, int offset, ITLiveMsgCallback callback, Object... args);

    /**
     * The three subscribe overloads add a tag, then a tag plus an extra string, and the
     * unSubscribe overloads below follow the same pattern.
     */
    public void subscribe(int type, String topic, String channel, String role, ITLiveMsgCallback callback, Object... args);

    public void subscribe(int type, String topic, String channel, String role, String tag, ITLiveMsgCallback callback, Object... args);

    public void subscribe(int type, String topic, String channel, String role, String tag, String extra, ITLiveMsgCallback callback, Object... args);

    public void unSubscribe(int type, String topic, String channel, String role, ITLiveMsgCallback callback, Object... args);

    public void unSubscribe(int type, String topic, String channel, String role, String tag, ITLiveMsgCallback callback, Object... args);

    public void unSubscribe(int type, String topic, String channel, String role, String tag, String extra, ITLiveMsgCallback callback, Object... args);

    /**
     * Pause and resume hooks for the service, taking no type or topic.
     */
    public void onPause();

    public void onResume();

    public void report(int type, TLiveMsg msg, int code);

    /**
     * Sends a map of named double values for a topic, together with a boolean flag.
     */
    public void countValue(int type, String topic, Map<String, Double> values, boolean flag, ITLiveMsgCallback callback, Object... args);

    public void doFullLink(TLiveMsg msg, int stage, boolean success);

    /**
     * Takes two boolean config flags and the listener that supplies heartbeat parameters.
     */
    public void setLiveMessageConfig(boolean firstConfig, boolean secondConfig, IHeartParamsListener heartParamsListener);
}
