/*
 * Handles the componentAPI.header.setTitle call by converting the parameter object into a
 * DynamicViewVO and sending it to the open context's layers as the "event.header.title.set"
 * NotifyEvent. Only a null parameter object is rejected. Each branch ends with exactly one
 * observer callback: onComplete after the layers are notified, or onError with the
 * invalid-parameter or null-context code.
 */
package com.taobao.message.message_open_api.api.component.header;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;

import java.util.Map;

/**
 * @Description 设置Header的标题
 */
@Call(name = "componentAPI.header.setTitle")
public class SetTitleCall implements ICall<Void>{
    @Override
    public void call(String api, JSONObject param, Map<String, Object> context, IObserver<Void> observer) {
        if(param!=null){
            // The parameters are serialized and parsed back to bind them to the typed view object;
            // only keys that match DynamicViewVO fields carry over.
            DynamicViewVO title= JSON.parseObject(param.toJSONString(),DynamicViewVO.class);
            // The layers receive the typed title object under this event name, not the raw
            // parameter map.
            NotifyEvent notifyEvent=new NotifyEvent("event.header.title.set",title);
            OpenContext openContext=CUtil.getOpenContextFromContext(context);
            if(openContext!=null){
                openContext.getLayerManager().notifyLayers(notifyEvent);
                observer.onComplete();
            }else{
                // Conversion has already happened by this point; with no open context, nothing is
                // broadcast and only the error is reported.
                observer.onError(new CallException(ErrorCodes.ERR_CODE_OPENCONTEXT_NULL,"open context null !!"));
            }
        }else{
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM,"invalid param !!"));
        }
    }
}
