/*
 * Turns the call parameters into a "setExtendStatus" notify event and hands it to the open
 * context's layer manager through notifyLayers, then completes the observer. The open context is
 * taken from the context map; if there is none, the observer gets an ERR_CODE_OPENCONTEXT_NULL
 * error and no event is sent.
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
import com.taobao.message.uikit.util.DisplayUtil;

import java.util.Map;

/**
 * @Description: 设置expand 状态
 */
@Call(name = "componentAPI.chatlayer.setExtendStatus")
public class SetExpandStatusCall implements ICall<Void> {

    public static final String EVENT_SET_EXTEND_STATUS = "setExtendStatus";

    @Override
    public void call(String api, JSONObject param, Map<String, Object> context, IObserver<Void> observer) {
        NotifyEvent event = new NotifyEvent(EVENT_SET_EXTEND_STATUS);
        // A missing type or bizExt falls back to the empty string given as the default.
        event.strArg0 = ValueUtil.getString(param, "type", "");
        event.strArg1 = ValueUtil.getString(param, "bizExt", "");
        // intArg0 carries the space height and intArg1 the list height, each converted by
        // getRealPx into an int pixel value before it reaches the layers.
        event.intArg0 = DisplayUtil.getRealPx(param.get("spaceHeight"));
        event.intArg1 = DisplayUtil.getRealPx(param.get("listHeight"));

        OpenContext openContext = CUtil.getOpenContextFromContext(context);
        if (openContext != null) {
            openContext.getLayerManager().notifyLayers(event);
            // Completion is reported as soon as the event has been handed over; the call type is
            // Void, so no result value is sent.
            observer.onComplete();

        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_OPENCONTEXT_NULL,"open context null !!"));
        }
    }
}
