/*
 * Registers the call name componentAPI.msgflow.sendMemoryMessage with a call body that does
 * nothing with its arguments and makes no observer callbacks.
 */
package com.taobao.message.message_open_api_adapter.api.component.msgflow;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.Map;

@Call(name = "componentAPI.msgflow.sendMemoryMessage")
public class SendMemoryMessageCall implements ICall<Boolean> {
    private static final String TAG = "SendMemoryMessageCall";

    @Override
    public void call(String apiName, final JSONObject param, Map<String, Object> context, final IObserver<Boolean> observer) {
    }
}
