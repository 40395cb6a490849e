/*
 * Implements the SDK's live-message service by delegating each operation to static methods on h.
 * Registration wraps the caller's dispatcher in a TLiveMsgDispatchAdapter, and outgoing TLiveMsg
 * objects are turned into g by toPowerMessage. Each call that takes an ITLiveMsgCallback wraps it
 * in an anonymous b_2, which forwards code, result map and extras, and skips the call when the
 * listener is null. The config, full-link, pause and resume calls have no effect here.
 */
package com.taobao.live4anchor.adapterImpl.message;

import android.text.TextUtils;

import com.taobao.tao.powermsg.common.h;
import com.taobao.taolive.sdk.adapter.message.IHeartParamsListener;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgCallback;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgDispatcher;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgService;
import com.taobao.taolive.sdk.model.message.TLiveMsg;

import java.util.Map;

public class TLiveMsgServiceImpl implements ITLiveMsgService {

    @Override
    public int registerDispatcher(int biz, String topic, ITLiveMsgDispatcher dispatcher) {
        // Each call gets its own adapter, so every biz and topic keeps delivering to the
        // dispatcher it was registered with.
        TLiveMsgDispatchAdapter adapter = new TLiveMsgDispatchAdapter();
        adapter.setDispatcher(dispatcher);
        return h.b(biz, topic, adapter);
    }

    @Override
    public void setLiveMessageConfig(boolean isTest, boolean isMock, IHeartParamsListener listener) {

    }

    @Override
    public void setSubscribeMode(int biz, String topic, int priority) {
        // This takes the same three arguments as setMsgFetchMode; the only difference between the
        // two modes is that this one goes to h.a and that one to h.b.
        h.a(biz, topic, priority);
    }

    @Override
    public void setMsgFetchMode(int biz, String topic, int priority) {
        h.b(biz, topic, priority);
    }

    @Override
    public void subscribe(int biz, String topic, String scene, String bizId, String tags, String from, final ITLiveMsgCallback listener, Object... args) {
        // A null or empty scene becomes "" before the call, and the fixed JSON string
        // {"ignoreCcu":true} is always passed after the tags.
        h.a(biz, topic, TextUtils.isEmpty(scene) ? "" : scene, bizId, tags, "{\"ignoreCcu\":true}", new com.taobao.tao.powermsg.common.b_2() {
            @Override
            public void a(int code, Map<String, Object> stringObjectMap, Object... extras) {
                if (listener != null) {
                    listener.onResult(code, stringObjectMap, extras);
                }
            }
        }, args);
    }

    @Override
    public void subscribe(int biz, String topic, String scene, String bizId, String tags, final ITLiveMsgCallback listener, Object... args) {
        h.a(biz, topic, TextUtils.isEmpty(scene) ? "" : scene, bizId, tags, "{\"ignoreCcu\":true}", new com.taobao.tao.powermsg.common.b_2() {
            @Override
            public void a(int code, Map<String, Object> stringObjectMap, Object... extras) {
                if (listener != null) {
                    listener.onResult(code, stringObjectMap, extras);
                }
            }
        }, args);
    }

    @Override
    public void subscribe(int biz, String topic, String scene, String bizId, final ITLiveMsgCallback listener, Object... args) {
        // Unlike the overloads with tags, scene is passed unchanged, so a null stays null. Null
        // goes where tags would be, and no ignoreCcu JSON is sent.
        h.a(biz, topic, scene, bizId, null, new com.taobao.tao.powermsg.common.b_2() {
            @Override
            public void a(int code, Map<String, Object> stringObjectMap, Object... extras) {
                if (listener != null) {
                    listener.onResult(code, stringObjectMap, extras);
                }
            }
        }, args);
    }

    @Override
    public void unSubscribe(int biz, String topic, String scene, String bizId, String tags, String from, final ITLiveMsgCallback listener, Object... args) {
        // The scene is normalized to "" the same way as in subscribe, and the tags are passed
        // straight through.
        h.b(biz, topic, TextUtils.isEmpty(scene) ? "" : scene, bizId, tags, new com.taobao.tao.powermsg.common.b_2() {
            @Override
            public void a(int code, Map<String, Object> stringObjectMap, Object... extras) {
                if (listener != null) {
                    listener.onResult(code, stringObjectMap, extras);
                }
            }
        }, args);
    }

    @Override
    public void unSubscribe(int biz, String topic, String scene, String bizId, String tags, final ITLiveMsgCallback listener, Object... args) {
        // This passes an extra null before the callback, so it reaches a different h.b overload
        // from the variant that takes from.
        h.b(biz, topic, TextUtils.isEmpty(scene) ? "" : scene, bizId, tags, null, new com.taobao.tao.powermsg.common.b_2() {
            @Override
            public void a(int code, Map<String, Object> stringObjectMap, Object... extras) {
                if (listener != null) {
                    listener.onResult(code, stringObjectMap, extras);
                }
            }
        }, args);
    }

    @Override
    public void unSubscribe(int biz, String topic, String scene, String bizId, final ITLiveMsgCallback listener, Object... args) {
        // Here scene is not normalized, and null takes the tags position.
        h.b(biz, topic, scene, bizId, null, new com.taobao.tao.powermsg.common.b_2() {
            @Override
            public void a(int code, Map<String, Object> stringObjectMap, Object... extras) {
                if (listener != null) {
                    listener.onResult(code, stringObjectMap, extras);
                }
            }
        }, args);
    }

    @Override
    public void sendMessage(int biz, TLiveMsg message, final ITLiveMsgCallback listener, Object... args) {
        // A null message returns at once, so h is never called and the listener never hears back.
        if (message == null) {
            return;
        }
        h.a(biz, toPowerMessage(message), new com.taobao.tao.powermsg.common.b_2() {
            @Override
            public void a(int code, Map<String, Object> stringObjectMap, Object... extras) {
                if (listener != null) {
                    listener.onResult(code, stringObjectMap, extras);
                }
            }
        }, args);
    }

    /**
     * Copies fourteen fields one to one. This is exactly the mapping TLiveMsgDispatchAdapter
     * reverses, so a message converted here and back keeps all fourteen. The message must be
     * non-null, because the first field read would throw NullPointerException; every caller in
     * this class checks for null first.
     */
    public static com.taobao.tao.powermsg.common.g toPowerMessage(TLiveMsg message) {
        com.taobao.tao.powermsg.common.g powerMessage = new com.taobao.tao.powermsg.common.g();
        powerMessage.k = message.bizCode;
        powerMessage.m = message.from;
        powerMessage.f = message.messageId;
        powerMessage.h = message.qosLevel;
        powerMessage.g = message.priority;
        powerMessage.e = message.type;

        powerMessage.i = message.userId;
        powerMessage.j = message.needAck;
        powerMessage.l = message.topic;
        powerMessage.n = message.to;
        powerMessage.o = message.timestamp;

        powerMessage.p = message.sendFullTags;
        powerMessage.q = message.tags;
        powerMessage.r = message.data;
        return powerMessage;
    }


    /**
     * Takes the same path as sendMessage: conversion by toPowerMessage, then h.a with a forwarding
     * callback.
     */
    @Override
    public void sendText(int biz, TLiveMsg message, final ITLiveMsgCallback listener, Object... args) {
        if (message == null) {
            return;
        }
        com.taobao.tao.powermsg.common.g powerMessage = toPowerMessage(message);
        if (powerMessage == null) {
            return;
        }
        h.a(biz, powerMessage, new com.taobao.tao.powermsg.common.b_2() {
            @Override
            public void a(int code, Map<String, Object> stringObjectMap, Object... extras) {
                if (listener != null) {
                    listener.onResult(code, stringObjectMap, extras);
                }
            }
        }, args);
    }

    @Override
    public void countValue(int biz, String tag, Map<String, Double> counterMap, boolean fullTag, final ITLiveMsgCallback listener, Object... args) {
        // The counter map and the fullTag flag are handed to h.a unchanged, and no null or empty
        // check is made on the map here.
        h.a(biz, tag, counterMap, fullTag, new com.taobao.tao.powermsg.common.b_2() {
            @Override
            public void a(int code, Map<String, Object> stringObjectMap, Object... extras) {
                if (listener != null) {
                    listener.onResult(code, stringObjectMap, extras);
                }
            }
        }, args);
    }

    @Override
    public void report(int biz, TLiveMsg message, int qosMode) {
        if (message == null) {
            return;
        }
        // Unlike sendMessage, there is no callback, and qosMode goes straight to h.a alongside the
        // converted message.
        h.a(biz, toPowerMessage(message), qosMode);
    }

    @Override
    public void doFullLink(TLiveMsg msg, int biz, boolean needAck) {

    }

    @Override
    public void sendRequest(int biz, String url, int ackTimes, int intervalSeconds, int totalSeconds, final ITLiveMsgCallback listener, Object... args) {
        // The three timing numbers are passed as given; for example, ackTimes 3, intervalSeconds 5
        // and totalSeconds 30 reach h.a unchanged, with no range check here.
        h.a(biz, url, ackTimes, intervalSeconds, totalSeconds, new com.taobao.tao.powermsg.common.b_2() {
            @Override
            public void a(int code, Map<String, Object> stringObjectMap, Object... extras) {
                if (listener != null) {
                    listener.onResult(code, stringObjectMap, extras);
                }
            }
        }, args);
    }

    @Override
    public void pullMessages(int biz, String url, int intervalSeconds, final ITLiveMsgCallback listener, Object... args) {
        // Same shape as sendRequest, but only intervalSeconds is forwarded with the url.
        h.a(biz, url, intervalSeconds, new com.taobao.tao.powermsg.common.b_2() {
            @Override
            public void a(int code, Map<String, Object> stringObjectMap, Object... extras) {
                if (listener != null) {
                    listener.onResult(code, stringObjectMap, extras);
                }
            }
        }, args);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
