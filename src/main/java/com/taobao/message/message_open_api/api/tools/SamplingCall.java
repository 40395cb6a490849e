/*
 * Answers whether this client falls inside a sampling rate. It looks up the "namespace"/"key" pair
 * through ConfigurableInfoManager, with the "default" parameter as the fallback rate. The answer
 * is delivered synchronously as one onNext followed by onComplete. If any of the three keys is
 * missing, the call fails instead.
 */
package com.taobao.message.message_open_api.api.tools;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.Map;

/**
 * Desc: Api to check is sampling
 *
 */
@Call(name = "toolAPI.configUtils.isSampling")
public class SamplingCall implements ICall<Boolean> {

    @Override
    public void call(String apiName, JSONObject params, Map<String, Object> context, @NonNull IObserver<Boolean> observer) {
        // All three keys must be present; only their presence is checked, not their values.
        if (params.containsKey("key") && params.containsKey("namespace") && params.containsKey("default")) {
            String key = params.getString("key");
            String namespace = params.getString("namespace");
            // getLongValue yields 0 when the key maps to null, so a null default becomes a rate of
            // 0.
            long rate = params.getLongValue("default");
            observer.onNext(ConfigurableInfoManager.getInstance().isSamplingRate(namespace, key, rate));
            observer.onComplete();
        } else {
            observer.onError(new CallException("Param is invalid!!!"));
        }
    }
}
