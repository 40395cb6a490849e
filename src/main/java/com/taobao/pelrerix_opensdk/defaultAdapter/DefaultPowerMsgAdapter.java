/*
 * Implements the live message service on top of the static PowerMsgService. Calls are forwarded
 * with their bizCode and topic, and TLiveMsg values are copied into PowerMessage by convert2PM.
 * Each PowerMsgService result reaches the caller's ITLiveMsgCallback through an anonymous
 * IPowerMsgCallback that does nothing when that callback is null. Incoming messages flow the other
 * way through a DefaultPowerMsgDispatcher that registerDispatcher wraps around the caller's
 * dispatcher. The adapter has no fields, so its methods share no state.
 */
package com.taobao.pelrerix_opensdk.defaultAdapter;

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

public class DefaultPowerMsgAdapter implements ITLiveMsgService {

    @Override
    public void setLiveMessageConfig(boolean isTaoLiveSmileEnable, boolean isSendSmiletoLocal, IHeartParamsListener iHeartParamsListener) {

    }

    @Override
    public int registerDispatcher(int bizCode, String topic, ITLiveMsgDispatcher iLiveMsgDispatcher) {
        // A new dispatcher per registration, so each topic keeps delivering to its own
        // ITLiveMsgDispatcher.
        DefaultPowerMsgDispatcher powerMsgDispatcher = new DefaultPowerMsgDispatcher();
        powerMsgDispatcher.setLiveMsgDispatcher(iLiveMsgDispatcher);
        // The int from PowerMsgService is returned unchanged, and this class keeps no reference to
        // the wrapper it just built.
        return PowerMsgService.registerDispatcher(bizCode, topic, powerMsgDispatcher);
    }

    /**
     * Both mode setters forward their int unchecked and store nothing here, so repeated calls
     * simply repeat the PowerMsgService call.
     */
    @Override
    public void setSubscribeMode(int bizCode, String topic, int mode) {
        PowerMsgService.setSubscribeMode(bizCode, topic, mode);
    }

    @Override
    public void setMsgFetchMode(int bizCode, String topic, int mode) {
        PowerMsgService.setMsgFetchMode(bizCode, topic, mode);
    }

    @Override
    public void doFullLink(TLiveMsg liveMsg, int i, boolean b) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * In this longest overload every argument, including ext and the trailing objects, is
     * forwarded, and only userId is normalized.
     */
    @Override
    public void subscribe(int bizCode, String topic, String userId, String subTags, String unSubTags, String ext, ITLiveMsgCallback iLiveMsgCallback, Object... objects) {
        // A null or empty userId is turned into "" before it reaches PowerMsgService.
        PowerMsgService.subscribe(bizCode, topic, TextUtils.isEmpty(userId) ? "" : userId, subTags, unSubTags, ext, new IPowerMsgCallback() {
            @Override
            public void onResult(int i, Map<String, Object> map, Object... objects) {
                if (iLiveMsgCallback != null) {
                    // Here objects is the callback's own varargs, which shadows the outer
                    // parameter, so the caller receives the extras PowerMsgService reports rather
                    // than the ones it passed in; the same holds in every callback in this class.
                    iLiveMsgCallback.onResult(i, map, objects);
                }
            }
        }, objects);
    }

    @Override
    public void subscribe(int bizCode, String topic, String userId, String subTags, String unSubTags, ITLiveMsgCallback iLiveMsgCallback, Object... objects) {
        // This overload passes null for the extra string slot after unSubTags.
        PowerMsgService.subscribe(bizCode, topic, TextUtils.isEmpty(userId) ? "" : userId, subTags, unSubTags, null, new IPowerMsgCallback() {
            @Override
            public void onResult(int i, Map<String, Object> map, Object... objects) {
                if (iLiveMsgCallback != null) {
                    iLiveMsgCallback.onResult(i, map, objects);
                }
            }
        }, objects);
    }

    @Override
    public void subscribe(int bizCode, String topic, String userId, String filter, ITLiveMsgCallback iLiveMsgCallback, Object... objects) {
        // Unlike the longer overloads, userId is passed through unchanged, so null can reach
        // PowerMsgService.
        PowerMsgService.subscribe(bizCode, topic, userId, filter, null, new IPowerMsgCallback() {
            @Override
            public void onResult(int i, Map<String, Object> map, Object... objects) {
                if (iLiveMsgCallback != null) {
                    iLiveMsgCallback.onResult(i, map, objects);
                }
            }
        }, objects);
    }

    @Override
    public void unSubscribe(int bizCode, String topic, String userId, String subTags, String unSubTags, String ext, ITLiveMsgCallback iLiveMsgCallback, Object... objects) {
        // userId to ext are all forwarded, matching the longest subscribe.
        PowerMsgService.unSubscribe(bizCode, topic, TextUtils.isEmpty(userId) ? "" : userId, subTags, unSubTags, ext, new IPowerMsgCallback() {
            @Override
            public void onResult(int i, Map<String, Object> map, Object... objects) {
                if (iLiveMsgCallback != null) {
                    iLiveMsgCallback.onResult(i, map, objects);
                }
            }
        }, objects);
    }

    /**
     * Counterpart of the five-string subscribe, with the same userId handling and the same null
     * ext slot, so a subscribe and an unSubscribe with equal arguments send equal values.
     */
    @Override
    public void unSubscribe(int bizCode, String topic, String userId, String subTags, String unSubTags, ITLiveMsgCallback iLiveMsgCallback, Object... objects) {
        PowerMsgService.unSubscribe(bizCode, topic, TextUtils.isEmpty(userId) ? "" : userId, subTags, unSubTags, null, new IPowerMsgCallback() {
            @Override
            public void onResult(int i, Map<String, Object> map, Object... objects) {
                if (iLiveMsgCallback != null) {
                    iLiveMsgCallback.onResult(i, map, objects);
                }
            }
        }, objects);
    }

    @Override
    public void unSubscribe(int bizCode, String topic, String userId, String filter, ITLiveMsgCallback iLiveMsgCallback, Object... objects) {
        // As in the shortest subscribe, userId is passed through as is, even when null or empty.
        PowerMsgService.unSubscribe(bizCode, topic, userId, filter, null, new IPowerMsgCallback() {
            @Override
            public void onResult(int i, Map<String, Object> map, Object... objects) {
                if (iLiveMsgCallback != null) {
                    iLiveMsgCallback.onResult(i, map, objects);
                }
            }
        }, objects);
    }

    @Override
    public void sendMessage(int bizCode, TLiveMsg liveMsg, ITLiveMsgCallback iLiveMsgCallback, Object... objects) {
        // A null message returns early without calling the callback, so the caller gets no result
        // at all for it.
        if (liveMsg == null) {
            return;
        }
        // convert2PM runs on each send, so a new PowerMessage is built per call and later changes
        // to liveMsg's primitive fields do not reach it.
        PowerMsgService.sendMessage(bizCode, convert2PM(liveMsg), new IPowerMsgCallback() {
            @Override
            public void onResult(int i, Map<String, Object> map, Object... objects) {
                if (iLiveMsgCallback != null) {
                    iLiveMsgCallback.onResult(i, map, objects);
                }
            }
        }, objects);
    }

    /**
     * 将TLiveMsg转换为 PowerMessage消息类型
     */
    public static PowerMessage convert2PM(TLiveMsg liveMsg) {
        // Fourteen fields are copied by plain assignment, so object-valued fields are shared with
        // liveMsg rather than duplicated; a null liveMsg throws NullPointerException here, which
        // is why the callers in this class check for null first.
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

    /**
     * Takes the same path as sendMessage: null is ignored, and the message is converted with
     * convert2PM and sent through PowerMsgService.sendMessage, so text has no separate channel
     * here.
     */
    @Override
    public void sendText(int bizCode, TLiveMsg liveMsg, ITLiveMsgCallback iLiveMsgCallback, Object... objects) {
        if (liveMsg == null) {
            return;
        }
        PowerMessage powerMsg = convert2PM(liveMsg);
        if (powerMsg == null) {
            return;
        }
        PowerMsgService.sendMessage(bizCode, powerMsg, new IPowerMsgCallback() {
            @Override
            public void onResult(int i, Map<String, Object> map, Object... objects) {
                if (iLiveMsgCallback != null) {
                    iLiveMsgCallback.onResult(i, map, objects);
                }
            }
        }, objects);
    }

    /**
     * The Double-valued map and the clear flag are forwarded unchanged; inside the callback, map
     * is the result map from PowerMsgService, which shadows this parameter.
     */
    @Override
    public void countValue(int bizCode, String topic, Map<String, Double> map, boolean clear, ITLiveMsgCallback iLiveMsgCallback, Object... objects) {
        PowerMsgService.countValue(bizCode, topic, map, clear, new IPowerMsgCallback() {
            @Override
            public void onResult(int i, Map<String, Object> map, Object... objects) {
                if (iLiveMsgCallback != null) {
                    iLiveMsgCallback.onResult(i, map, objects);
                }
            }
        }, objects);
    }

    /**
     * Converts the message and forwards status; there is no callback, so the caller gets no
     * result, and a null message is dropped silently.
     */
    @Override
    public void report(int bizCode, TLiveMsg liveMsg, int status) {
        if (liveMsg == null) {
            return;
        }
        PowerMsgService.report(bizCode, convert2PM(liveMsg), status);
    }

    /**
     * status, errorCode and loadingTimes go to PowerMsgService.sendRequest unchanged and
     * unchecked.
     */
    @Override
    public void sendRequest(int bizCode, String topic, int status, int errorCode, int loadingTimes, ITLiveMsgCallback iLiveMsgCallback, Object... objects) {
        PowerMsgService.sendRequest(bizCode, topic, status, errorCode, loadingTimes, new IPowerMsgCallback() {
            @Override
            public void onResult(int i, Map<String, Object> map, Object... objects) {
                if (iLiveMsgCallback != null) {
                    iLiveMsgCallback.onResult(i, map, objects);
                }
            }
        }, objects);
    }

    /**
     * count is forwarded without a range check, so zero or negative values reach PowerMsgService
     * as given.
     */
    @Override
    public void pullMessages(int bizCode, String topic, int count, ITLiveMsgCallback iLiveMsgCallback, Object... objects) {
        PowerMsgService.pullMessages(bizCode, topic, count, new IPowerMsgCallback() {
            @Override
            public void onResult(int i, Map<String, Object> map, Object... objects) {
                if (iLiveMsgCallback != null) {
                    iLiveMsgCallback.onResult(i, map, objects);
                }
            }
        }, objects);
    }
}
