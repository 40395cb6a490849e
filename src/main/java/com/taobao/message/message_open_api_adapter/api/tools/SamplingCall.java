/*
 * Checks that key, namespace and default are all present, then passes them to
 * ConfigurableInfoManager.isSamplingRate and emits its boolean once, followed by onComplete.
 */
package com.taobao.message.message_open_api_adapter.api.tools;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.Map;

@Call(name = "toolAPI.configUtils.isSampling")
public class SamplingCall implements ICall<Boolean> {

    @Override
    public void call(String name, JSONObject param, Map<String, Object> ext, @NonNull IObserver<Boolean> o) {
        // Only key presence is checked. Values are read as they come, with no type check at this
        // point.
        if (!param.containsKey("key") || !param.containsKey("namespace") || !param.containsKey("default")) {
            o.onError(new CallException("Param is invalid!!!"));
            return;
        }
        o.onNext(ConfigurableInfoManager.getInstance().isSamplingRate(param.getString("namespace"), param.getString("key"),
                param.getLongValue("default")));
        o.onComplete();
    }
}
