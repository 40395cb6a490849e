/*
 * Handles the dataAPI.search.cancelSearch call. It reads the identifier from the request through
 * JSBaseParams and cancels the given search task on that identifier's search engine. It then
 * reports success synchronously, with onNext followed by onComplete.
 */
package com.taobao.message.message_open_api_adapter.api.data.search;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.bean.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.search.api.SearchEngineAPI;

import java.util.HashMap;
import java.util.Map;

@Call(name = "dataAPI.search.cancelSearch")
public class CancelSearchCall implements ICall {

    @Override
    public void call(String identifer, JSONObject paramsIn, Map paramsOut, IObserver observer) {

        JSBaseParams jsParams = JSBaseParams.obtain(paramsIn);
        if (TextUtils.isEmpty(jsParams.identifier)) {
            observer.onError(new CallException("-1", "param error identifier or dataSource"));
            return;
        }
        // A missing searchTaskId cancels task 0, and the success result sent below is emitted
        // without checking what cancelSearch did.
        SearchEngineAPI.getInstance(jsParams.identifier).cancelSearch(paramsIn.containsKey("searchTaskId") ? paramsIn.getInteger("searchTaskId") : 0);
        observer.onNext(new HashMap(){{put("result", "success");}});
        observer.onComplete();
    }
}
