/*
 * Serves "dataAPI.search.cancelSearch". With a non-empty identifier it cancels a task on that
 * identifier's SearchEngineAPI, then emits {"result": "success"} followed by onComplete. Otherwise
 * it reports CallException "-1".
 */
package com.taobao.message.message_open_api.api.data.search;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.search.api.SearchEngineAPI;

import java.util.HashMap;
import java.util.Map;

@Call(name = "dataAPI.search.cancelSearch")
public class CancelSearchCall implements ICall {

    @Override
    public void call(String api, JSONObject paramObj, Map callContext, IObserver observer) {
        JSBaseParams params = JSBaseParams.obtain(paramObj);
        if(!TextUtils.isEmpty(params.identifier)){
            SearchEngineAPI searchEngineAPI = SearchEngineAPI.getInstance(params.identifier);
            // Without "searchTaskId", 0 is passed to cancelSearch.
            int type = 0;
            if(paramObj.containsKey("searchTaskId")){
                type = paramObj.getInteger("searchTaskId");
            }
            searchEngineAPI.cancelSearch(type);
            // Success is emitted as soon as cancelSearch returns; no result from the engine is
            // awaited or checked.
            observer.onNext(new HashMap(){
                {
                    put("result", "success");
                }
            });
            observer.onComplete();
        }else{
            observer.onError(new CallException("-1","param error identifier or dataSource"));
        }
    }
}
