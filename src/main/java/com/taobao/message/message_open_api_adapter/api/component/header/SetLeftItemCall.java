/*
 * Handles componentAPI.header.setLeftItem. It turns the whole params object into a DynamicViewVO
 * and broadcasts it to the OpenContext's layers as an event.header.left.set NotifyEvent. Unlike
 * the color calls, no particular key is required, and any non-null params object is accepted. A
 * null params or a missing OpenContext ends the call in observer.onError; otherwise it completes
 * with no value.
 */
package com.taobao.message.message_open_api_adapter.api.component.header;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api_adapter.api.util.CUtil;

import java.util.Map;

/**
 * set header left item.
 */
@Call(name = "componentAPI.header.setLeftItem")
public class SetLeftItemCall implements ICall<Void> {
    @Override
    public void call(String apiName, JSONObject params, Map<String, Object> bizCtx, IObserver<Void> observer) {
        if(params == null){
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "invalid param !!"));
            return;
        }
        // Params is serialized to a JSON string and parsed back so fastjson can bind its fields
        // onto DynamicViewVO. An empty object still yields a view object.
        DynamicViewVO viewVO = JSON.parseObject(params.toJSONString(), DynamicViewVO.class);
        NotifyEvent<DynamicViewVO> event = new NotifyEvent<>("event.header.left.set", viewVO);
        OpenContext openContext = CUtil.getOpenContextFromContext(bizCtx);
        if(openContext == null){
            observer.onError(new CallException(ErrorCodes.ERR_CODE_OPENCONTEXT_NULL, "open context null !!"));
            return;
        }
        openContext.getLayerManager().notifyLayers(event);
        observer.onComplete();
    }
}
