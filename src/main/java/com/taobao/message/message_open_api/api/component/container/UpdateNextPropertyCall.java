/*
 * Passes the "param" object to the page-track provider as next-page properties, with every value
 * turned into a string, and then completes the observer. Without a "param" key, the observer gets
 * ERR_CODE_INVALID_PARAM and nothing is updated.
 */
package com.taobao.message.message_open_api.api.component.container;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.HashMap;
import java.util.Map;

@Call(name = "componentAPI.container.updateNextProperty")
public class UpdateNextPropertyCall implements ICall<Void> {


    @Override
    public void call(String api, JSONObject params, Map<String, Object> context, IObserver<Void> observer) {
        if (params.containsKey("param")) {
            JSONObject jsonObject = params.getJSONObject("param");
            // 将参数值统一转为字符串
            Map<String, Object> paramsMap = jsonObject.getInnerMap();
            Map<String, String> compatmap = new HashMap<>();
            // Only a null inner map is skipped; individual null values still get entries.
            if (paramsMap != null) {
                for(Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                    // String.valueOf turns a null value into the text "null" and a number such as
                    // 3.5 into "3.5".
                    compatmap.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            ConfigManager.getInstance().getPageTrackProvider().updateNextPageProperties(compatmap);
            observer.onComplete();
        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "param invalid!!!"));
        }
    }

}
