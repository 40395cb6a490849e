/*
 * Implements the live SDK's message service on top of the static PowerMsgService API. toPowerMsg
 * turns outgoing TLiveMsg objects into PowerMessage. Each ITLiveMsgCallback is wrapped in an
 * IPowerMsgCallback that forwards the result code, data map and extra objects unchanged, or drops
 * them when no listener was given. Incoming traffic takes the other path: registerDispatcher wraps
 * the SDK dispatcher in a PowerMsgDispatcher, which converts each message back to TLiveMsg. The
 * class keeps no fields; subscription and dispatch state lives in PowerMsgService.
 */
package com.taobao.tblive_opensdk.defaultAdapter;

import android.text.TextUtils;

import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.IPowerMsgCallback;
import com.taobao.tao.powermsg.common.PowerMsgService;
import com.taobao.taolive.sdk.adapter.message.IHeartParamsListener;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgCallback;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgDispatcher;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgService;
import com.taobao.taolive.sdk.model.message.TLiveMsg;

import java.util.Map;

public class PowerMsgLiveService implements ITLiveMsgService {

    /**
     * 注册自定义消息分发器
     * @param type     消息分发类型
     * @param topic    主题
     * @param dispatcher 自定义的消息分发器
     */
    @Override
    public int registerDispatcher(int type, String topic, ITLiveMsgDispatcher dispatcher) {
        // A new PowerMsgDispatcher per registration, so each type and topic keeps routing to the
        // dispatcher it was registered with.
        PowerMsgDispatcher powerDispatcher = new PowerMsgDispatcher();
        powerDispatcher.setDispatcher(dispatcher);
        // The id returned by PowerMsgService.registerDispatcher goes back to the caller unchanged.
        return PowerMsgService.registerDispatcher(type, topic, powerDispatcher);
    }

    @Override
    public void setSubscribeMode(int subscribeType, String uniqueKey, int mode) {
        // Both mode setters pass their arguments straight through, with no checks.
        PowerMsgService.setSubscribeMode(subscribeType, uniqueKey, mode);
    }

    @Override
    public void setMsgFetchMode(int pullType, String uniqueKey, int mode) {
        PowerMsgService.setMsgFetchMode(pullType, uniqueKey, mode);
    }

    /**
     * 订阅
     * @param clientType   客户端类型
     * @param topic        订阅主题
     * @param listener     结果回调
     */
    @Override
    public void subscribe(int clientType, String topic, String userId, String accsName, String bizGroup, String multideviceGroup, final ITLiveMsgCallback listener, Object... objs) {
        // A null or empty userId is sent as the empty string, so PowerMsgService never receives
        // null for it; bizGroup fills the slot after accsName.
        PowerMsgService.subscribe(clientType, topic, TextUtils.isEmpty(userId)?"":userId, accsName, bizGroup, new IPowerMsgCallback() {
            @Override
            public void onResult(int type, Map<String, Object> dataMap, Object... objects) {
                // A null listener is allowed, and the result is then discarded; every wrapper in
                // this class follows the same rule.
                if (listener != null) {
                    listener.onResult(type, dataMap, objects);
                }
            }
        }, objs);
    }

    @Override
    public void subscribe(int clientType, String topic, String userId, String accsName, String key, final ITLiveMsgCallback listener, Object... objs) {

        // This overload calls the longer PowerMsgService.subscribe form: key takes the slot after
        // accsName and the next argument is null.
        PowerMsgService.subscribe(clientType, topic, TextUtils.isEmpty(userId)?"":userId, accsName, key,null, new IPowerMsgCallback() {
            @Override
            public void onResult(int result, Map<String, Object> dataMap, Object... objects) {
                if (listener != null) {
                    listener.onResult(result, dataMap,objects);
                }
            }
        }, objs);
    }

    @Override
    public void subscribe(int clientType, String topic, String userId, String accsName, final ITLiveMsgCallback listener, Object... objs) {

        // Here userId is passed unchanged, null included, and the slot after accsName is null, so
        // the call has the same shape as the bizGroup overload with no group.
        PowerMsgService.subscribe(clientType, topic, userId, accsName,null, new IPowerMsgCallback() {
            @Override
            public void onResult(int result, Map<String, Object> dataMap, Object... objects) {
                if (listener != null) {
                    listener.onResult(result, dataMap,objects);
                }
            }
        }, objs);
    }

    /**
     * 取消订阅
     * @param clientType   客户端类型
     * @param topic        订阅主题
     * @param listener     结果回调
     */
    @Override
    public void unSubscribe(int clientType, String topic, String userId, String accsName, String bizGroup, String multideviceGroup, final ITLiveMsgCallback listener, Object... objs) {
        // Unsubscribe mirrors the subscribe overloads one for one, with the same userId handling
        // and argument layout.
        PowerMsgService.unSubscribe(clientType, topic, TextUtils.isEmpty(userId)?"":userId, accsName, bizGroup, new IPowerMsgCallback() {
            @Override
            public void onResult(int type, Map<String, Object> dataMap, Object... objects) {
                if (listener != null) {
                    listener.onResult(type, dataMap, objects);
                }
            }
        }, objs);

    }

    @Override
    public void unSubscribe(int clientType, String topic, String userId, String accsName, String key,final ITLiveMsgCallback listener, Object... objs) {

        PowerMsgService.unSubscribe(clientType, topic, TextUtils.isEmpty(userId)?"":userId, accsName, key, null,new IPowerMsgCallback() {
            @Override
            public void onResult(int result, Map<String, Object> dataMap, Object... objects) {
                if (listener != null) {
                    listener.onResult(result, dataMap,objects);
                }
            }
        }, objs);
    }

    @Override
    public void unSubscribe(int clientType, String topic, String userId, String accsName, final ITLiveMsgCallback listener, Object... objs) {

        PowerMsgService.unSubscribe(clientType, topic, userId, accsName,null, new IPowerMsgCallback() {
            @Override
            public void onResult(int result, Map<String, Object> dataMap, Object... objects) {
                if (listener != null) {
                    listener.onResult(result, dataMap,objects);
                }
            }
        }, objs);
    }

    /**
     * 发送消息
     */
    @Override
    public void sendMessage(int clientType, TLiveMsg liveMsg, final ITLiveMsgCallback listener, Object... objs) {

        // A null message returns before anything is sent, and the listener is not called, so a
        // caller waiting on the callback gets no result.
        if (liveMsg == null) {
            return;
        }
        PowerMsgService.sendMessage(clientType, toPowerMsg(liveMsg), new IPowerMsgCallback() {
            @Override
            public void onResult(int result, Map<String, Object> dataMap, Object... objects) {
                if (listener != null) {
                    listener.onResult(result, dataMap,objects);
                }
            }
        }, objs);
    }

    /**
     * Copies the fourteen message fields one by one, the same set PowerMsgDispatcher.toTLiveMsg
     * copies back. Keep the two lists in step so that no field is lost going out or coming in.
     * liveMsg is read without a null check, so callers in this class test for null first.
     */
    public static PowerMessage toPowerMsg(TLiveMsg liveMsg){
        PowerMessage powerMsg = new PowerMessage();
        powerMsg.bizCode = liveMsg.bizCode;
        powerMsg.from = liveMsg.from;
        powerMsg.messageId = liveMsg.messageId;
        powerMsg.qosLevel = liveMsg.qosLevel;
        powerMsg.priority = liveMsg.priority;
        powerMsg.type = liveMsg.type;
        powerMsg.userId = liveMsg.userId;
        powerMsg.needAck = liveMsg.needAck;
        powerMsg.topic = liveMsg.topic;
        powerMsg.to = liveMsg.to;
        powerMsg.timestamp = liveMsg.timestamp;
        powerMsg.sendFullTags = liveMsg.sendFullTags;
        powerMsg.tags = liveMsg.tags;
        powerMsg.data = liveMsg.data;
        return powerMsg;
    }

    /**
     * 发送消息
     */
    @Override
    public void sendText(int clientType, TLiveMsg liveMsg, final ITLiveMsgCallback listener, Object... objs) {

        if (liveMsg == null) {
            return;
        }

        // sendText uses the same conversion and the same PowerMsgService.sendMessage call as
        // sendMessage, so both send paths behave alike.
        PowerMessage msg = toPowerMsg(liveMsg);
        if (msg == null){
            return;
        }

        PowerMsgService.sendMessage(clientType, msg, new IPowerMsgCallback() {
            @Override
            public void onResult(int result, Map<String, Object> dataMap, Object... objects) {
                if (listener != null) {
                    listener.onResult(result, dataMap,objects);
                }
            }
        }, objs);
    }


    @Override
    public void countValue(int clientType, String topic, Map<String, Double> tags, boolean enable, final ITLiveMsgCallback listener, Object... objs) {

        // The tags map and the enable flag go through unchanged, and the result comes back through
        // the wrapped listener.
        PowerMsgService.countValue(clientType, topic, tags, enable, new IPowerMsgCallback() {
            @Override
            public void onResult(int result, Map<String, Object> dataMap, Object... objects)  {
                if (listener != null){
                    listener.onResult(result, dataMap,objects);
                }

            }
        }, objs);

    }

    @Override
    public void report(int clientType, TLiveMsg liveMsg, int messageId) {

        if (liveMsg == null) {
            return;
        }

        // The messageId argument is passed separately from liveMsg.messageId and is not checked
        // against it; a null message sends no report.
        PowerMsgService.report(clientType, toPowerMsg(liveMsg) ,messageId);
    }

    @Override
    public void sendRequest(int clientType, String topic, int id, int type, int page, final ITLiveMsgCallback listener, Object... objs) {
        // id, type and page are forwarded as given; this class does no paging of its own.
        PowerMsgService.sendRequest(clientType, topic, id, type,page, new IPowerMsgCallback() {
            @Override
            public void onResult(int result, Map<String, Object> dataMap, Object... objects) {
                if (listener != null) {
                    listener.onResult(result, dataMap,objects);
                }
            }
        }, objs);

    }

    @Override
    public void pullMessages(int clientType, String pullKey, int timeout, final ITLiveMsgCallback listener, Object... objs) {
        // timeout is passed through as an int, with no unit conversion here.
        PowerMsgService.pullMessages(clientType, pullKey, timeout, new IPowerMsgCallback() {
            @Override
            public void onResult(int result, Map<String, Object> dataMap, Object... objects) {
                if (listener != null){
                    listener.onResult(result, dataMap,objects);
                }
            }
        }, objs);
    }


    @Override
    public void doFullLink(TLiveMsg liveMsg, int clientType, boolean flag) {

    }

    @Override
    public void setLiveMessageConfig(boolean close, boolean enableHeartPing, IHeartParamsListener heartParamsListener) {

    }


    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
