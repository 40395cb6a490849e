/*
 * Handles the componentAPI.header.setLeftItem call by converting the whole parameter object into a
 * DynamicViewVO and broadcasting it as the "event.header.left.set" NotifyEvent to the open
 * context's layers. Only a null parameter object is rejected; the object's contents are not
 * checked. Each branch ends with exactly one observer callback: onComplete after the broadcast, or
 * onError with the invalid-parameter or null-context code.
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
 * @Description 设置Header的左边菜单
 */
@Call(name = "componentAPI.header.setLeftItem")
public class SetLeftItemCall implements ICall<Void>{
    @Override
    public void call(String api, JSONObject param, Map<String, Object> context, IObserver<Void> observer) {
        if(param!=null){
            // The parameters are written out as JSON text and parsed back into the typed view
            // object. An empty {} still yields a DynamicViewVO, with its fields left at their
            // defaults.
            DynamicViewVO leftItem= JSON.parseObject(param.toJSONString(),DynamicViewVO.class);
            // The event carries the parsed object itself, so the layers see the typed view data
            // and not the raw JSON.
            NotifyEvent notifyEvent=new NotifyEvent("event.header.left.set",leftItem);
            OpenContext openContext=CUtil.getOpenContextFromContext(context);
            if(openContext!=null){
                openContext.getLayerManager().notifyLayers(notifyEvent);
                observer.onComplete();
            }else{
                // The conversion above has already run by this point; only the broadcast is
                // skipped when there is no open context.
                observer.onError(new CallException(ErrorCodes.ERR_CODE_OPENCONTEXT_NULL,"open context null !!"));
            }
        }else{
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM,"invalid param !!"));
        }
    }
}
