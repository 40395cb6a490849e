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

/**
 * Maps the live SDK message service onto PowerMsgService. Each callback is wrapped so that a null
 * ITLiveMsgCallback is skipped.
 */
public class DefaultPowerMsgAdapter implements ITLiveMsgService {

    /**
     * Does nothing; both flags and the heart-params listener are ignored.
     */
    @Override
    public void setLiveMessageConfig(boolean isTaoLiveSmileEnable, boolean isSendSmiletoLocal, IHeartParamsListener iHeartParamsListener) {

    }

    @Override
    public int registerDispatcher(int i, String s, ITLiveMsgDispatcher iLiveMsgDispatcher) {
        // A new dispatcher per registration, so each topic keeps delivering to its own
        // ITLiveMsgDispatcher.
        DefaultPowerMsgDispatcher powerMsgDispatcher = new DefaultPowerMsgDispatcher();
        powerMsgDispatcher.setLiveMsgDispatcher(iLiveMsgDispatcher);
        return PowerMsgService.registerDispatcher(i, s, powerMsgDispatcher);
    }

    @Override
    public void setSubscribeMode(int i, String s, int i1) {
        PowerMsgService.setSubscribeMode(i, s, i1);
    }

    @Override
    public void setMsgFetchMode(int i, String s, int i1) {
        PowerMsgService.setMsgFetchMode(i, s, i1);
    }

    /**
     * Does nothing with the message or flags.
     */
    @Override
    public void doFullLink(TLiveMsg liveMsg, int i, boolean b) {

    }

    /**
     * Pause and resume do not touch PowerMsgService.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void subscribe(int i, String s, String s1, String s2, String s3, String s4, ITLiveMsgCallback iLiveMsgCallback, Object... objects) {
        // A null or empty s1 is turned into "" before it reaches PowerMsgService.
        PowerMsgService.subscribe(i, s, TextUtils.isEmpty(s1) ? "" : s1, s2, s3, s4, new IPowerMsgCallback() {
            @Override
            public void onResult(int i, Map<String, Object> map, Object... objects) {
                if (iLiveMsgCallback != null) {
                    iLiveMsgCallback.onResult(i, map, objects);
                }
            }
        }, objects);
    }

    @Override
    public void subscribe(int i, String s, String s1, String s2, String s3, ITLiveMsgCallback iLiveMsgCallback, Object... objects) {
        // This overload passes null for the extra string slot after s3.
        PowerMsgService.subscribe(i, s, TextUtils.isEmpty(s1) ? "" : s1, s2, s3, null, new IPowerMsgCallback() {
            @Override
            public void onResult(int i, Map<String, Object> map, Object... objects) {
                if (iLiveMsgCallback != null) {
                    iLiveMsgCallback.onResult(i, map, objects);
                }
            }
        }, objects);
    }

    @Override
    public void subscribe(int i, String s, String s1, String s2, ITLiveMsgCallback iLiveMsgCallback, Object... objects) {
        // Unlike the longer overloads, s1 is passed through unchanged, so null can reach
        // PowerMsgService.
        PowerMsgService.subscribe(i, s, s1, s2, null, new IPowerMsgCallback() {
            @Override
            public void onResult(int i, Map<String, Object> map, Object... objects) {
                if (iLiveMsgCallback != null) {
                    iLiveMsgCallback.onResult(i, map, objects);
                }
            }
        }, objects);
    }

    @Override
    public void unSubscribe(int i, String s, String s1, String s2, String s3, String s4, ITLiveMsgCallback iLiveMsgCallback, Object... objects) {
        // s1 to s4 are all forwarded, matching the longest subscribe.
        PowerMsgService.unSubscribe(i, s, TextUtils.isEmpty(s1) ? "" : s1, s2, s3, s4, new IPowerMsgCallback() {
            @Override
            public void onResult(int i, Map<String, Object> map, Object... objects) {
                if (iLiveMsgCallback != null) {
                    iLiveMsgCallback.onResult(i, map, objects);
                }
            }
        }, objects);
    }

    @Override
    public void unSubscribe(int i, String s, String s1, String s2, String s3, ITLiveMsgCallback iLiveMsgCallback, Object... objects) {
        // Calls the unSubscribe overload that takes one more string, given here as null.
        PowerMsgService.unSubscribe(i, s, TextUtils.isEmpty(s1) ? "" : s1, s2, s3, null, new IPowerMsgCallback() {
            @Override
            public void onResult(int i, Map<String, Object> map, Object... objects) {
                if (iLiveMsgCallback != null) {
                    iLiveMsgCallback.onResult(i, map, objects);
                }
            }
        }, objects);
    }

    @Override
    public void unSubscribe(int i, String s, String s1, String s2, ITLiveMsgCallback iLiveMsgCallback, Object... objects) {
        // As in the shortest subscribe, s1 is passed through as is, even when null or empty.
        PowerMsgService.unSubscribe(i, s, s1, s2, null, new IPowerMsgCallback() {
            @Override
            public void onResult(int i, Map<String, Object> map, Object... objects) {
                if (iLiveMsgCallback != null) {
                    iLiveMsgCallback.onResult(i, map, objects);
                }
            }
        }, objects);
    }

    @Override
    public void sendMessage(int i, TLiveMsg liveMsg, ITLiveMsgCallback iLiveMsgCallback, Object... objects) {
        // A null message returns at once, and the callback is never called.
        if (liveMsg == null) {
            return;
        }
        PowerMsgService.sendMessage(i, convert2PM(liveMsg), new IPowerMsgCallback() {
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
        // liveMsg must not be null, and every caller checks this first. A field added to either
        // message type must be copied here and in DefaultPowerMsgDispatcher.convertLiveMg, or it
        // is lost in that direction.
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
    public void sendText(int i, TLiveMsg liveMsg, ITLiveMsgCallback iLiveMsgCallback, Object... objects) {
        // Text messages use the same sendMessage path as sendMessage.
        if (liveMsg == null) {
            return;
        }
        PowerMessage powerMsg = convert2PM(liveMsg);
        if (powerMsg == null) {
            return;
        }
        PowerMsgService.sendMessage(i, powerMsg, new IPowerMsgCallback() {
            @Override
            public void onResult(int i, Map<String, Object> map, Object... objects) {
                if (iLiveMsgCallback != null) {
                    iLiveMsgCallback.onResult(i, map, objects);
                }
            }
        }, objects);
    }

    @Override
    public void countValue(int i, String s, Map<String, Double> map, boolean b, ITLiveMsgCallback iLiveMsgCallback, Object... objects) {
        PowerMsgService.countValue(i, s, map, b, new IPowerMsgCallback() {
            @Override
            public void onResult(int i, Map<String, Object> map, Object... objects) {
                if (iLiveMsgCallback != null) {
                    iLiveMsgCallback.onResult(i, map, objects);
                }
            }
        }, objects);
    }

    @Override
    public void report(int i, TLiveMsg liveMsg, int i1) {
        // This guard is needed because convert2PM dereferences its argument.
        if (liveMsg == null) {
            return;
        }
        PowerMsgService.report(i, convert2PM(liveMsg), i1);
    }

    @Override
    public void sendRequest(int i, String s, int i1, int i2, int i3, ITLiveMsgCallback iLiveMsgCallback, Object... objects) {
        PowerMsgService.sendRequest(i, s, i1, i2, i3, new IPowerMsgCallback() {
            @Override
            public void onResult(int i, Map<String, Object> map, Object... objects) {
                if (iLiveMsgCallback != null) {
                    iLiveMsgCallback.onResult(i, map, objects);
                }
            }
        }, objects);
    }

    @Override
    public void pullMessages(int i, String s, int i1, ITLiveMsgCallback iLiveMsgCallback, Object... objects) {
        PowerMsgService.pullMessages(i, s, i1, new IPowerMsgCallback() {
            @Override
            public void onResult(int i, Map<String, Object> map, Object... objects) {
                if (iLiveMsgCallback != null) {
                    iLiveMsgCallback.onResult(i, map, objects);
                }
            }
        }, objects);
    }
}
