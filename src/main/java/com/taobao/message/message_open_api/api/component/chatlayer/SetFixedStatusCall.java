/*
 * Sends a "setFixedStatus" notify event carrying the boolean "fixed" parameter to the layer
 * manager of the open context found in the call context, then completes the observer. Without an
 * open context, the observer receives an ERR_CODE_OPENCONTEXT_NULL error instead, and no event is
 * sent.
 */
package com.taobao.message.message_open_api.api.component.chatlayer;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;

import java.util.Map;

@Call(name = "componentAPI.chatlayer.setFixedStatus")
public class SetFixedStatusCall implements ICall<Void> {

    public static final String EVENT_SET_FIXED_STATUS = "setFixedStatus";

    @Override
    public void call(String api, JSONObject param, Map<String, Object> context, IObserver<Void> observer) {
        NotifyEvent event = new NotifyEvent(EVENT_SET_FIXED_STATUS);
        // The flag travels in boolArg0, so receivers of this event must read it from that field.
        event.boolArg0 = ValueUtil.getBoolean(param, "fixed");
        OpenContext openContext = CUtil.getOpenContextFromContext(context);
        if (openContext != null) {
            openContext.getLayerManager().notifyLayers(event);
            observer.onComplete();

        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_OPENCONTEXT_NULL,"open context null !!"));
        }
    }
}
