// Stand-in for the push-message SDK's com.taobao.tao.powermsg.common.PowerMsgService: the live
// message channel. No push server stands behind it: no message ever arrives, and every call answers its callback, on the main thread, with STATUS_NO_CHANNEL and no fields.
package com.taobao.tao.powermsg.common;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;

public class PowerMsgService {
    /** The status of a call the channel could not carry (there is no channel). */
    public static final int STATUS_NO_CHANNEL = -1;

    private static void fail(IPowerMsgCallback callback, Object... extras) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> callback.onResult(STATUS_NO_CHANNEL, Collections.<String, Object>emptyMap(), extras));
        }
    }

    /** With no channel there is nothing to register with. */
    public static int registerDispatcher(int bizCode, String topic, IPowerMsgDispatcher dispatcher) {
        return STATUS_NO_CHANNEL;
    }

    public static void setSubscribeMode(int bizCode, String topic, int mode) {
    }

    public static void setMsgFetchMode(int bizCode, String topic, int mode) {
    }

    public static void subscribe(int bizCode, String topic, String userId, String subTags, String unSubTags, String ext, IPowerMsgCallback callback, Object... extras) {
        fail(callback, extras);
    }

    public static void subscribe(int bizCode, String topic, String userId, String filter, String ext, IPowerMsgCallback callback, Object... extras) {
        fail(callback, extras);
    }

    public static void unSubscribe(int bizCode, String topic, String userId, String subTags, String unSubTags, String ext, IPowerMsgCallback callback, Object... extras) {
        fail(callback, extras);
    }

    public static void unSubscribe(int bizCode, String topic, String userId, String filter, String ext, IPowerMsgCallback callback, Object... extras) {
        fail(callback, extras);
    }

    public static void sendMessage(int bizCode, PowerMessage message, IPowerMsgCallback callback, Object... extras) {
        fail(callback, extras);
    }

    public static void countValue(int bizCode, String topic, Map<String, Double> values, boolean clear, IPowerMsgCallback callback, Object... extras) {
        fail(callback, extras);
    }

    public static void report(int bizCode, PowerMessage message, int status) {
    }

    public static void sendRequest(int bizCode, String topic, int status, int errorCode, int loadingTimes, IPowerMsgCallback callback, Object... extras) {
        fail(callback, extras);
    }

    public static void pullMessages(int bizCode, String topic, int count, IPowerMsgCallback callback, Object... extras) {
        fail(callback, extras);
    }
}
