/*
 * Registers the open API name for removing the input header. call reads no params and never calls
 * the observer, so the caller gets neither completion nor an error.
 */
package com.taobao.message.message_open_api.api.component.input;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.Map;

/**
 * desc: 删除输入框头部，当前为空实现
 */
@Call(name = "componentAPI.input.removeInputHeader")
public class RemoveInputHeaderCall implements ICall<Void> {

    private static final String TAG = "RemoveInputHeaderCall";

    private static final String AFFECT_MESSAGE_FLOW = "affectMessageFlow";

    @Override
    public void call(String apiName, final JSONObject param, Map<String, Object> context, final IObserver<Void> observer) {

    }
}
