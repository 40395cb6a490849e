/*
 * Handles the componentAPI.header.setFontColor call. It takes the string under the color key in
 * params, wraps it in an event.header.fontColor.set NotifyEvent, and hands it to the layer manager
 * of the OpenContext found in bizCtx. A null params, an absent color key or a missing context is
 * reported through observer.onError with a CallException. Otherwise the observer gets onComplete
 * with no value.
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
 * header 文字颜色设置
 */
@Call(name = "componentAPI.header.setFontColor")
public class SetFontColorCall implements ICall<Void> {
    @Override
    public void call(String apiName, JSONObject params, Map<String, Object> bizCtx, IObserver<Void> observer) {
        if(params == null || !params.containsKey("color")){
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "invalid param !!"));
            return;
        }
        String fontColor = params.getString("color");
        NotifyEvent<String> event = new NotifyEvent<>("event.header.fontColor.set", fontColor);
        // The event is built before the context lookup, so when no OpenContext is found it is
        // dropped and nothing reaches the layers.
        OpenContext openContext = CUtil.getOpenContextFromContext(bizCtx);
        if(openContext == null){
            observer.onError(new CallException(ErrorCodes.ERR_CODE_OPENCONTEXT_NULL, "open context null !!"));
            return;
        }
        openContext.getLayerManager().notifyLayers(event);
        observer.onComplete();
    }
}
