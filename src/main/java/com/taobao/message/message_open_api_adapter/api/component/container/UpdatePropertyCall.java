/*
 * Copies the "param" object into string key/value pairs and passes them to the page-track provider
 * as properties of the current page. The page is identified by the Android context from the call's
 * open context, and the call completes right after the provider returns.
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

import java.util.HashMap;
import java.util.Map;

@Call(name = "componentAPI.container.updateProperty")
public class UpdatePropertyCall implements ICall<Void> {
    @Override
    public void call(String apiName, final JSONObject parma, Map<String, Object> context, final IObserver<Void> observer) {
        OpenContext openContext = CUtil.getOpenContextFromContext(context);
        if (parma.containsKey("param")) {
            // Only the top level is flattened; a nested object becomes a single value holding its
            // JSON text via String.valueOf.
            Map<String, Object> kv = parma.getJSONObject("param").getInnerMap();
            Map<String, String> kvString = new HashMap<>();
            if (kv != null) {
                for (Map.Entry<String, Object> entry : kv.entrySet()) {
                    kvString.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            // The context passed here is what ties the properties to the current page, unlike the
            // next-page variant, which takes no context.
            ConfigManager.getInstance().getPageTrackProvider()
                    .updatePageProperties(openContext.getContext(), kvString);
            observer.onComplete();
        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "param invalid!!!"));
        }
    }
}
