/*
 * A Weex component with no view of its own that relays live-room messages into the page. When the
 * component data declares receivemessage, the constructor registers mMessageListener with the
 * video engine, subscribes to the event center and starts a one-second handler loop. Listener
 * callbacks and onEvent turn each message into a single-entry map in mMessagesForWeex. Each tick
 * fires the whole buffer to the page as one receivemessage event and then empties it. Subscribing
 * to push adds a registration whose item-list messages go out at once through postMSG; destroy
 * removes the registrations and stops the loop.
 */
package com.taobao.alilive.aliliveframework.weex;

import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gardelix.adapter.GardeLixAdapters;
import com.taobao.alilive.aliliveframework.event.IEventObserver;
import com.taobao.alilive.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.aliliveframework.utils.PelreRixGlobals;
import com.taobao.gardelix.aliliveframework.utils.TaoLiveConfig;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.TextPowerMessage;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.taolive.sdk.model.message.TBLiveMessage;
import com.taobao.pelrerix_common.utils.IHandler;
import com.taobao.pelrerix_common.utils.WeakHandler;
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

public class PelreRixComponent extends WXComponent implements IEventObserver, IHandler {

    /**
     * Handler message id for the repeating tick; it is only matched in handleMessage and is
     * separate from the 1000 ms delay.
     */
    private final static int MSG_LOOP = 1000;
    /**
     * The page subscribes to these names. receivemessage turns on the buffered path in the
     * constructor, push turns on direct item-list delivery, pushstared is echoed straight back,
     * and procbackevent lets the page take key presses.
     */
    public final static String sRECEIVEMESSAGE = "receivemessage";
    public final static String sSENDREQUEST = "pushstared";
    public final static String sPUSHEVENT = "push";
    public final static String sPROCBACKEVENT = "procbackevent";

    /**
     * Types accepted by the constructor's registration for the buffered path. 1004, 1030 and 1032
     * are not in this set, so only the push filter in addEvent accepts them.
     */
    private static Set<Integer> sMsgTypeSet = new HashSet<>();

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

    @Override
    public boolean isVirtualComponent() {
        return true;
    }

    /**
     * Set while the page subscribes to procbackevent and cleared when it unsubscribes; onKeyDown
     * returns this value.
     */
    private boolean mProcBackEvent;
    /**
     * Filled by the listener and onEvent, then serialised and emptied on every tick.
     */
    private ArrayList<Map<String, Object>> mMessagesForWeex = new ArrayList<>();

    /**
     * msg must be a TextPowerMessage, or the cast throws ClassCastException.
     */
    private void addTextMsgForWeex(Object msg) {
        TextPowerMessage txtMsg = (TextPowerMessage) msg;
        // Drops the user's own messages by comparing with the login user id as a string; for
        // example, id 42 filters out messages whose userId is "42".
        if (!txtMsg.userId.equals(String.valueOf(GardeLixAdapters.getLoginAdapter().getUserId()))) {
            Map<String, Object> data = new HashMap<>();
            JSONObject obj = new JSONObject();
            obj.put("info", txtMsg.text);
            obj.put("userId", txtMsg.userId);
            obj.put("nick", txtMsg.from);
            obj.put("timestamp", txtMsg.timestamp);
            obj.put("extParams", txtMsg.value);
            // Stored under key "101", the same key onEvent uses for chat items, so the page
            // handles both the same way.
            data.put(String.valueOf(101), obj.toJSONString());
            addMsgForWeex(data);
        }
    }

    /**
     * 构造维来的消息
     */
    private Map<String, Object> genMsgForWeex(String messageType, String key, String content){
        Map<String, Object> data = new HashMap<>();
        JSONObject nickObj = new JSONObject();
        nickObj.put(key, content);
        // For example, ("10001", "data", "abc") yields {"10001": "{\"data\":\"abc\"}"}. The value
        // is JSON text, and postMsgForWeex encodes the list once more, so the page decodes twice.
        data.put(messageType, nickObj.toString());

        return data;
    }

    private Map<String, Object> genMsgForWeex(String messageType, Object object){
        Map<String, Object> data = new HashMap<>();
        // fastjson serialises the whole object, and its JSON text becomes the map value.
        data.put(messageType, JSON.toJSONString(object));

        return data;
    }

    /**
     * 添加消息，准备发给维来，此消息较为杂多，请注意整理
     */
    private void addMsgForWeex(Map<String, Object> data){
        // Null maps are skipped, so the buffer never holds null entries.
        if(data != null){
            mMessagesForWeex.add(data);
        }
    }

    private void clearMsgForWeex(){
        mMessagesForWeex.clear();
    }

    private void postMSG(int msgId, String msg) {
        // Null or empty text is not sent.
        if (!TextUtils.isEmpty(msg)) {
            Map<String, Object> event = new HashMap<>();
            event.put(Integer.toString(msgId), msg);
            // For example, postMSG(10020, "{...}") fires push with {"10020": "{...}"} at once,
            // bypassing the buffer and the tick.
            WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), sPUSHEVENT, event);
        }
    }

    private void postMsgForWeex(){
        // An empty buffer fires nothing on that tick.
        if (mMessagesForWeex != null && mMessagesForWeex.size() > 0) {
            Map<String, Object> event = new HashMap<>();
            // The buffered maps go out as one JSON array under "message", in the order they
            // arrived.
            event.put("message", JSON.toJSONString(mMessagesForWeex));
            WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), sRECEIVEMESSAGE, event);
        }
    }

    /**
     * Maps engine type codes to page keys: 100→"10001", 101→"10002", 102→"10005", 1002→"102",
     * 1011→"10010", 1021→"20003", 1022→"20004", 1023→"20002". Types not listed in the switch are
     * ignored.
     */
    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int msgType, Object msg) {
            switch (msgType) {
                case 100: {
                    // The payload is cast to String, so a payload of any other type throws.
                    addMsgForWeex(genMsgForWeex(String.valueOf(10001), "data", (String) msg));
                    break;
                }
                case 101: {
                    addMsgForWeex(genMsgForWeex(String.valueOf(10002), "data", (String) msg));
                    break;
                }
                case 102: {
                    addMsgForWeex(genMsgForWeex(String.valueOf(10005), msg));
                    break;
                }
                case 1000: {
                    addTextMsgForWeex(msg);
                    break;
                }
                case 1002: {
                    // toString accepts any payload; for example, 57 becomes {"102":
                    // "{\"count\":\"57\"}"}.
                    addMsgForWeex(genMsgForWeex(String.valueOf(102), "count", msg.toString()));
                    break;
                }
                case 1004: {
                    // 构造一个状态为4的结束消息
                    TBLiveMessage.EndEditItemMsg goodsEnd = new TBLiveMessage.EndEditItemMsg();
                    // The payload delivered with type 1004 is not read.
                    goodsEnd.status = 4;
                    // Any exception from the config check or the serialisation is swallowed here,
                    // as in the matching blocks below, so the listener keeps running.
                    try {
                        if (TaoLiveConfig.useWeexItemList()) {
                            postMSG(10020, JSONObject.toJSONString(goodsEnd));
                        }
                    } catch (Exception e) {
                    }
                    break;
                }
                case 1009: {
                    TBLiveMessage.ShareGoodsListMsg goods = (TBLiveMessage.ShareGoodsListMsg) msg;
                    try {
                        if (TaoLiveConfig.useWeexItemList()) {
                            postMSG(10008, JSONObject.toJSONString(goods));
                        }
                    } catch (Exception e) {
                    }
                    // Type 1009 takes both paths: when enabled it is pushed at once under "10008",
                    // and it is always buffered under that same key, even if the push step threw.
                    addMsgForWeex(genMsgForWeex(String.valueOf(10008), goods));
                    break;
                }
                case 1011: {
                    addMsgForWeex(genMsgForWeex(String.valueOf(10010), "nick", (String) msg));
                    break;
                }
                case 1018: {
                    PowerMessage message = (PowerMessage) msg;
                    Map<String, Object> data = new HashMap<>();
                    JSONObject object = new JSONObject();
                    // The bytes are decoded with the platform default charset and buffered under
                    // the fixed key "nodefine" together with the timestamp.
                    object.put("data", new String(message.data));
                    object.put("timestamp", message.timestamp);
                    data.put("nodefine", object.toString());
                    addMsgForWeex(data);
                    break;
                }
                case 1021: {
                    addMsgForWeex(genMsgForWeex(String.valueOf(20003), msg));
                    break;
                }
                case 1022: {
                    addMsgForWeex(genMsgForWeex(String.valueOf(20004), msg));
                    break;
                }
                case 1023: {
                    PowerMessage message = (PowerMessage) msg;
                    addMsgForWeex(genMsgForWeex(String.valueOf(20002), "data", new String(message.data)));
                    break;
                }
                case 1029: {
                    // Each element goes through addTextMsgForWeex, so the own-user filter applies
                    // per item; an empty list adds nothing.
                    List<?> notes = (List<?>) msg;
                    Iterator<?> iterator = notes.iterator();
                    while (iterator.hasNext()) {
                        addTextMsgForWeex(iterator.next());
                    }
                    break;
                }
                case 1030: {
                    // Unlike 1004, the received payload is forwarded as it is.
                    TBLiveMessage.EndEditItemMsg goodsEnd = (TBLiveMessage.EndEditItemMsg) msg;
                    try {
                        if (TaoLiveConfig.useWeexItemList()) {
                            postMSG(10020, JSONObject.toJSONString(goodsEnd));
                        }
                    } catch (Exception e) {
                    }
                    break;
                }
                case 1032: {
                    TBLiveMessage.ShareGoodsListMsg goods = (TBLiveMessage.ShareGoodsListMsg) msg;
                    try {
                        if (TaoLiveConfig.useWeexItemList()) {
                            postMSG(10019, JSONObject.toJSONString(goods));
                        }
                    } catch (Exception e) {
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };


    public PelreRixComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        // Without receivemessage in the component data, nothing is registered and no loop runs, so
        // the buffer is never flushed.
        if (basicComponentData != null && basicComponentData.getEvents() != null
                && basicComponentData.getEvents().contains(sRECEIVEMESSAGE)) {
                PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
                    @Override
                    public boolean accept(int type) {
                        return sMsgTypeSet.contains(type);
                    }
                });
            PelreRixEventCenter.getInstance().registerObserver(this);
            // The first tick is scheduled before any message can arrive, so the buffer starts
            // being drained right away.
            startLoop();
            VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
            if (videoInfo != null) {
                // Chat messages are pulled only when VideoInfo exists and fetchCommentsUseMtop is
                // false; a null VideoInfo skips the pull.
                if (!videoInfo.fetchCommentsUseMtop) {
                    PelreRixVideoEngine.getInstance().pullChatMessage();
                }
            }
        }
    }

    @Override
    public void addEvent(String event) {
        // The base class records the event first; the cases below only add behaviour on top.
        super.addEvent(event);
        if (!TextUtils.isEmpty(event)) {
            if (event.equals(sPUSHEVENT)) {
                // The same listener object is registered again with a filter for the four
                // item-list types.
                PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
                    @Override
                    public boolean accept(int type) {
                        return (type == 1009
                                || type == 1032
                                || type == 1030
                                || type == 1004
                        );
                    }
                });
            } else if (event.equals(sSENDREQUEST)) {
                // The event is fired back to the page as soon as the page subscribes to it.
                WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), sSENDREQUEST);
            } else if (event.equals(sPROCBACKEVENT)) {
                mProcBackEvent = true;
            } else if(sRECEIVEMESSAGE.equals(event)) {
               // do nothing
            }
        }
    }

    @Override
    protected void removeEventFromView(String event) {
        super.removeEventFromView(event);
        if (event.equals(sPROCBACKEVENT)) {
            // After this, onKeyDown returns false and fires nothing.
            mProcBackEvent = false;
        } else if(sRECEIVEMESSAGE.equals(event)) {
            // do nothing;
        }
    }

    @Override
    public void destroy() {
        // Message sources are detached before the loop stops and the base teardown runs, so no new
        // entries are queued during teardown.
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        stopLoop();
        super.destroy();
    }

    private WeakHandler mWeakHandler = null;

    /**
     * The handler is reused. Each call starts another one-second tick chain, which is why the
     * constructor is the only caller.
     */
    private void startLoop() {
        if (mWeakHandler == null) {
            mWeakHandler = new WeakHandler(this);
        }
        mWeakHandler.sendEmptyMessageDelayed(MSG_LOOP, 1000);
    }

    private void stopLoop() {
        if (mWeakHandler != null) {
            // A null token removes every pending message. Ticks are only rescheduled from
            // handleMessage, so this ends the loop.
            mWeakHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * keyCode and event are not inspected, so every key passed in is treated alike; returning
     * false leaves the key to the caller.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mProcBackEvent) {
            WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), sPROCBACKEVENT);
        }
        return mProcBackEvent;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOOP: {
                postMsgForWeex();
                //发送完毕必须进行清空
                clearMsgForWeex();
                // Rescheduling here keeps the chain alive until stopLoop removes it.
                mWeakHandler.sendEmptyMessageDelayed(MSG_LOOP, 1000);
                break;
            }
        }
    }

    @Override
    public String[] observeEvents() {
        // A single event name is observed, and onEvent checks it again before casting.
        return new String[]{"com.taobao.taolive.room.add_item"};
    }

    @Override
    public void onEvent(String event, Object obj) {
        if ("com.taobao.taolive.room.add_item".equals(event)) {
            // obj must be a ChatMessage, or the cast throws.
            ChatMessage message = (ChatMessage) obj;
            Map<String, Object> data = new HashMap<>();
            JSONObject obj1 = new JSONObject();
            obj1.put("info", message.mContent);
            obj1.put("userId", message.mUserId);
            obj1.put("nick", message.mUserNick);
            obj1.put("timestamp", message.mTimestamp);
            // Extra params are copied as strings after the fixed fields, so an extra key named
            // "nick" replaces the sender nick. No own-user filter applies here.
            if (message.mExtraParams != null) {
                Iterator<String> keysIterator = message.mExtraParams.keys();
                if (keysIterator != null) {
                    while (keysIterator.hasNext()) {
                        String key = keysIterator.next();
                        obj1.put(key, message.mExtraParams.optString(key));
                    }
                }
            }

            data.put(String.valueOf(101), obj1.toJSONString());
            addMsgForWeex(data);
        }
    }
}
