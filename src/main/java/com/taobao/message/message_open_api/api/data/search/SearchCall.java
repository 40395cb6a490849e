/*
 * Serves "dataAPI.search.search". It reads the scope, keyword and "scopeParams" from the raw
 * request, applying defaults when they are absent. It starts a search on the SearchEngineAPI for
 * the parsed identifier. Results flow through a DataObserver that wraps the caller's observer; an
 * empty identifier is reported as CallException "-1". dataSource is parsed but not used.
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

@Call(name = "dataAPI.search.search")
public class SearchCall implements ICall {
    @Override
    public void call(String api, JSONObject paramObj, Map callContext, IObserver observer) {
        JSBaseParams params = JSBaseParams.obtain(paramObj);
        if(!TextUtils.isEmpty(params.identifier)){
            SearchEngineAPI searchEngineAPI = SearchEngineAPI.getInstance(params.identifier);
            // The scope defaults to -1 when the scope key is absent.
            int type = -1;

            if(paramObj.containsKey(SearchConstant.SearchParamKey.PARAM_KEY_SEARCH_SCOPE)){
                type = paramObj.getInteger(SearchConstant.SearchParamKey.PARAM_KEY_SEARCH_SCOPE);
            }
            String keyword = "";
            if(paramObj.containsKey(SearchConstant.SearchParamKey.PARAM_KEY_KEYWORD)){
                keyword = paramObj.getString(SearchConstant.SearchParamKey.PARAM_KEY_KEYWORD);
            }
            // Stays null when "scopeParams" is absent; otherwise the JSONObject itself is passed
            // as the Map.
            Map searchTypeParams = null;
            if(paramObj.containsKey("scopeParams")){
                searchTypeParams = paramObj.getJSONObject("scopeParams");
            }
            searchEngineAPI.search(searchTypeParams, keyword, type, new DataObserver<>(observer));
        }else{
            observer.onError(new CallException("-1","param error identifier or dataSource"));
        }
    }
}
