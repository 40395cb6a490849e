/*
 * Handles the componentAPI.container.updateProperty call by flattening the nested "param" object
 * into a string map and passing it, with the page context from the open context, to the page
 * tracking provider. The observer gets onComplete once the provider is called, or onError with the
 * invalid-parameter code when the "param" key is absent.
 */
package com.taobao.message.message_open_api.api.component.container;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新属性<br>
 * componentAPI.container.updateProperty
 *
 */
@Call(name = "componentAPI.container.updateProperty")
public class UpdatePropertyCall implements ICall<Void> {

    @Override
    public void call(String api, JSONObject param, Map<String, Object> context, IObserver<Void> observer) {
        OpenContext openContext = CUtil.getOpenContextFromContext(context);
        if(param.containsKey("param")) {
            // getInnerMap gives the JSONObject's own backing map, which is only read here, so its
            // values still carry their JSON types.
            Map<String,Object> map = param.getJSONObject("param").getInnerMap();
            // The provider takes string values, so each value goes through String.valueOf:
            // {"a":1,"b":true} becomes {"a":"1","b":"true"}, and a null value becomes the text
            // "null".
            Map<String,String> compatmap = new HashMap<>();
            if(map != null) {
                for(Map.Entry<String,Object> entry : map.entrySet()) {
                    compatmap.put(entry.getKey(),String.valueOf(entry.getValue()));
                }
            }

            // The map is passed even when empty, so a call with "param":{} still reaches the
            // provider and completes.
            ConfigManager.getInstance().getPageTrackProvider().updatePageProperties(openContext.getContext(),compatmap);
            observer.onComplete();
        }else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM,"param invalid!!!"));
        }
    }
}
