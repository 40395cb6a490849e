/*
 * Handles the componentAPI.header.setRightItem call by converting the parameter object into a
 * DynamicViewVO and broadcasting it as the "event.header.right.set" NotifyEvent through the layer
 * manager of the current open context. No field of the object is validated. Each branch ends with
 * exactly one observer callback: onComplete after the broadcast, or onError with the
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
 * @Description 设置Header的右边菜单
 */
@Call(name = "componentAPI.header.setRightItem")
public class SetRightItemCall implements ICall<Void>{
    @Override
    public void call(String api, JSONObject param, Map<String, Object> context, IObserver<Void> observer) {
        if(param!=null){
            // The parameters are serialized and parsed back to bind them to DynamicViewVO, so the
            // event payload has the same typed shape as the left and more items.
            DynamicViewVO rightItem= JSON.parseObject(param.toJSONString(),DynamicViewVO.class);
            // The event name alone selects the right-hand slot; the payload type is the same as
            // for the other header items.
            NotifyEvent notifyEvent=new NotifyEvent("event.header.right.set",rightItem);
            OpenContext openContext=CUtil.getOpenContextFromContext(context);
            if(openContext!=null){
                openContext.getLayerManager().notifyLayers(notifyEvent);
                observer.onComplete();
            }else{
                // The open context is looked up only after conversion, so a missing context is
                // reported after the parameter work is done.
                observer.onError(new CallException(ErrorCodes.ERR_CODE_OPENCONTEXT_NULL,"open context null !!"));
            }
        }else{
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM,"invalid param !!"));
        }
    }
}
