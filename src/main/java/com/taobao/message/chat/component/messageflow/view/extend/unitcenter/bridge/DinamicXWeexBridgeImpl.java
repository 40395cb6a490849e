/*
 * Forwards DinamicX card lifecycle and gesture events to a Weex/JS listener and sends the replies
 * back to the caller's callback. Each public event method hands off to callJS. callJS packs the
 * event into a JSON payload with a fresh unique key and dispatches it as a BubbleEvent through the
 * owning component. It then stores the callback under that key and arms a 5-second timeout.
 * Replies come in through onEvent from WeexCallNativeCenter and are matched by uniqueKey, and
 * onDestroyed clears pending calls and unregisters the listener.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.bridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.unit.center.model.WeexCallNativeCenter;
import com.taobao.unit.center.model.WeexCallback;
import com.taobao.unit.center.model.WeexListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DinamicXWeexBridgeImpl implements IDinamicXWeexBridge, WeexListener {
    private static final String        TAG = "DinamicXWeexBridgeImpl";

    private              AbsComponent  component;
    /**
     * Pending calls keyed by uniqueKey; an entry leaves on timeout, on a reply without keepAlive,
     * or when onDestroyed clears the map.
     */
    private Map<String, CallInfo> callbackHolderMap;
    /**
     * Time of the last send per event type, in ms; it is static, so every bridge instance reads
     * and writes the same map.
     */
    private              static volatile HashMap<String, Long>            lastEventTimeMap   = new HashMap<>(8);

    public DinamicXWeexBridgeImpl(AbsComponent component){
        callbackHolderMap = new ConcurrentHashMap<>();
        this.component = component;
        // Registering here is what lets onEvent receive JS replies; onDestroyed undoes it.
        WeexCallNativeCenter.registerListener(this);
    }

    @Override
    public void onCreate(JSONObject params, JSONObject data,String identifier, WeexCallback callback) {
        callJS("on_create_event", params,data,identifier, callback);
    }

    @Override
    public void onAppear(JSONObject params, JSONObject data, String identifier,WeexCallback callback) {
        callJS("on_appear_event", params,data,identifier, callback);
    }

    @Override
    public void onDisAppear(JSONObject params, JSONObject data,String identifier, WeexCallback callback) {
        callJS("on_disappear_event", params,data,identifier, callback);
    }

    @Override
    public void onClick(JSONObject params, JSONObject data,String identifier, WeexCallback callback) {
        callJS("on_click_event", params,data,identifier, callback);
    }

    @Override
    public void onLongClick(JSONObject params, JSONObject data,String identifier, WeexCallback callback) {
        callJS("on_long_click_event", params,data,identifier, callback);
    }

    @Override
    public void onDestroyed() {
        if(callbackHolderMap != null){
            callbackHolderMap.clear();
        }
        WeexCallNativeCenter.unRegisterListener(this);
        // The token is the class object, so pending timeout runnables posted by any bridge
        // instance are dropped, not only this one's.
        UIHandler.removeCallbacksAndMessages(DinamicXWeexBridgeImpl.class);
    }

    private void callJS(String eventType,JSONObject pageObject, JSONObject bizObject,String identifier,WeexCallback callback){

        // The key joins identifier, event type and the current millisecond, e.g. identifier "c1"
        // clicked at 1000 gives "c1_on_click_event_1000"; the JS side must echo it back as
        // uniqueKey.
        final String newUniqueKey = identifier + "_" + eventType + "_" + System.currentTimeMillis();
        long eventCurrentTS = System.currentTimeMillis();
        Long preTS = lastEventTimeMap.get(eventType);
        if (preTS == null) preTS = 0L;
        // eventPreviousTS is 0 the first time a type is seen, otherwise the time of the previous
        // event of that type from any instance.
        long eventPreviousTS = preTS.longValue();

        /**
         * eventType 事件类型。
         ```
         // 创建事件：on_create_event
         // 出现事件：on_appear_event
         // 离开事件：on_disappear_event
         // 点击事件：on_click_event
         // 长按事件：on_long_click_event
         ```
         eventCurrentTS 当前时间戳，ms
         eventPreviousTS 上次同类事件发送的时间戳，ms，首次为0
         params 调用方传入的 params
         data 调用方传入的 data
         uniqueKey 唯一标识，回调时用于匹配
         jsSDKVersion 这套数据接口的版本号
         */
        final JSONObject nativeObject = new JSONObject();
        nativeObject.put("eventType",eventType);
        nativeObject.put("eventCurrentTS",eventCurrentTS);
        nativeObject.put("eventPreviousTS",eventPreviousTS);
        nativeObject.put("params",pageObject);
        nativeObject.put("data",bizObject);
        nativeObject.put("uniqueKey",newUniqueKey);
        nativeObject.put("jsSDKVersion","21");



        //记录本次事件发生时间
        lastEventTimeMap.put(eventType,eventCurrentTS);
        if(Env.isDebug() && MessageLog.isDebug()) {
            MessageLog.d(TAG, "callJS:\n" + JSONObject.toJSONString(nativeObject));
        }
        // The event name gets bizObject.template.name as suffix; a missing bizObject or template
        // gives an empty suffix, and a template with no name appends "null" through string
        // concatenation.
        String imageKey = getBizKey(bizObject);
        BubbleEvent<JSONObject> bubbleEvent = new BubbleEvent<>("dinamicx_card_call_weex_event_" + imageKey);
        bubbleEvent.object = nativeObject;
        component.dispatch(bubbleEvent);
        // Timeout path: if no reply has removed the key within 5000 ms, the callback receives the
        // original request payload with handled false and the last flag true.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(!callbackHolderMap.containsKey(newUniqueKey)){
                    return;
                }
                CallInfo info = callbackHolderMap.get(newUniqueKey);
                callbackHolderMap.remove(newUniqueKey);
                info.callback.onData(nativeObject, false,true);
                MessageLog.e(TAG, "callJSFail:\n" + JSONObject.toJSONString(nativeObject));
            }
        };
        UIHandler.postDelayed(runnable,DinamicXWeexBridgeImpl.class,5000);
        callbackHolderMap.put(newUniqueKey,new CallInfo(callback,runnable));
    }

    /**
     * Keeps the timeout runnable next to the callback so a reply can cancel exactly that timeout.
     */
    static class CallInfo{
        WeexCallback callback;
        Runnable runnable;
        CallInfo(WeexCallback callback,Runnable runnable){
            this.callback = callback;
            this.runnable = runnable;
        }
    }

    @Override
    public void onEvent(final JSONObject data) {
        if(data == null){
            return;
        }
        MessageLog.d(TAG, "onEvent:\n" + JSONObject.toJSONString(data));
        // Matching runs on the same handler the timeout runnables are posted to, so a reply and
        // its timeout are handled one after the other, never at once.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                String uniqueKey = data.getString("uniqueKey");
                if(TextUtils.isEmpty(uniqueKey)){
                    return;
                }
                CallInfo info = callbackHolderMap.get(uniqueKey);
                if(info == null){
                    return;
                }
                // Absent flags count as false.
                boolean isEventHandled = data.getBoolean("isEventHandled") != null?data.getBoolean("isEventHandled"):false;
                boolean keepAlive = data.getBoolean("keepAlive") != null?data.getBoolean("keepAlive"):false;
                // With keepAlive the entry stays so later replies with the same key reach the
                // callback again; the timeout is cancelled either way, so such an entry lasts
                // until onDestroyed.
                if(!keepAlive){
                    callbackHolderMap.remove(uniqueKey);
                }
                UIHandler.removeCallbacks(info.runnable);
                // The last argument false tells the callback this is a real reply, not the
                // timeout.
                info.callback.onData(data,isEventHandled,false);
            }
        });

    }

    private String getBizKey(JSONObject bizObject){
        if(bizObject==null){
            return "";
        }
        JSONObject template = bizObject.getJSONObject("template");
        if(template==null){
            return "";
        }
        return template.getString("name");
    }
}
