/*
 * Handles the dataAPI.search.search call. After requiring an identifier in the request parameters,
 * it runs a search on that identifier's search engine with optional scope parameters, a keyword
 * and a search scope. Results flow back through a DataObserver that wraps the caller's observer,
 * so on success this method itself emits nothing.
 */
package com.taobao.message.message_open_api_adapter.api.data.search;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.bean.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.message.search.api.SearchEngineAPI;
import com.taobao.message.search.api.constant.SearchConstant;

import java.util.Map;

@Call(name = "dataAPI.search.search")
public class SearchCall implements ICall {

    @Override
    public void call(String identifer, JSONObject paramsIn, Map paramsOut, IObserver observer) {

        JSBaseParams jsParams = JSBaseParams.obtain(paramsIn);
        if (TextUtils.isEmpty(jsParams.identifier)) {
            observer.onError(new CallException("-1", "param error identifier or dataSource"));
            return;
        }
        // Each argument falls back only when its key is absent: scopeParams becomes null, the
        // keyword becomes an empty string and the scope becomes -1. A key that is present with a
        // null value passes that stored value instead of the default.
        SearchEngineAPI.getInstance(jsParams.identifier).search(paramsIn.containsKey("scopeParams") ? paramsIn.getJSONObject("scopeParams") : null,
            paramsIn.containsKey(SearchConstant.SearchParamKey.PARAM_KEY_KEYWORD) ? paramsIn.getString(SearchConstant.SearchParamKey.PARAM_KEY_KEYWORD) : Constants.DEFAULT_KEYWORD,
            paramsIn.containsKey(SearchConstant.SearchParamKey.PARAM_KEY_SEARCH_SCOPE) ? paramsIn.getInteger(SearchConstant.SearchParamKey.PARAM_KEY_SEARCH_SCOPE) : Constants.DEFAULT_SEARCH_SCOPE,
            new DataObserver(observer));
    }
}
