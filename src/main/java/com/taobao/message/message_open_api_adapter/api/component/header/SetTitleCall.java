/*
 * Handles componentAPI.header.setTitle. It maps the whole params object onto a DynamicViewVO,
 * wraps it in an event.header.title.set NotifyEvent, and delivers it to the layers through the
 * OpenContext found in bizCtx. A null params object or a missing context is reported as a
 * CallException through observer.onError. A delivered event leads to onComplete with no result
 * value.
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
 * header set title.
 *
 * <p>title 的内容通过解析 params 得到的 DynamicViewVO 动态写入</p>
 */
@Call(name = "componentAPI.header.setTitle")
public class SetTitleCall implements ICall<Void> {
    @Override
    public void call(String apiName, JSONObject params, Map<String, Object> bizCtx, IObserver<Void> observer) {
        // Only null is rejected here; an empty params object passes and reaches the layers as a
        // view object built from no fields.
        if(params == null){
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "invalid param !!"));
            return;
        }
        DynamicViewVO viewVO = JSON.parseObject(params.toJSONString(), DynamicViewVO.class);
        NotifyEvent<DynamicViewVO> event = new NotifyEvent<>("event.header.title.set", viewVO);
        OpenContext openContext = CUtil.getOpenContextFromContext(bizCtx);
        if(openContext == null){
            observer.onError(new CallException(ErrorCodes.ERR_CODE_OPENCONTEXT_NULL, "open context null !!"));
            return;
        }
        openContext.getLayerManager().notifyLayers(event);
        observer.onComplete();
    }
}
