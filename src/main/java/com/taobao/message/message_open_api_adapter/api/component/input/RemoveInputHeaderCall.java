/*
 * Binds the name componentAPI.input.removeInputHeader to an ICall<Void> through the @Call
 * annotation, with the same call signature as the other input calls. Its TAG and affectMessageFlow
 * constants follow the naming of AddInputHeaderCall.
 */
package com.taobao.message.message_open_api_adapter.api.component.input;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.Map;

@Call(name = "componentAPI.input.removeInputHeader")
public class RemoveInputHeaderCall implements ICall<Void> {
    private static final String TAG = "RemoveInputHeaderCall";
    private static final String AFFECT_MESSAGE_FLOW = "affectMessageFlow";

    @Override
    public void call(String callName, JSONObject object, Map<String, Object> context, IObserver<Void> observer) {
        // Does nothing and never notifies the observer
    }
}
