/*
 * Copies the "param" object into string key/value pairs and passes them to the page-track provider
 * as properties for the next page. It does not read the call context, and it completes as soon as
 * the provider returns.
 */
package com.taobao.message.message_open_api_adapter.api.component.container;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.HashMap;
import java.util.Map;

@Call(name = "componentAPI.container.updateNextProperty")
public class UpdateNextPropertyCall implements ICall<Void> {
    @Override
    public void call(String apiName, final JSONObject parma, Map<String, Object> context, final IObserver<Void> observer) {
        if (parma.containsKey("param")) {
            // Each value goes through String.valueOf, so the number 3 becomes "3" and a null value
            // becomes the text "null".
            Map<String, Object> kv = parma.getJSONObject("param").getInnerMap();
            Map<String, String> kvString = new HashMap<>();
            if (kv != null) {
                for (Map.Entry<String, Object> entry : kv.entrySet()) {
                    kvString.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            // Called even when "param" is empty, in which case an empty map is passed.
            ConfigManager.getInstance().getPageTrackProvider().updateNextPageProperties(kvString);
            observer.onComplete();
        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "param invalid!!!"));
        }
    }
}
