/*
 * Relays card lifecycle events to a Weex side and routes the replies back to the caller. Each
 * on*-event method calls callWeex, which builds a JSON payload and dispatches it as a BubbleEvent
 * through the MessageView. It stores the caller's callback under the card key plus the event type
 * and arms a 10-second UI-thread timeout. Replies come in through onEvent, because the constructor
 * registers this instance with WeexCallNativeCenter; onEvent switches to the UI thread, matches
 * the key, cancels the timeout and forwards the data. The last send time of each event type sits
 * in a static map shared by all instances, and onDestroyed cancels pending timeouts and
 * unregisters.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.cardservice;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.view.MessageView;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.bridge.IDinamicXWeexBridge;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.unit.center.model.WeexCallNativeCenter;
import com.taobao.unit.center.model.WeexCallback;
import com.taobao.unit.center.model.WeexListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对weex 提供的单元中心服务
 *
 */
public class MsgCardServiceImpl implements IDinamicXWeexBridge, WeexListener {

    private static final String TAG = "MsgCardServiceImpl";

    /**
     * Static, so eventPreviousTS can come from another card's event of the same type; a type never
     * sent before reports 0.
     */
    private static volatile HashMap<String,Long> lastEventTimeMap=new HashMap<>(8);
    /**
     * Read and written both by callWeex on the caller's thread and by runnables posted to the UI
     * handler.
     */
    private Map<String,CallInfo> callbackHolderMap=new ConcurrentHashMap<>();

    private MessageView messageView;

    /**
     * Registration happens here, so replies can arrive as soon as the instance exists; onDestroyed
     * is the matching unregister.
     */
    public MsgCardServiceImpl(MessageView msgView) {
        messageView=msgView;
        WeexCallNativeCenter.registerListener(this);
    }

    /**
     * The five lifecycle methods differ only in the event-type string, which becomes both the
     * payload's eventType and the suffix of its key.
     */
    @Override
    public void onCreate(JSONObject params, JSONObject data, String uniqueKey, WeexCallback callback) {
        callWeex("on_create_event", params,data,uniqueKey,callback);
    }

    @Override
    public void onAppear(JSONObject params, JSONObject data,String uniqueKey, WeexCallback callback) {
        callWeex("on_appear_event", params,data,uniqueKey,callback);
    }

    @Override
    public void onDisAppear(JSONObject params, JSONObject data,String uniqueKey, WeexCallback callback) {
        callWeex("on_disappear_event", params,data,uniqueKey,callback);
    }

    @Override
    public void onClick(JSONObject params, JSONObject data,String uniqueKey, WeexCallback callback) {
        callWeex("on_click_event", params,data,uniqueKey,callback);
    }

    @Override
    public void onLongClick(JSONObject params, JSONObject data, String uniqueKey,WeexCallback callback) {
        callWeex("on_long_click_event", params,data,uniqueKey,callback);
    }

    @Override
    public void onDestroyed() {
        if(callbackHolderMap!=null){
            for (CallInfo info : callbackHolderMap.values()) {
                UIHandler.removeCallbacks(info.runnable);
            }
            callbackHolderMap.clear();
        }
        // Drops this instance's timeouts and pending callbacks, then unregisters, so no queued
        // timeout or reply reaches a callback afterwards.
        WeexCallNativeCenter.unRegisterListener(this);
    }

    private void callWeex(final String eventType,JSONObject params, final JSONObject data, final String uniqueK, final WeexCallback callback){
        // For example, "card1" with "on_click_event" gives "card1_on_click_event", so different
        // events from one card wait for replies independently.
        final String newUniqueKey = uniqueK+"_"+eventType;
        long currentTimeMillis = System.currentTimeMillis();
        Long lastTimeMillisSaved = lastEventTimeMap.get(eventType);
        long lastTimeMillis = 0;
        if(lastTimeMillisSaved != null){
            lastTimeMillis = lastTimeMillisSaved.longValue();
        }

        final JSONObject objectNative = new JSONObject();
        objectNative.put("eventType",eventType);
        objectNative.put("eventCurrentTS",currentTimeMillis);
        objectNative.put("eventPreviousTS",lastTimeMillis);
        objectNative.put("params",params);
        objectNative.put("data",data);
        objectNative.put("uniqueKey",newUniqueKey);
        objectNative.put("jsSDKVersion", "7");

        // The time is recorded before dispatch, so the next call of the same type sees this call's
        // time as eventPreviousTS.
        lastEventTimeMap.put(eventType,currentTimeMillis);

        if(Env.isDebug() && MessageLog.isDebug()){
            MessageLog.d(TAG,"callWeex:\n"+ JSON.toJSONString(objectNative));
        }

        // The key is data.template.name. When data or template is null it is "", so the event name
        // ends with the bare prefix; a template without a name yields null, which string
        // concatenation turns into "null".
        String bizKey = getBizKey(data);
        BubbleEvent<JSONObject> bubbleEvent = new BubbleEvent<>("dinamicx_card_call_weex_event_" + bizKey);
        bubbleEvent.object = objectNative;

        //调用weex 调用超时时间10s
        messageView.dispatch(bubbleEvent);

        //10s没有响应回调，以后不再响应
        Runnable runnable = new Runnable() {
            // Fires after 10000 ms on the UI handler unless a reply cancelled it; it removes its
            // own entry if still held and reports failure once with the sent payload and the
            // timeout flag true.
            @Override
            public void run() {
                CallInfo callInfo = callbackHolderMap.get(newUniqueKey);
                // The identity check keeps a timer from an older, replaced call from deleting the
                // newer entry stored under the same key.
                if (callInfo != null && callInfo.runnable == this) callbackHolderMap.remove(newUniqueKey);
                // The second argument (handled) is false and the third (timed out) is true, while
                // a real reply passes false as the third.
                callback.onData(objectNative,false,true);
                MessageLog.e(TAG, "callWeexFail:\n" + JSON.toJSONString(objectNative));
            }
        };
        // The runnable runs on the UI handler, the same thread on which onEvent matches replies,
        // so a reply and its timeout are never processed concurrently.
        UIHandler.postDelayed(runnable,10000);

        // A repeat call with the same key replaces the older entry, so the older callback no
        // longer gets a reply; its own timer reports it as timed out.
        callbackHolderMap.put(newUniqueKey,new CallInfo(callback,runnable));
    }

    @Override
    public void onEvent(final JSONObject data) {
        // A null reply is ignored without logging.
        if(data == null){
            return;
        }
        LocalLog.d(TAG,"onEvent:\n"+ JSON.toJSONString(data));
        // The lookup is posted to the UI handler so that it shares a thread with the timeout
        // runnables it cancels.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                String uniqueKey = data.getString("uniqueKey");
                // A reply without a key cannot be matched and is dropped.
                if(TextUtils.isEmpty(uniqueKey)){
                    return;
                }
                CallInfo callInfo = callbackHolderMap.get(uniqueKey);
                // No entry means the call already timed out, was answered without keepAlive, was
                // replaced, or was cleared by onDestroyed, so the reply is dropped.
                if(callInfo == null){
                    return;
                }
                boolean isEventHandled = false;
                // A missing isEventHandled or keepAlive flag counts as false.
                if(data.getBoolean("isEventHandled") != null){
                    isEventHandled = data.getBoolean("isEventHandled").booleanValue();
                }

                boolean isKeepAlive = false;
                if (data.getBoolean("keepAlive") != null) {
                    isKeepAlive = data.getBoolean("keepAlive").booleanValue();
                }

                // With keepAlive the entry stays, so later replies with the same key still reach
                // the callback until the key is reused or the instance is destroyed.
                if(!isKeepAlive){
                    callbackHolderMap.remove(uniqueKey);
                }

                // Cancelling the timer here stops the callback from also receiving a timeout
                // failure; with keepAlive only the first reply cancels anything.
                UIHandler.removeCallbacks(callInfo.runnable);

                callInfo.callback.onData(data,isEventHandled,false);
            }
        });
    }

    private String getBizKey(JSONObject object) {
        if(object == null) {
            return "";
        }
        JSONObject template = object.getJSONObject("template");
        if(template == null) {
            return "";
        }

        return template.getString("name");
    }

    /**
     * Pairs a callback with its timeout runnable so that either a reply or onDestroyed can cancel
     * the pending timeout.
     */
    static class CallInfo{
        WeexCallback callback;
        Runnable runnable;

        CallInfo(WeexCallback weexCallback,Runnable runnable){
            callback=weexCallback;
            this.runnable=runnable;
        }
    }
}
