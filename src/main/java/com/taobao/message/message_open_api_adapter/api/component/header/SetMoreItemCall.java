/*
 * Handles componentAPI.header.setMoreItem. It binds the full params object to a DynamicViewVO,
 * sends it as an event.header.more.set NotifyEvent through the layer manager of the OpenContext in
 * bizCtx, and then reports completion. A null params object is rejected with
 * ERR_CODE_INVALID_PARAM. A missing OpenContext is rejected with ERR_CODE_OPENCONTEXT_NULL, and
 * both go to observer.onError.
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
 * set header more item.
 */
@Call(name = "componentAPI.header.setMoreItem")
public class SetMoreItemCall implements ICall<Void> {

    @Override
    public void call(String method, JSONObject params, Map<String, Object> bizCtx, IObserver<Void> observer) {
        if(params == null){
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "invalid param !!"));
            return;
        }
        DynamicViewVO viewVO = JSON.parseObject(params.toJSONString(), DynamicViewVO.class);
        NotifyEvent<DynamicViewVO> event = new NotifyEvent<>("event.header.more.set", viewVO);
        OpenContext openContext = CUtil.getOpenContextFromContext(bizCtx);
        if(openContext == null){
            observer.onError(new CallException(ErrorCodes.ERR_CODE_OPENCONTEXT_NULL, "open context null !!"));
            return;
        }
        // Layers are notified before onComplete, so the observer hears of success only after
        // notifyLayers has returned.
        openContext.getLayerManager().notifyLayers(event);
        observer.onComplete();
    }
}
