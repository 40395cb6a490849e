/*
 * Relays live-room messages to a Weex page. When it is created with a receivemessage event, it
 * subscribes to the video engine for the types in sMsgTypeSet and to the event center. It turns
 * each message into a one-entry map from a numeric code to a JSON string and queues it. A handler
 * loop sends the queue as one receivemessage event about once a second and then empties it. While
 * the shop switch is on, goods and item-edit messages also, or instead, go straight out as push
 * events. A page listening for procbackevent receives the back key through onKeyDown.
 */
package com.taobao.gardelix.framework.weex;

import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.framework.event.center.EventCenter;
import com.valtebex.framework.event.center.EventObserver;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.MessageHandler;
import com.valtebex.taolive.sdk.model.MessageSubscriber;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.valtebex.taolive.sdk.model.message.EndEditItemMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.valtebex.taolive.sdk.model.message.ShareGoodsListMessage;
import com.valtebex.taolive.sdk.model.message.TextMessage;
import com.taobao.gardelix.framework.data.ConfigSwitches;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PelreRixComponent extends WXComponent implements EventObserver, MessageSubscriber {
    public static final String sRECEIVEMESSAGE = "receivemessage";
    public static final String sPUSHEVENT = "push";
    public static final String sSENDREQUEST = "pushstared";
    public static final String sPROCBACKEVENT = "procbackevent";

    private static final int MSG_LOOP = 1000;
    /**
     * Pending entries for the next flush. Each is a one-entry map from a numeric code string to a
     * JSON string, and only handleMessage empties the list.
     */
    private ArrayList<Map<String, Object>> mMessagesForWeex = new ArrayList<>();
    /**
     * Created lazily by startLoop with this component, whose handleMessage receives the loop
     * ticks.
     */
    private MessageHandler mWeakHandler = null;
    /**
     * Types accepted by the receivemessage registration in the constructor; the push registration
     * in addEvent uses its own list.
     */
    private static Set<Integer> sMsgTypeSet = new HashSet<>();
    /**
     * True while the page listens for procbackevent; it decides whether onKeyDown consumes the
     * key.
     */
    private boolean mProcBackEvent;

    static {
        sMsgTypeSet.add(1009);
        sMsgTypeSet.add(1000);
        sMsgTypeSet.add(100);
        sMsgTypeSet.add(101);
        sMsgTypeSet.add(1002);
        sMsgTypeSet.add(102);
        sMsgTypeSet.add(1011);
        sMsgTypeSet.add(1023);
        sMsgTypeSet.add(1021);
        sMsgTypeSet.add(1022);
        sMsgTypeSet.add(1018);
        sMsgTypeSet.add(1029);
    }

    public PelreRixComponent(WXSDKInstance wxSDKInstance, WXVContainer wxvContainer, BasicComponentData basicComponentData) {
        super(wxSDKInstance, wxvContainer, basicComponentData);
        // Subscriptions and the flush loop start only when receivemessage is declared at creation;
        // without it nothing is queued or flushed.
        if (basicComponentData != null && basicComponentData.getEvents() != null && basicComponentData.getEvents().contains(sRECEIVEMESSAGE)) {
            PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
                @Override
                public boolean accept(int msgType) {
                    return sMsgTypeSet.contains(msgType);
                }
            });
            EventCenter.getInstance().registerObserver(this);
            startLoop();
            VideoInfo liveInfo = LiveDataHolder.getVideoInfo();
            // Chat history is pulled through the engine only when video info exists and its
            // fetchCommentsUseMtop flag is false.
            if (liveInfo != null && !liveInfo.fetchCommentsUseMtop) {
                PelreRixVideoEngine.getInstance().pullChatMessage();
            }
        }
    }

    /**
     * Dispatches by message-center type. Each branch casts data to the payload type that message
     * carries, so a mismatched payload throws ClassCastException.
     */
    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object data) {
            switch (type) {
                case MessageCenter.MSG_TYPE_PRODUCT_LIST: {
                    ShareGoodsListMessage message = (ShareGoodsListMessage) data;
                    // With the switch on, the list is pushed at once under 10101. Serialization
                    // errors are swallowed, so the copy queued below under 10102 still goes out.
                    try {
                        if(ConfigSwitches.isShopWeexEnabled()) {
                            String value = JSONObject.toJSONString(message);
                            postMSG(10101, value);
                        }
                    } catch (Exception e) {
                    }

                    addMsgForWeex(genMsgForWeex(String.valueOf(10102), message));
                    break;
                }
                case MessageCenter.MSG_TYPE_SYSTEM:
                    // For both system types, data must be a String; it is wrapped as {"data":
                    // value} under its code.
                    addMsgForWeex(genMsgForWeex(String.valueOf(10001), "data", (String) data));
                    break;
                case MessageCenter.MSG_TYPE_SYSTEM_STUDIO:
                    addMsgForWeex(genMsgForWeex(String.valueOf(10002), "data", (String) data));
                    break;
                case MessageCenter.MSG_TYPE_USER_UPDATE_ITEM: {
                    addMsgForWeex(genMsgForWeex(String.valueOf(10103), data));
                    break;
                }
                case MessageCenter.MSG_TYPE_TXT:
                    addTextMsgForWeex(data);
                    break;
                case MessageCenter.MSG_TYPE_FAVOR:
                    // Because toString is used, any count type is accepted, and the count always
                    // arrives as a JSON string.
                    addMsgForWeex(genMsgForWeex(String.valueOf(102), "count", data.toString()));
                    break;
                case MessageCenter.MSG_TYPE_TRADE_SHOW:
                    addMsgForWeex(genMsgForWeex(String.valueOf(10010), "nick", (String) data));
                    break;
                case MessageCenter.MSG_TYPE_DEFAULT: {
                    // Unhandled messages carry raw bytes. They are decoded with the platform
                    // default charset and queued under the key nodefine together with the
                    // timestamp.
                    TLiveMsg msg = (TLiveMsg) data;
                    Map<String, Object> messsage = new HashMap<>();
                    JSONObject obj = new JSONObject();
                    obj.put("data", new String(msg.data));
                    obj.put("timestamp", Long.valueOf(msg.timestamp));
                    messsage.put("nodefine", obj.toString());
                    addMsgForWeex(messsage);
                    break;
                }
                case MessageCenter.MSG_TYPE_BARRAGE:
                    addMsgForWeex(genMsgForWeex(String.valueOf(20003), data));
                    break;
                case MessageCenter.MSG_TYPE_BIFF:
                    addMsgForWeex(genMsgForWeex(String.valueOf(20004), data));
                    break;
                case MessageCenter.MSG_TYPE_NOTICE_MSG: {
                    TLiveMsg msg = (TLiveMsg) data;
                    addMsgForWeex(genMsgForWeex(String.valueOf(20002), "data", new String(msg.data)));
                    break;
                }
                case MessageCenter.MSG_TYPE_PULL_MESSAGE: {
                    // A pulled batch goes entry by entry through the text path, so the viewer's
                    // own messages are dropped here too.
                    List<TLiveMsg> datas = (List<TLiveMsg>) data;
                    for (TLiveMsg liveMsg : datas) {
                        addTextMsgForWeex(liveMsg);
                    }
                    break;
                }
                case MessageCenter.MSG_TYPE_SLICE_GOODS_FOR_WEEX: {
                    // Unlike the product list, these goods are only pushed and never queued.
                    ShareGoodsListMessage itemMessage = (ShareGoodsListMessage) data;
                    try {
                        if(ConfigSwitches.isShopWeexEnabled()) {
                            String value = JSONObject.toJSONString(itemMessage);
                            postMSG(10102, value);
                        }
                    } catch (Exception e) {
                    }
                    break;
                }
                case MessageCenter.MSG_TYPE_END_EDIT_ITEM: {
                    EndEditItemMessage message1 = (EndEditItemMessage)data;
                    try {
                        if(ConfigSwitches.isShopWeexEnabled()) {
                            String value = JSONObject.toJSONString(message1);
                            postMSG(10100, value);
                        }
                    } catch (Exception e) {
                    }
                } break;
                case MessageCenter.MSG_TYPE_LIVE_END: {
                    // Live end is reported in the end-edit format with status 4, built locally
                    // because the payload is not read.
                    EndEditItemMessage message1 = new EndEditItemMessage();
                    message1.status = 4;
                    try {
                        if(ConfigSwitches.isShopWeexEnabled()) {
                            String value = JSONObject.toJSONString(message1);
                            postMSG(10100, value);
                        }
                    } catch (Exception e) {
                    }
                } break;
            }
        }
    };

    /**
     * Queues a text message under code 101 and skips messages whose userId equals the logged-in
     * user's id. For type 10105 the body is parsed as a TextMessage to add info and extParams;
     * other types carry only userId, nick and timestamp.
     */
    private void addTextMsgForWeex(Object data) {
        TLiveMsg msg = (TLiveMsg)data;
        if (msg.userId.equals(String.valueOf(TLiveAdapter.getInstance().getLoginAdapter().getUserId()))) {
            return;
        }
        Map<String, Object> message = new HashMap<>();
        JSONObject obj = new JSONObject();
        if(msg.type == 10105) {
            TextMessage textMessage = JSON.parseObject(new String(msg.data), TextMessage.class);
            if(textMessage != null) {
                obj.put("info", textMessage.message);
                obj.put("extParams", textMessage.params);
            }
        }
        obj.put("userId", msg.userId);
        obj.put("nick", msg.from);
        obj.put("timestamp", Long.valueOf(msg.timestamp));
        message.put(String.valueOf(101), obj.toJSONString());
        addMsgForWeex(message);
    }

    /**
     * Wraps the value in a one-field JSON object and stores its string under the code. For
     * example, ("102", "count", "5") gives {"102": "{\"count\":\"5\"}"}.
     */
    private Map<String, Object> genMsgForWeex(String msgType, String key, String value) {
        Map<String, Object> message = new HashMap<>();
        JSONObject obj = new JSONObject();
        obj.put(key, value);
        message.put(msgType, obj.toString());
        return message;
    }

    /**
     * Serializes the whole payload with fastjson instead of wrapping it under a key.
     */
    private Map<String, Object> genMsgForWeex(String msgType, Object value) {
        Map<String, Object> message = new HashMap<>();
        message.put(msgType,JSON.toJSONString(value));
        return message;
    }

    private void addMsgForWeex(Map<String, Object> message) {
        if (message != null) {
            mMessagesForWeex.add(message);
        }
    }

    private void clearMsgForWeex() {
        mMessagesForWeex.clear();
    }

    /**
     * Fires one message straight to the page as a push event, bypassing the queue; null or empty
     * data is dropped. For example, postMSG(10100, s) sends {"10100": s}.
     */
    private void postMSG(int msgType, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        Map<String, Object> message = new HashMap<>();
        message.put(Integer.toString(msgType), data);
        WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), sPUSHEVENT, message);
    }

    /**
     * Sends the whole queue as one JSON array string under the key message. An empty queue fires
     * nothing, so quiet seconds produce no event.
     */
    private void postMsgForWeex() {
        if (mMessagesForWeex == null || mMessagesForWeex.size() <= 0) {
            return;
        }
        Map<String, Object> message = new HashMap<>();
        message.put("message", JSON.toJSONString(mMessagesForWeex));
        WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), sRECEIVEMESSAGE, message);
    }

    @Override
    public void addEvent(String eventName) {
        super.addEvent(eventName);
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        // Registers the same listener again with a narrower filter; whether this adds or replaces
        // a registration depends on PelreRixVideoEngine.
        if (eventName.equals(sPUSHEVENT)) {
            PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
                @Override
                public boolean accept(int msgType) {
                    return msgType == MessageCenter.MSG_TYPE_PRODUCT_LIST || msgType == MessageCenter.MSG_TYPE_SLICE_GOODS_FOR_WEEX ||
                        msgType == MessageCenter.MSG_TYPE_END_EDIT_ITEM ||
                            msgType == MessageCenter.MSG_TYPE_LIVE_END;
                }
            });
        } else if (eventName.equals(sSENDREQUEST)) {
            // Answers a pushstared listener immediately by firing that same event back to the page
            // with no payload.
            WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), sSENDREQUEST);
        } else if (eventName.equals(sPROCBACKEVENT)) {
            mProcBackEvent = true;
        }
    }

    @Override
    protected void removeEventFromView(String eventName) {
        super.removeEventFromView(eventName);
        if (eventName.equals(sPROCBACKEVENT)) {
            mProcBackEvent = false;
        }
    }

    @Override
    public boolean isVirtualComponent() {
        return true;
    }

    @Override
    public void destroy() {
        // Undoes the registrations and stops the loop before the base teardown; these calls run
        // even when the constructor registered nothing.
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
        EventCenter.getInstance().unregisterObserver(this);
        stopLoop();
        super.destroy();
    }

    // Queued messages are flushed to weex once per second
    private void startLoop(){
        if (mWeakHandler == null) {
            mWeakHandler = new MessageHandler(this);
        }
        // Schedules only the first tick. handleMessage reschedules each following one, so the loop
        // runs until stopLoop cancels the pending tick.
        mWeakHandler.sendEmptyMessageDelayed(MSG_LOOP, 1000);
    }

    private void stopLoop(){
        if (mWeakHandler != null) {
            mWeakHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Consumes the key, returning true and notifying the page, only while procbackevent is
     * registered; otherwise the key is left to other handlers.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(mProcBackEvent) {
            WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), sPROCBACKEVENT);
        }
        return mProcBackEvent;
    }

    @Override
    public void handleMessage(Message message){
        // Posting comes before clearing: clearing first would always send nothing, since
        // postMsgForWeex skips an empty queue.
        if(message.what == MSG_LOOP) {
            postMsgForWeex();
            clearMsgForWeex();
            mWeakHandler.sendEmptyMessageDelayed(MSG_LOOP, 1000);
        }
    }

    @Override
    public void onEvent(String event, Object data) {
        // Locally added chat items are queued in the same 101 format as text messages. Each extra
        // param is copied afterwards as a top-level string field, so a key such as nick overwrites
        // the standard field.
        if("com.taobao.taolive.room.add_item".equals(event)) {
            ChatMessage msg = (ChatMessage)data;
            Map<String, Object> message = new HashMap<>();
            JSONObject obj = new JSONObject();
            obj.put("info", msg.mContent);
            obj.put("userId", Long.valueOf(msg.mUserId));
            obj.put("nick", msg.mUserNick);
            obj.put("timestamp", Long.valueOf(msg.mTimestamp));
            if(msg.mExtraParams != null) {
                Iterator<String> it = msg.mExtraParams.keys();
                if (null != it) {
                    while (it.hasNext()) {
                        String key = it.next();
                        obj.put(key, msg.mExtraParams.optString(key));
                    }
                }
            }
            message.put(String.valueOf(101), obj.toJSONString());
            PelreRixComponent.this.addMsgForWeex(message);
        }
    }

    @Override
    public String[] observeEvents() {
        // The single name here is the one onEvent handles.
        return new String[]{"com.taobao.taolive.room.add_item"};
    }
}
