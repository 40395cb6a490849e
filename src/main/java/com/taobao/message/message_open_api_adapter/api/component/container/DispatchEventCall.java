/*
 * Turns a JSON "event" object into a BubbleEvent and dispatches it into the
 * DefaultMessageFlowComponent found through the call's open context. The event's "name" becomes
 * the bubble event name and the inner map of its "data" object becomes the event data. The
 * observer completes after the dispatch, or gets an error when the message flow cannot be
 * obtained.
 */
package com.taobao.message.message_open_api_adapter.api.component.container;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api_adapter.api.util.CUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

@Call(name = "componentAPI.container.handleEvent")
public class DispatchEventCall implements ICall<Void> {
    @Override
    public void call(String apiName, final JSONObject param, Map<String, Object> context, final IObserver<Void> observer) {
        final JSONObject jsonObject = param.getJSONObject("event");
        if (jsonObject != null) {
            // Dispatch waits until the message flow source emits; each emission dispatches the
            // event and completes the observer again.
            CUtil.getMessageFlow(CUtil.getOpenContextFromContext(context), "DefaultMessageFlowComponent")
                    .subscribe(new Consumer<MessageFlowContract.IMessageFlow>() {
                @Override
                public void accept(MessageFlowContract.IMessageFlow iMessageFlow) throws Exception {
                    String eventName = jsonObject.getString("name");
                    // The JSONObject's inner map is handed to the event directly rather than
                    // copied into a new map.
                    Map<String, Object> body = jsonObject.getJSONObject("data").getInnerMap();
                    BubbleEvent bubbleEvent = new BubbleEvent(eventName);
                    bubbleEvent.data = body;
                    iMessageFlow.dispatch(bubbleEvent);
                    observer.onComplete();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Any failure is reported with code "-1" and a fixed message; the throwable's
                    // text is not passed on.
                    observer.onError(new CallException("-1", "get msgflow error"));
                }
            });
        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "param invalid!!!"));
        }
    }
}
