/*
 * Handles the componentAPI.header.setVisible call by reading the "visible" flag and broadcasting
 * it as a Boolean inside the "event.header.visible.set" NotifyEvent through the open context's
 * layer manager. Each branch ends with exactly one observer callback: onComplete after the
 * broadcast, or onError with the invalid-parameter or null-context code.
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
 * @Description 设置Header的显示
 */
@Call(name = "componentAPI.header.setVisible")
public class SetVisibleCall implements ICall<Void>{
    @Override
    public void call(String api, JSONObject param, Map<String, Object> context, IObserver<Void> observer) {
        // The "visible" key must be present with a non-null value, because the Boolean read below
        // is unboxed.
        if(param!=null&&param.get("visible")!=null){
            // getBoolean goes through fastjson's boolean conversion, so the value does not have to
            // be a JSON boolean as long as that conversion accepts it.
            boolean visible=param.getBoolean("visible");
            // The primitive flag is boxed again because the event carries an object payload.
            NotifyEvent notifyEvent=new NotifyEvent("event.header.visible.set",Boolean.valueOf(visible));
            OpenContext openContext=CUtil.getOpenContextFromContext(context);
            if(openContext!=null){
                openContext.getLayerManager().notifyLayers(notifyEvent);
                observer.onComplete();
            }else{
                // This error is reported only after the flag has been read and validated, so an
                // invalid "visible" value is reported ahead of a missing context.
                observer.onError(new CallException(ErrorCodes.ERR_CODE_OPENCONTEXT_NULL,"open context null !!"));
            }
        }else{
            // A null parameter object, a missing "visible" key and a null "visible" value all end
            // here with the same invalid-parameter code.
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM,"invalid param !!"));
        }
    }
}
