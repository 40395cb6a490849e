/*
 * Serializes the "param" object to a JSON string and passes it to the page-track provider as the
 * page's utparam. The call uses the Android context held by the open context and completes once
 * the provider returns.
 */
package com.taobao.message.message_open_api_adapter.api.component.container;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api_adapter.api.util.CUtil;

import java.util.Map;

@Call(name = "componentAPI.container.updateUtparam")
public class UpdateNextUTParamCall implements ICall<Void> {
    @Override
    public void call(String apiName, final JSONObject parma, Map<String, Object> context, final IObserver<Void> observer) {
        // The open context is read before the key check but used only when "param" is present.
        OpenContext openContext = CUtil.getOpenContextFromContext(context);
        if (parma.containsKey("param")) {
            // The whole object is sent as one string, so nested objects and arrays keep their
            // structure instead of being flattened into key/value pairs.
            String value = parma.getJSONObject("param").toJSONString();
            ConfigManager.getInstance().getPageTrackProvider()
                    .updatePageUtparam(openContext.getContext(), value);
            observer.onComplete();
        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "param invalid!!!"));
        }
    }
}
