/*
 * Answers a call by sending the observer one map that holds the key dataSDK with the value 2, then
 * completing it; the name, params and context arguments are never read.
 */
package com.taobao.message.message_open_api_adapter.api.inner;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.HashMap;
import java.util.Map;

@Call(name = "privateAPI.injectDependencies.getVersions")
public class VersionCall implements ICall<Map<String,Integer>> {
    @Override
    public void call(String name, JSONObject params, Map<String,Object> context, IObserver<Map<String, Integer>> observer) {
        // Capacity 1 fits the single entry put below.
        Map<String,Integer> map = new HashMap<>(1);
        map.put("dataSDK",2);
        // onNext runs before onComplete, so the observer receives the map before the stream ends.
        observer.onNext(map);
        observer.onComplete();
    }
}
