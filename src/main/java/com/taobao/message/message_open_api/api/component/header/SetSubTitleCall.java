/*
 * Handles the componentAPI.header.setSubTitle call by converting the parameter object into a
 * DynamicViewVO and broadcasting it to the open context's layers as the
 * "event.header.subTitle.set" NotifyEvent. Any non-null parameter object is accepted, with no
 * check of its fields. Each branch ends with exactly one observer callback: onComplete after the
 * broadcast, or onError with the invalid-parameter or null-context code.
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
 * @Description 设置Header的副标题
 */
@Call(name = "componentAPI.header.setSubTitle")
public class SetSubTitleCall implements ICall<Void>{
    @Override
    public void call(String api, JSONObject param, Map<String, Object> context, IObserver<Void> observer) {
        if(param!=null){
            // The parameters are turned into JSON text and parsed into DynamicViewVO. For an empty
            // {}, the subtitle still goes out, with every field at its default value.
            DynamicViewVO subTitle= JSON.parseObject(param.toJSONString(),DynamicViewVO.class);
            NotifyEvent notifyEvent=new NotifyEvent("event.header.subTitle.set",subTitle);
            OpenContext openContext=CUtil.getOpenContextFromContext(context);
            if(openContext!=null){
                openContext.getLayerManager().notifyLayers(notifyEvent);
                // onComplete follows the broadcast directly and carries no result, because the
                // call is typed with Void.
                observer.onComplete();
            }else{
                observer.onError(new CallException(ErrorCodes.ERR_CODE_OPENCONTEXT_NULL,"open context null !!"));
            }
        }else{
            // Only a null parameter object leads here; an empty object still produces a subtitle
            // event.
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM,"invalid param !!"));
        }
    }
}
