/*
 * Handles the componentAPI.header.setFontColor call by putting the "color" string in a NotifyEvent
 * named "event.header.fontColor.set" and broadcasting it through the open context's layer manager.
 * The value is not checked as a color here. Each branch ends with exactly one observer callback:
 * onComplete after notifying the layers, or onError when the key or the open context is missing.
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
 * @Description 设置Header的字体颜色
 */
@Call(name = "componentAPI.header.setFontColor")
public class SetFontColorCall implements ICall<Void>{
    @Override
    public void call(String api, JSONObject param, Map<String, Object> context, IObserver<Void> observer) {
        // The check is on key presence, so a "color" key mapped to null passes and a null payload
        // is broadcast.
        if(param!=null&&param.containsKey("color")){
            String color=param.getString("color");
            NotifyEvent notifyEvent=new NotifyEvent("event.header.fontColor.set",color);
            OpenContext openContext=CUtil.getOpenContextFromContext(context);
            if(openContext!=null){
                // notifyLayers is the only effect of this call; onComplete follows it directly,
                // with no confirmation from the layers.
                openContext.getLayerManager().notifyLayers(notifyEvent);
                observer.onComplete();
            }else{
                observer.onError(new CallException(ErrorCodes.ERR_CODE_OPENCONTEXT_NULL,"open context null !!"));
            }
        }else{
            // A null parameter object and one without "color" both end here with the same
            // invalid-parameter code.
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM,"invalid param !!"));
        }
    }
}
