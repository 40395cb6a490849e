/*
 * Handles componentAPI.header.setRightItem. Any non-null params object is converted into a
 * DynamicViewVO describing the right item and broadcast as an event.header.right.set NotifyEvent
 * to the layers of the OpenContext held in bizCtx. Failures go to observer.onError as
 * CallException, and success goes to onComplete without a value.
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
 * set header Right item.
 */
@Call(name = "componentAPI.header.setRightItem")
public class SetRightItemCall implements ICall<Void> {
    @Override
    public void call(String apiName, JSONObject params, Map<String, Object> bizCtx, IObserver<Void> observer) {
        if(params == null){
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "invalid param !!"));
            return;
        }
        DynamicViewVO viewVO = JSON.parseObject(params.toJSONString(), DynamicViewVO.class);
        NotifyEvent<DynamicViewVO> event = new NotifyEvent<>("event.header.right.set", viewVO);
        OpenContext openContext = CUtil.getOpenContextFromContext(bizCtx);
        // A null OpenContext gets its own error code, ERR_CODE_OPENCONTEXT_NULL, so callers can
        // tell it apart from the ERR_CODE_INVALID_PARAM given for null params.
        if(openContext == null){
            observer.onError(new CallException(ErrorCodes.ERR_CODE_OPENCONTEXT_NULL, "open context null !!"));
            return;
        }
        openContext.getLayerManager().notifyLayers(event);
        observer.onComplete();
    }
}
