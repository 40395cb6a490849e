/*
 * Handles componentAPI.header.setVisible. It reads the visible flag from params, sends it as an
 * event.header.visible.set NotifyEvent through the layer manager of the OpenContext in bizCtx, and
 * completes the observer. A null params object, a missing or null visible value, or a missing
 * context is reported through observer.onError instead.
 */
package com.taobao.message.message_open_api_adapter.api.component.header;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api_adapter.api.util.CUtil;

import java.util.Map;

/**
 * header 是否显示
 */
@Call(name = "componentAPI.header.setVisible")
public class SetVisibleCall implements ICall<Void> {
    @Override
    public void call(String apiName, JSONObject params, Map<String, Object> bizCtx, IObserver<Void> observer) {
        // The check is for a present, non-null value only. The value's type is not validated here.
        if(params == null || params.get("visible") == null){
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "invalid param !!"));
            return;
        }
        // The null check above is needed because getBoolean returns a boxed Boolean that is
        // unboxed here, and a null would throw NullPointerException instead of reaching the
        // observer.
        boolean visible = params.getBoolean("visible");
        NotifyEvent<Boolean> event = new NotifyEvent<>("event.header.visible.set", visible);
        OpenContext openContext = CUtil.getOpenContextFromContext(bizCtx);
        if(openContext == null){
            observer.onError(new CallException(ErrorCodes.ERR_CODE_OPENCONTEXT_NULL, "open context null !!"));
            return;
        }
        openContext.getLayerManager().notifyLayers(event);
        observer.onComplete();
    }
}
