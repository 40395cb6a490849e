/*
 * Registers a JS-side subscription to message data events. call validates the event key and base
 * params, looks up the message service for the identifier and data source, and attaches a
 * MessageEventObserver that forwards events for that key to the caller's observer. unsubscribe
 * later detaches that observer, so it relies on state left behind by call. Every failure path
 * reports through observer.onError and attaches no observer.
 */
package com.taobao.message.message_open_api_adapter.api.data.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.constant.MessageConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.bean.JSBaseParams;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.ISubscribeCall;
import com.taobao.message.message_open_api_adapter.api.observer.MessageEventObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息数据监听
 *
 */
@Call(name = "dataAPI.message.subscribe")
public class MessageSubscribeCall implements ISubscribeCall<SubscribeEvent<List>> {

    /**
     * Static, so all instances share it. It pairs three dotted event keys with MessageConstant
     * event type constants.
     */
    private static Map<String, String> mCompatMapping = new HashMap<>();

    static {
        mCompatMapping.put("event.data.message.arrive", MessageConstant.Event.MESSAGE_ARRIVE_EVENT_TYPE);
        mCompatMapping.put("event.data.message.delete", MessageConstant.Event.MESSAGE_DELETE_EVENT_TYPE);
        mCompatMapping.put("event.data.message.update", MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE);
    }

    /**
     * Set only when a service was found. A second call on the same instance replaces it, so
     * unsubscribe then reaches only the newest observer.
     */
    private MessageEventObserver mEventObserver;

    @Override
    public void call(String action, JSONObject data, Map<String, Object> customParams, IObserver<SubscribeEvent<List>> observer) {
        String eventKey = data.getString("key");
        // The key is checked before base params are parsed, so a missing key is reported with its
        // own error code.
        if (TextUtils.isEmpty(eventKey)) {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_EVENT_KEY_NULL, "event key is null!!!"));
            return;
        }
        final JSBaseParams jsParams = JSBaseParams.obtain(data);

        if (TextUtils.isEmpty(jsParams.identifier) || TextUtils.isEmpty(jsParams.dataSource)) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }
        IMessageService messageService = GlobalContainer.getInstance().get(IMessageService.class, jsParams.identifier, jsParams.dataSource);
        if (messageService != null) {
            // The event key is handed to the observer exactly as it arrived in the request.
            mEventObserver = new MessageEventObserver(eventKey, observer);
            mEventObserver.subscribe(messageService);
        } else {
            observer.onError(new CallException("-1", "service null "));
        }

    }

    @Override
    public void unsubscribe() {
        // Does nothing if call returned before subscribing.
        if (mEventObserver != null) {
            mEventObserver.unsubscribe();
        }
    }


}
