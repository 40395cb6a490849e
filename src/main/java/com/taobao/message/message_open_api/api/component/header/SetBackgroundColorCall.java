/*
 * Handles the componentAPI.header.setBackgroundColor call by wrapping the "color" string in a
 * NotifyEvent named "event.header.bgColor.set" and broadcasting it to the layers of the current
 * open context. The color is passed on as given, not parsed here. Each branch ends with exactly
 * one observer callback: onComplete after the broadcast, or onError with the invalid-parameter or
 * null-context code.
 */
package com.taobao.message.message_open_api.api.component.header;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;

import java.util.Map;

/**
 * @Description 设置Header的背景色
 */
@Call(name = "componentAPI.header.setBackgroundColor")
public class SetBackgroundColorCall implements ICall<Void>{
    @Override
    public void call(String api, JSONObject param, Map<String, Object> context, IObserver<Void> observer) {
        if(param!=null&&param.containsKey("color")){
            // getString returns a non-string value in text form, so a number 255 arrives as "255".
            String color=param.getString("color");
            // The event is built before the open context is looked up, so it is discarded if the
            // context turns out to be null.
            NotifyEvent notifyEvent=new NotifyEvent("event.header.bgColor.set",color);
            OpenContext openContext=CUtil.getOpenContextFromContext(context);
            if(openContext!=null){
                openContext.getLayerManager().notifyLayers(notifyEvent);
                observer.onComplete();
            }else{
                // This error is reported only after the color has passed validation, so a bad
                // parameter is reported ahead of a missing context.
                observer.onError(new CallException(ErrorCodes.ERR_CODE_OPENCONTEXT_NULL,"open context null !!"));
            }
        }else{
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM,"invalid param !!"));
        }
    }
}
