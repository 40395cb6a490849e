/*
 * Hands the "data" object sent by a Weex card to WeexCallNativeCenter.weexCallNative, then reports
 * true and completes. An empty or null request is only logged and completed.
 */
package com.taobao.message.message_open_api.api.data.dinamicx;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.unit.center.model.WeexCallNativeCenter;

import java.util.Map;

/**
 * Description : 将Weex 卡片传来的数据转交给 DinamicX 卡片处理。
 */
@Call(name = "componentAPI.dinamicx.callNative")
public class WeexToDinamicXCardCall implements ICall<Boolean> {

    /**
     * Log tag for the empty-parameter message.
     */
    private String TAG = "cbq@dxjs";


    @Override
    public void call(String api, JSONObject params, Map<String, Object> nameSpace, IObserver<Boolean> observer) {
        if (params != null && !params.isEmpty()) {
            JSONObject data = params.getJSONObject("data");
            WeexCallNativeCenter.weexCallNative(data);
            observer.onNext(true);
            observer.onComplete();
        } else {
            MessageLog.e(TAG, "api:" + api + ", param is empty");
            observer.onComplete();
        }
    }
}
