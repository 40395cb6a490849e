/*
 * Registers under the msgflow sendMemoryMessage name a call whose result observer is typed
 * Boolean, taking the same api name, JSON parameters, context map and observer as the other
 * msgflow calls.
 */
package com.taobao.message.message_open_api.api.component.msgflow;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.Map;

@Call(name = "componentAPI.msgflow.sendMemoryMessage")
public class SendMemoryMessageCall implements ICall<Boolean> {

    private static final String TAG = "SendMemoryMessageCall";

    @Override
    public void call(String api, JSONObject params, Map<String, Object> context, IObserver<Boolean> resultObserver) {
    }

}
