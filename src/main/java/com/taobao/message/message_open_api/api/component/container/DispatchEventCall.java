/*
 * Forwards an event described by the "event" parameter, with its "name" and its "data" object,
 * into the chat message flow as a BubbleEvent. The message flow is looked up asynchronously from
 * the open context by the component name "DefaultMessageFlowComponent". Once it arrives, the event
 * is dispatched and the observer completes. A missing "event" object gives ERR_CODE_INVALID_PARAM,
 * and an error from the lookup gives a "-1" error.
 */
package com.taobao.message.message_open_api.api.component.container;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

/**
 * @Description: 向容器分发事件
 */
@Call(name = "componentAPI.container.handleEvent")
public class DispatchEventCall implements ICall<Void> {

    @Override
    public void call(String api, JSONObject params, Map<String, Object> context, final IObserver<Void> observer) {
        // The object is final so that the asynchronous consumer can still read it after call() has
        // returned.
        final JSONObject jsonObject = params.getJSONObject("event");
        if (jsonObject != null) {
                CUtil.getMessageFlow(CUtil.getOpenContextFromContext(context), "DefaultMessageFlowComponent")
                        .subscribe(new Consumer<MessageFlowContract.IMessageFlow>() {
                            @Override
                            public void accept(MessageFlowContract.IMessageFlow iMessageFlow) throws Exception {
                                String eventName = jsonObject.getString("name");
                                // The fields of the JSON "data" object become the event's data
                                // map.
                                Map<String, Object> data = jsonObject.getJSONObject("data").getInnerMap();
                                BubbleEvent bubbleEvent = new BubbleEvent(eventName);
                                bubbleEvent.data = data;
                                iMessageFlow.dispatch(bubbleEvent);
                                // Completion is reported only after dispatch has returned.
                                observer.onComplete();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                observer.onError(new CallException("-1", "get msgflow error"));
                            }
                        });
        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "param invalid!!!"));
        }
    }
}
