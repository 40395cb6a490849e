/*
 * Serves "dataAPI.search.searchRangeConversation" and works like the plain search call with one
 * addition. It also reads a conversation id and passes it to searchRangeConversation, so the
 * search is limited to that conversation. It takes its extra parameters from "searchTypeParams"
 * rather than "scopeParams". Results go through a DataObserver wrapping the caller's observer. An
 * empty identifier is reported as CallException "-1".
 */
package com.taobao.message.message_open_api.api.data.search;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.message.search.api.SearchEngineAPI;
import com.taobao.message.search.api.constant.SearchConstant;

import java.util.Map;

@Call(name = "dataAPI.search.searchRangeConversation")
public class SearchRangeConversationCall implements ICall {

    @Override
    public void call(String api, JSONObject paramObj, Map callContext, IObserver observer) {
        JSBaseParams params = JSBaseParams.obtain(paramObj);
        if(!TextUtils.isEmpty(params.identifier)){
            SearchEngineAPI searchEngineAPI = SearchEngineAPI.getInstance(params.identifier);
            // The scope defaults to -1 and the keyword to "" when their keys are absent, as in the
            // plain search call.
            int type = -1;

            if(paramObj.containsKey(SearchConstant.SearchParamKey.PARAM_KEY_SEARCH_SCOPE)){
                type = paramObj.getInteger(SearchConstant.SearchParamKey.PARAM_KEY_SEARCH_SCOPE);
            }
            String keyword = "";
            if(paramObj.containsKey(SearchConstant.SearchParamKey.PARAM_KEY_KEYWORD)){
                keyword = paramObj.getString(SearchConstant.SearchParamKey.PARAM_KEY_KEYWORD);
            }
            // conversationId is null when the key is absent, and it is passed on unchecked; the
            // containsKey branch below re-reads the same key.
            String conversationId = paramObj.getString(SearchConstant.SearchParamKey.PARAM_KEY_CONVERSATION_ID);
            if(paramObj.containsKey(SearchConstant.SearchParamKey.PARAM_KEY_CONVERSATION_ID)){
                conversationId = paramObj.getString(SearchConstant.SearchParamKey.PARAM_KEY_CONVERSATION_ID);
            }
            Map searchTypeParams = null;
            // This call reads "searchTypeParams", not "scopeParams" as the plain search does, so a
            // request must use the key that matches the call.
            if(paramObj.containsKey("searchTypeParams")){
                searchTypeParams = paramObj.getJSONObject("searchTypeParams");
            }
            searchEngineAPI.searchRangeConversation(searchTypeParams, keyword, type, conversationId, new DataObserver<>(observer));
        }else{
            observer.onError(new CallException("-1","param error identifier or dataSource"));
        }
    }
}
