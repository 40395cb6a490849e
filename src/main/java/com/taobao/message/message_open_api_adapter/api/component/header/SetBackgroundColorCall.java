/*
 * Handles the componentAPI.header.setBackgroundColor call. It reads a color string from params,
 * wraps it in a NotifyEvent named event.header.bgColor.set, and broadcasts it through the layer
 * manager of the OpenContext taken from bizCtx. Bad params and a missing context end the call
 * through observer.onError. Success ends it with onComplete and no value.
 */
package com.taobao.message.message_open_api_adapter.api.component.header;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api_adapter.api.util.CUtil;

import java.util.Map;

/**
 * header 背景颜色设置
 */
@Call(name = "componentAPI.header.setBackgroundColor")
public class SetBackgroundColorCall implements ICall<Void> {
    @Override
    public void call(String apiName, JSONObject params, Map<String, Object> bizCtx, IObserver<Void> observer) {
        // Only the presence of the key is checked, so a color mapped to null passes this test and
        // is sent to the layers as a null payload.
        if(params == null || !params.containsKey("color")){
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "invalid param !!"));
            return;
        }
        String color = params.getString("color");
        NotifyEvent<String> event = new NotifyEvent<>("event.header.bgColor.set", color);
        OpenContext openContext = CUtil.getOpenContextFromContext(bizCtx);
        if(openContext == null){
            observer.onError(new CallException(ErrorCodes.ERR_CODE_OPENCONTEXT_NULL, "open context null !!"));
            return;
        }
        openContext.getLayerManager().notifyLayers(event);
        observer.onComplete();
    }
}
