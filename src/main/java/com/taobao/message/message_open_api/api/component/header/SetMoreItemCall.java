/*
 * Handles the componentAPI.header.setMoreItem call by mapping the full parameter object onto a
 * DynamicViewVO and sending it to the open context's layers as the "event.header.more.set"
 * NotifyEvent. Any non-null parameter object is accepted as it is. Each branch ends with exactly
 * one observer callback: onComplete once the layers have been notified, or onError when the
 * parameters or the open context are null.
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
 * @Description 设置Header的更多菜单
 */
@Call(name = "componentAPI.header.setMoreItem")
public class SetMoreItemCall implements ICall<Void>{
    @Override
    public void call(String api, JSONObject param, Map<String, Object> context, IObserver<Void> observer) {
        if(param!=null){
            // The round trip through JSON text binds the loosely typed parameters to DynamicViewVO
            // fields. Keys that match no field are not carried onto the object, so only matching
            // keys reach the layers.
            DynamicViewVO moreItem= JSON.parseObject(param.toJSONString(),DynamicViewVO.class);
            NotifyEvent notifyEvent=new NotifyEvent("event.header.more.set",moreItem);
            OpenContext openContext=CUtil.getOpenContextFromContext(context);
            if(openContext!=null){
                openContext.getLayerManager().notifyLayers(notifyEvent);
                // Completion is reported as soon as notifyLayers returns; whatever the layers do
                // with the item is not reported back here.
                observer.onComplete();
            }else{
                observer.onError(new CallException(ErrorCodes.ERR_CODE_OPENCONTEXT_NULL,"open context null !!"));
            }
        }else{
            // Reached only for a null parameter object, since any non-null object passes the check
            // above.
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM,"invalid param !!"));
        }
    }
}
