/*
 * Reports the chat layer's initial space heights. "shrink" and "expand" are converted to pixels
 * and sent as intArg0 and intArg1 of a "setInitSpaceHeight" notify event through the open
 * context's layer manager. The observer completes after dispatch, or gets an error when the
 * context map holds no open context.
 */
package com.taobao.message.message_open_api.api.component.chatlayer;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;
import com.taobao.message.uikit.util.DisplayUtil;

import java.util.Map;

@Call(name = "componentAPI.chatlayer.setInitSpaceHeight")
public class SetInitSpaceHeightCall implements ICall<Void>{

    public static final String EVENT_SET_INIT_SPACE_HEIGHT = "setInitSpaceHeight";

    @Override
    public void call(String api, JSONObject param, Map<String, Object> context, IObserver<Void> observer) {
        NotifyEvent event = new NotifyEvent(EVENT_SET_INIT_SPACE_HEIGHT);
        // The order is part of the event format: intArg0 is the shrink height and intArg1 the
        // expand height.
        event.intArg0 = DisplayUtil.getRealPx(param.get("shrink"));
        event.intArg1 = DisplayUtil.getRealPx(param.get("expand"));

        OpenContext openContext = CUtil.getOpenContextFromContext(context);
        if (openContext != null) {
            openContext.getLayerManager().notifyLayers(event);
            observer.onComplete();

        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_OPENCONTEXT_NULL,"open context null !!"));
        }
    }
}
