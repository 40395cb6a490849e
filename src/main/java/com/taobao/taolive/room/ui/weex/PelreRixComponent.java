/*
 * Bridges live-room messages into a Weex page as events on a virtual "push" component. When the
 * template declares "receivemessage", the constructor registers a filtered listener with the video
 * engine, joins EventBus2 and starts a one-second handler loop. Incoming messages become
 * single-key maps in mMessagesForWeex, and each tick sends the whole batch as one JSON string and
 * then clears it. Adding "push" registers the same listener with a product, item-end and timeshift
 * filter, and postMSG fires those types right away instead of batching them. destroy undoes the
 * registrations and stops the loop.
 */
package com.taobao.taolive.room.ui.weex;

import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gardelix.adapter.UserAccountAdapter;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.taobao.pelrerix_common.utils.IHandler;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.taobao.pelrerix_common.utils.WeakHandler;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.valtebex.taolive.sdk.model.message.EndEditItemMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.valtebex.taolive.sdk.model.message.ShareGoodsListMessage;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.valtebex.taolive.sdk.model.message.TextMessage;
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

/**
 * 直播 weex push component
 * <p>
 * weex接收直播的消息
 */
public class PelreRixComponent extends WXComponent implements EventListener2, IHandler {

    public static final String sPUSHEVENT = "push";
    public static final String sSENDREQUEST = "pushstared";
    public static final String sPROCBACKEVENT = "procbackevent";
    public static final String sRECEIVEMESSAGE = "receivemessage";    //消息通道接受到数据发送给weex
    /**
     * Holds the messages batched between loop ticks; each entry maps a numeric type code, as a
     * string, to a JSON string payload.
     */
    private ArrayList<Map<String, Object>> mMessagesForWeex = new ArrayList<Map<String, Object>>();
    private static final int MSG_LOOP = 1000;
    /**
     * Created lazily by startLoop; it stays null when the constructor skipped the loop, and
     * stopLoop checks for that.
     */
    private WeakHandler mWeakHandler = null;

    /**
     * Set and cleared by addEvent and removeEventFromView; onKeyDown uses it to decide whether the
     * key press is consumed.
     */
    private boolean mProcBackEvent;//weex是否处理back事件

    public PelreRixComponent(WXSDKInstance instance, WXVContainer Container, BasicComponentData basicComponentData){
        super(instance, Container, basicComponentData);
        // Instance field initializers run before this body, so mMessageListener is already built
        // here, and sMsgTypeSet was filled at class load.
        if (basicComponentData != null && basicComponentData.getEvents() != null && basicComponentData.getEvents().contains(sRECEIVEMESSAGE)) {
            // 注册消息监听
            PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
                @Override
                public boolean accept(int type) {
                    // Only the type codes in the static sMsgTypeSet reach the listener through
                    // this registration.
                    return sMsgTypeSet.contains(type);
                }
            });
            EventBus2.getInstance().addListener(this);
            // The first batch flush happens 1000 ms after construction.
            startLoop();

            VideoInfo videoinfo = PelreRixGlobals.getVideoInfo();
            // Pulling starts only when video info exists and comments are not fetched through
            // mtop, so the two fetch paths do not both run.
            if (videoinfo != null && !videoinfo.fetchCommentsUseMtop) {
                PelreRixVideoEngine.getInstance().pullChatMessage();//开启拉取消息，用户和mtop拉取消息的互斥问题
            }
        }
    }

    /**
     * Static and shared by every instance; the static block fills it once.
     */
    private static Set<Integer> sMsgTypeSet = new HashSet<>();//weex关注的消息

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
        sMsgTypeSet.add(2000);
    }

    /**
     * Nests the value as a JSON string: genMsgForWeex("10001", "data", "hi") gives {"10001":
     * "{\"data\":\"hi\"}"}.
     */
    private Map<String, Object> genMsgForWeex(String key, String objKey, String data) {
        Map<String, Object> msg = new HashMap<>();
        JSONObject jsonObj = new JSONObject();
        jsonObj.put(objKey, data);
        msg.put(key, jsonObj.toString());
        return msg;
    }

    /**
     * Serializes the whole payload object with fastjson under the given key.
     */
    private Map<String, Object> genMsgForWeex(String key, Object data) {
        Map<String, Object> msg = new HashMap<>();
        msg.put(key, JSON.toJSONString(data));
        return msg;
    }

    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object object) {
            // Each case casts the payload to the type that message type carries; a payload of
            // another type throws ClassCastException out of the listener.
            switch (type) {
                case MessageCenter.MSG_TYPE_SYSTEM:
                    addMsgForWeex(genMsgForWeex(String.valueOf(10001), "data", (String) object));
                    break;
                case MessageCenter.MSG_TYPE_SYSTEM_STUDIO:
                    addMsgForWeex(genMsgForWeex(String.valueOf(10002), "data", (String) object));
                    break;
                case MessageCenter.MSG_TYPE_ENTER_GROUP_SHOW:
                    addMsgForWeex(genMsgForWeex(String.valueOf(10035), "nick", (String) object));
                    break;
                case MessageCenter.MSG_TYPE_PULL_MESSAGE:
                    List<TLiveMsg> dataList = (List<TLiveMsg>) object;
                    // Every pulled message goes through addTextMsgForWeex, so messages sent by the
                    // logged-in user are dropped here too.
                    for (TLiveMsg direct : dataList) {
                        addTextMsgForWeex(direct);
                    }
                    break;
                case MessageCenter.MSG_TYPE_USER_UPDATE_ITEM: {
                    addMsgForWeex(genMsgForWeex(String.valueOf(10103), object));
                }
                break;
                case MessageCenter.MSG_TYPE_BARRAGE:
                    addMsgForWeex(genMsgForWeex(String.valueOf(20003), object));
                    break;
                case MessageCenter.MSG_TYPE_BIFF:
                    addMsgForWeex(genMsgForWeex(String.valueOf(20004), object));
                    break;
                case MessageCenter.MSG_TYPE_NOTICE_MSG: {
                    TLiveMsg liveMsg = (TLiveMsg) object;
                    addMsgForWeex(genMsgForWeex(String.valueOf(20002), "data", new String(liveMsg.data)));
                }
                break;
                case MessageCenter.MSG_TYPE_FAVOR:
                    addMsgForWeex(genMsgForWeex(String.valueOf(10104), "count", object.toString()));
                    break;
                case MessageCenter.MSG_TYPE_DEFAULT:
                    // Raw bytes are decoded with the platform default charset and batched under
                    // the "nodefine" key together with the timestamp.
                    TLiveMsg direct = (TLiveMsg) object;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("data", new String(direct.data));
                    jsonObject.put("timestamp", direct.timestamp);
                    Map<String, Object> map = new HashMap<>();
                    map.put("nodefine", jsonObject.toString());
                    addMsgForWeex(map);
                    break;
                case MessageCenter.MSG_TYPE_END_EDIT_ITEM:
                    EndEditItemMessage editItemMessage = (EndEditItemMessage) object;
                    // Exceptions from the config check or serialization are swallowed, so one bad
                    // message does not break the listener.
                    try {
                        if (TaoLiveConfig.useWeexItemList()) {
                            String msgText = JSONObject.toJSONString(editItemMessage);
                            postMSG(10100, msgText);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case MessageCenter.MSG_TYPE_TIMESHIFT: {
                    if (object instanceof String) {
                        String msgText = (String) object;
                        PelreRixComponent.this.postMSG(30005, msgText);
                    }
                }
                break;
                case MessageCenter.MSG_TYPE_TXT:
                    addTextMsgForWeex(object);
                    break;

                case MessageCenter.MSG_TYPE_LIVE_END:
                    // The live end is sent as a synthetic EndEditItemMessage with status 4, on the
                    // same 10100 push code as an item-edit end.
                    EndEditItemMessage endItemMessageA = new EndEditItemMessage();
                    endItemMessageA.status = 4;
                    try {
                        if (TaoLiveConfig.useWeexItemList()) {
                            String msgText = JSONObject.toJSONString(endItemMessageA);
                            postMSG(10100, msgText);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case MessageCenter.MSG_TYPE_TRADE_SHOW:
                    addMsgForWeex(genMsgForWeex(String.valueOf(10010), "nick", (String) object));
                    break;
                case MessageCenter.MSG_TYPE_PRODUCT_LIST:
                    ShareGoodsListMessage goodsListMessage = (ShareGoodsListMessage) object;
                    try {
                        if (TaoLiveConfig.useWeexItemList()) {
                            String msgText = JSONObject.toJSONString(goodsListMessage);
                            postMSG(10101, msgText);
                        }
                    } catch (Exception e) {
                    }
                    // The product list goes out twice: pushed right away as 10101 when the Weex
                    // item list is enabled, and always batched as 10102.
                    addMsgForWeex(genMsgForWeex(String.valueOf(10102), goodsListMessage));
                    break;
                case MessageCenter.MSG_TYPE_SLICE_GOODS_FOR_WEEX:
                    ShareGoodsListMessage itemList = (ShareGoodsListMessage) object;
                    try {
                        if (TaoLiveConfig.useWeexItemList()) {
                            String msgText = JSONObject.toJSONString(itemList);
                            postMSG(10102, msgText);
                        }
                    } catch (Exception e) {
                    }

                    break;
                default: {
                    break;
                }
            }
        }
    };

    /**
     * The unbatched path fires the "push" event at once with {msgId: text}; null or empty text
     * sends nothing.
     */
    private void postMSG(int msgId, String msgText) {
        if (TextUtils.isEmpty(msgText)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put(Integer.toString(msgId), msgText);
        WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), PelreRixComponent.sPUSHEVENT, map);
    }

    private void addTextMsgForWeex(Object object) {
        TLiveMsg direct = (TLiveMsg) object;
        // 忽略当前登录用户自己发出的消息
        if(direct.userId.equals(String.valueOf(UserAccountAdapter.getLoginAdapter().getUserId()))){
            return;
        }
        Map<String, Object> msg = new HashMap<>();
        JSONObject jsonObj = new JSONObject();
        // Only type 10105 adds "info" and "extParams"; other types carry just userId, nick and
        // timestamp, yet all are batched under key 10105.
        if (direct.type == 10105) {
            TextMessage textMessage = JSON.parseObject(new String(direct.data), TextMessage.class);
            if (textMessage != null) {
                jsonObj.put("info", textMessage.message);
                jsonObj.put("extParams", textMessage.params);
            }
        }
        jsonObj.put("userId", direct.userId);
        jsonObj.put("nick", direct.from);
        jsonObj.put("timestamp", direct.timestamp);
        msg.put(String.valueOf(10105), jsonObj.toJSONString());
        addMsgForWeex(msg);
    }

    /**
     * Null maps are ignored, so the batch holds only real entries.
     */
    private void addMsgForWeex(Map<String, Object> msg) {
        if (msg != null) {
            mMessagesForWeex.add(msg);
        }
    }

    private void clearMsgForWeex() {
        mMessagesForWeex.clear();
    }

    private void postMsgForWeex() {
        // Sends the whole batch as a JSON array string under "message"; an empty batch fires no
        // event.
        if (mMessagesForWeex != null && mMessagesForWeex.size() > 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("message", JSON.toJSONString(mMessagesForWeex));
            WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), PelreRixComponent.sRECEIVEMESSAGE, map);
        }
    }

    @Override
    public void addEvent(String event) {
        super.addEvent(event);
        if (TextUtils.isEmpty(event)) {
            return;
        }
        if (event.equals(sPUSHEVENT)) {
            // The same listener object is registered again, here with a narrower filter for the
            // immediate "push" path.
            PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
                @Override
                public boolean accept(int type) {
                    if (type == MessageCenter.MSG_TYPE_PRODUCT_LIST
                            || type == MessageCenter.MSG_TYPE_SLICE_GOODS_FOR_WEEX
                            || type == MessageCenter.MSG_TYPE_END_EDIT_ITEM
                            || type == MessageCenter.MSG_TYPE_LIVE_END
                            || type == MessageCenter.MSG_TYPE_TIMESHIFT
                            ) {
                        return true;
                    }
                    return false;
                }
            });
        } else if (event.equals(sSENDREQUEST)) {
            // Fires "pushstared" back to the page as soon as the page subscribes to it.
            WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), PelreRixComponent.sSENDREQUEST);
        } else if (event.equals(sPROCBACKEVENT)) {
            mProcBackEvent = true;
        } else if (sRECEIVEMESSAGE.equals(event)) {

        }
    }

    @Override
    protected void removeEventFromView(String eventName) {
        super.removeEventFromView(eventName);
        if (eventName.equals(sPROCBACKEVENT)) {
            mProcBackEvent = false;
        } else if (sRECEIVEMESSAGE.equals(eventName)) {

        }
    }

    @Override
    public void destroy() {
        // Listeners are removed before the loop stops; messages still in the batch are never
        // delivered.
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
        EventBus2.getInstance().removeListener(this);
        stopLoop();
        super.destroy();
    }

    private void startLoop() {
        if (mWeakHandler == null) {
            mWeakHandler = new WeakHandler(this);
        }
        mWeakHandler.sendEmptyMessageDelayed(MSG_LOOP, 1000);
    }

    private void stopLoop() {
        if (mWeakHandler != null) {
            // A null token removes every pending loop message, so no further tick runs.
            mWeakHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean isVirtualComponent() {
        return true;
    }

    /**
     * keyCode is not checked, so any key press fires "procbackevent" while the flag is set, and
     * returning true reports the key as handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mProcBackEvent) {
            WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), sPROCBACKEVENT);
        }
        return mProcBackEvent;
    }

    @Override
    public void handleMessage(Message message) {
        // The batch is posted before it is cleared; clearing first would lose it. Rescheduling
        // keeps the loop going until stopLoop.
        if (message.what == MSG_LOOP) {
            postMsgForWeex();
            clearMsgForWeex();
            mWeakHandler.sendEmptyMessageDelayed(MSG_LOOP, 1000);
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "com.taobao.taolive.room.add_item"
        };
    }

    @Override
    public void onEvent(String eventName, Object object) {
        // Local chat messages are batched in the same 10105 format; extra params are copied last,
        // so a key such as "nick" there overwrites the value set above.
        if ("com.taobao.taolive.room.add_item".equals(eventName)) {
            ChatMessage message = (ChatMessage) object;
            Map<String, Object> msg = new HashMap<>();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("info", message.mContent);
            jsonObj.put("userId", message.mUserId);
            jsonObj.put("nick", message.mUserNick);
            jsonObj.put("timestamp", message.mTimestamp);
            if (message.mExtraParams != null) {
                Iterator<String> it = message.mExtraParams.keys();
                if (it != null) {
                    while (it.hasNext()) {
                        String key = it.next();
                        jsonObj.put(key, message.mExtraParams.optString(key));
                    }
                }
            }
            msg.put(String.valueOf(10105), jsonObj.toJSONString());
            addMsgForWeex(msg);
        }
    }

}
