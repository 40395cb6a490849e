/*
 * Implements the live SDK message service on top of the static PowerMsgService API and keeps no
 * state of its own. Each call passes its arguments through and wraps the ITLiveMsgCallback in an
 * IPowerMsgCallback. That wrapper forwards status, map and extra objects only when a listener was
 * given, so a null listener is allowed everywhere. Outgoing messages are copied field by field
 * into a PowerMessage by convert2PM, and sendText and sendMessage take the same path. Incoming
 * messages reach the SDK through a PowerMsgDispatcher made for each registration.
 */
package com.taobao.live4anchor.adapterImpl.message;

import android.text.TextUtils;

import com.taobao.tao.powermsg.common.IPowerMsgCallback;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.PowerMsgService;
import com.taobao.taolive.sdk.adapter.message.IHeartParamsListener;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgCallback;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgDispatcher;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgService;
import com.taobao.taolive.sdk.model.message.TLiveMsg;

import java.util.Map;

public class PowerMsgAdapter implements ITLiveMsgService {

    @Override
    public int registerDispatcher(int bizCode, String topic, ITLiveMsgDispatcher msgDispatcher) {
        // Each registration gets its own PowerMsgDispatcher wrapping the SDK dispatcher, and
        // PowerMsgService's return value goes back unchanged.
        PowerMsgDispatcher powerMsgDispatcher = new PowerMsgDispatcher();
        powerMsgDispatcher.setLiveMsgDispatcher(msgDispatcher);
        return PowerMsgService.registerDispatcher(bizCode, topic, powerMsgDispatcher);
    }

    @Override
    public void setSubscribeMode(int bizCode, String topic, int mode) {
        // Subscribe and fetch modes are forwarded per bizCode and topic; the mode values are not
        // checked here.
        PowerMsgService.setSubscribeMode(bizCode, topic, mode);
    }

    @Override
    public void setMsgFetchMode(int bizCode, String topic, int mode) {
        PowerMsgService.setMsgFetchMode(bizCode, topic, mode);
    }

    @Override
    public void subscribe(int bizCode, String topic, String userId, String subTags, String unSubTags, final ITLiveMsgCallback listener, Object... extras) {
        // A null or empty userId is sent as "", and the fixed extension {"ignoreCcu":true} goes
        // with every subscribe of this form.
        PowerMsgService.subscribe(bizCode, topic, TextUtils.isEmpty(userId) ? "" : userId, subTags, unSubTags, "{\"ignoreCcu\":true}", new IPowerMsgCallback() {
            @Override
            public void onResult(int status, Map<String, Object> map, Object... objects) {
                if (listener != null) {
                    listener.onResult(status, map, objects);
                }
            }
        }, extras);
    }

    @Override
    public void subscribe(int bizCode, String topic, String userId, String subTags, String unSubTags, final String nativeInfo, final ITLiveMsgCallback listener, Object... extras) {
        // Sends the same empty-to-"" userId and the same fixed {"ignoreCcu":true} extension as the
        // overload above.
        PowerMsgService.subscribe(bizCode, topic, TextUtils.isEmpty(userId) ? "" : userId, subTags, unSubTags, "{\"ignoreCcu\":true}", new IPowerMsgCallback() {
            @Override
            public void onResult(int status, Map<String, Object> map, Object... objects) {
                if (listener != null) {
                    listener.onResult(status, map, objects);
                }
            }
        }, extras);
    }

    @Override
    public void subscribe(int bizCode, String topic, String userId, String filter, final ITLiveMsgCallback listener, Object... extras) {
        // Unlike the tag-based overloads, userId goes through as given, with null in the slot
        // after the filter.
        PowerMsgService.subscribe(bizCode, topic, userId, filter, null, new IPowerMsgCallback() {
            @Override
            public void onResult(int status, Map<String, Object> map, Object... objects) {
                if (listener != null) {
                    listener.onResult(status, map, objects);
                }
            }
        }, extras);
    }


    @Override
    public void unSubscribe(int bizCode, String topic, String userId, String subTags, String unSubTags, String nativeInfo, final ITLiveMsgCallback listener, Object... extras) {
        // A null or empty userId becomes "" before unsubscribing.
        PowerMsgService.unSubscribe(bizCode, topic, TextUtils.isEmpty(userId) ? "" : userId, subTags, unSubTags, new IPowerMsgCallback() {
            @Override
            public void onResult(int status, Map<String, Object> map, Object... objects) {
                if (listener != null) {
                    listener.onResult(status, map, objects);
                }
            }
        }, extras);
    }

    @Override
    public void unSubscribe(int bizCode, String topic, String userId, String subTags, String unSubTags, final ITLiveMsgCallback listener, Object... extras) {
        // Same userId mapping as above, with null in the slot before the callback.
        PowerMsgService.unSubscribe(bizCode, topic, TextUtils.isEmpty(userId) ? "" : userId, subTags, unSubTags, null, new IPowerMsgCallback() {
            @Override
            public void onResult(int status, Map<String, Object> map, Object... objects) {
                if (listener != null) {
                    listener.onResult(status, map, objects);
                }
            }
        }, extras);
    }

    @Override
    public void unSubscribe(int bizCode, String topic, String userId, String filter, final ITLiveMsgCallback listener, Object... extras) {
        // userId is passed as given here, without the mapping to "".
        PowerMsgService.unSubscribe(bizCode, topic, userId, filter, null, new IPowerMsgCallback() {
            @Override
            public void onResult(int status, Map<String, Object> map, Object... objects) {
                if (listener != null) {
                    listener.onResult(status, map, objects);
                }
            }
        }, extras);
    }

    @Override
    public void sendMessage(int bizCode, TLiveMsg message, final ITLiveMsgCallback listener, Object... extras) {
        // A null message returns at once and the listener is never called.
        if (message == null) {
            return;
        }

        // Conversion happens only after the null check, since convert2PM reads the message's
        // fields directly.
        PowerMsgService.sendMessage(bizCode, convert2PM(message), new IPowerMsgCallback() {
            @Override
            public void onResult(int status, Map<String, Object> map, Object... objects) {
                if (listener != null) {
                    listener.onResult(status, map, objects);
                }
            }
        }, extras);
    }

    /**
     * Copies the fourteen listed fields one by one; any other PowerMessage field keeps its
     * default. The argument must not be null, because reading its first field would throw, so the
     * callers here check first.
     */
    public static PowerMessage convert2PM(TLiveMsg liveMsg) {
        PowerMessage powerMessage = new PowerMessage();
        powerMessage.bizCode = liveMsg.bizCode;
        powerMessage.from = liveMsg.from;
        powerMessage.messageId = liveMsg.messageId;
        powerMessage.qosLevel = liveMsg.qosLevel;
        powerMessage.priority = liveMsg.priority;
        powerMessage.type = liveMsg.type;
        powerMessage.userId = liveMsg.userId;
        powerMessage.needAck = liveMsg.needAck;
        powerMessage.topic = liveMsg.topic;
        powerMessage.to = liveMsg.to;
        powerMessage.timestamp = liveMsg.timestamp;
        powerMessage.sendFullTags = liveMsg.sendFullTags;
        powerMessage.tags = liveMsg.tags;
        powerMessage.data = liveMsg.data;

        return powerMessage;
    }

    @Override
    public void sendText(int bizCode, TLiveMsg message, final ITLiveMsgCallback listener, Object... extras) {
        // As with sendMessage, a null message gets no callback.
        if (message == null) {
            return;
        }

        PowerMessage powerMessage = convert2PM(message);
        if (powerMessage == null) {
            return;
        }
        // Text goes out through PowerMsgService.sendMessage just as sendMessage does; no separate
        // text call is used here.
        PowerMsgService.sendMessage(bizCode, powerMessage, new IPowerMsgCallback() {
            @Override
            public void onResult(int status, Map<String, Object> map, Object... objects) {
                if (listener != null) {
                    listener.onResult(status, map, objects);
                }
            }
        }, extras);
    }

    @Override
    public void countValue(int bizCode, String topic, Map<String, Double> countValue, boolean clear, final ITLiveMsgCallback listener, Object... extras) {
        // The count map and clear flag pass through untouched, and the result is reported to the
        // listener.
        PowerMsgService.countValue(bizCode, topic, countValue, clear, new IPowerMsgCallback() {
            @Override
            public void onResult(int status, Map<String, Object> map, Object... objects) {
                if (listener != null) {
                    listener.onResult(status, map, objects);
                }
            }
        }, extras);
    }

    @Override
    public void doFullLink(TLiveMsg message, int priority, boolean highQos) {

    }

    @Override
    public void report(int bizCode, TLiveMsg message, int status) {
        // A null message is skipped; report takes no callback, so nobody is told either way.
        if (message == null) {
            return;
        }
        PowerMsgService.report(bizCode, convert2PM(message), status);
    }

    @Override
    public void sendRequest(int bizCode, String topic, int status, int errorCode, int loadingTimes, final ITLiveMsgCallback listener, Object... extras) {
        PowerMsgService.sendRequest(bizCode, topic, status, errorCode, loadingTimes, new IPowerMsgCallback() {
            // The callback's own status shadows the request's status, so the listener gets the
            // result status, not the one sent.
            @Override
            public void onResult(int status, Map<String, Object> map, Object... objects) {
                if (listener != null) {
                    listener.onResult(status, map, objects);
                }
            }
        }, extras);
    }

    @Override
    public void pullMessages(int bizCode, String topic, int count, final ITLiveMsgCallback listener, Object... extras) {
        // The count is passed through without any check or limit here.
        PowerMsgService.pullMessages(bizCode, topic, count, new IPowerMsgCallback() {
            @Override
            public void onResult(int status, Map<String, Object> map, Object... objects) {
                if (listener != null) {
                    listener.onResult(status, map, objects);
                }
            }
        }, extras);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void setLiveMessageConfig(boolean isHeartParamConfig, boolean isHeartTimeConfig, IHeartParamsListener listener) {
    }
}
