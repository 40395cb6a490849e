/*
 * Handles the dataAPI.search.searchRangeConversation call. Like the plain search call, it first
 * requires an identifier. It then searches within a single conversation on that identifier's
 * search engine, passing optional type parameters, a keyword, a scope and the conversation id.
 * Results reach the caller through a DataObserver that wraps its observer.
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

@Call(name = "dataAPI.search.searchRangeConversation")
public class SearchRangeConversationCall implements ICall {

    @Override
    public void call(String identifer, JSONObject paramsIn, Map paramsOut, IObserver observer) {

        JSBaseParams jsParams = JSBaseParams.obtain(paramsIn);
        if (TextUtils.isEmpty(jsParams.identifier)) {
            observer.onError(new CallException("-1", "param error identifier or dataSource"));
            return;
        }
        // The defaults match the plain search: searchTypeParams becomes null, the keyword becomes
        // empty and the scope becomes -1. The conversation id has no presence check, so a missing
        // one is passed as null.
        SearchEngineAPI.getInstance(jsParams.identifier).searchRangeConversation(paramsIn.containsKey("searchTypeParams") ? paramsIn.getJSONObject("searchTypeParams") : null,
            paramsIn.containsKey(SearchConstant.SearchParamKey.PARAM_KEY_KEYWORD) ? paramsIn.getString(SearchConstant.SearchParamKey.PARAM_KEY_KEYWORD) : Constants.DEFAULT_KEYWORD,
            paramsIn.containsKey(SearchConstant.SearchParamKey.PARAM_KEY_SEARCH_SCOPE) ? paramsIn.getInteger(SearchConstant.SearchParamKey.PARAM_KEY_SEARCH_SCOPE) : Constants.DEFAULT_SEARCH_SCOPE,
            paramsIn.getString(SearchConstant.SearchParamKey.PARAM_KEY_CONVERSATION_ID),
            new DataObserver(observer));
    }
}
