/*
 * Exposes native search to Weex pages: global search, search within one conversation, cancelling a
 * search task, opening a nested search page and pushing a keyword into the search bar. Search
 * results stream back through a kept-alive JS callback. A final {"complete":true} message then
 * closes the callback. The nested page is a SearchFragment whose arguments use WeexSearchLayer's
 * Bundle keys, and the keyword update reaches that layer as a container event.
 */
package com.taobao.message.x.search.component;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.message_open_api_adapter.weexcompat.MessageBaseWXModule;
import com.taobao.message.message_open_api_adapter.weexcompat.interact.WeexEventHelper;
import com.taobao.message.search.api.SearchEngineAPI;
import com.taobao.message.x.search.R;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

public class WeexSearchModule extends MessageBaseWXModule {
    private static final String TAG = "WeexSearchModule";

    /**
     * Reported to pages by searchModuleVersion so they can check which native search features
     * exist.
     */
    private final int SEARCH_VERSION = 1;

    @JSMethod(uiThread = false)
    public void search(JSONObject object, final JSCallback callback) {
        MessageLog.e("searchAPI", "  native start search ");
        if(object != null) {
            // The engine instance is chosen by this module's identifier, so different identifiers
            // search separate engines.
            SearchEngineAPI api = SearchEngineAPI.getInstance(getIdentifer());
            int pageCount = -1;
            if(object.containsKey("pageCount")) {
                pageCount = object.getInteger("pageCount");
            }
            int pageSize = -1;
            if(object.containsKey("pageSize")){
                pageSize = object.getInteger("pageSize");
            }

            // -1 is passed through as the scope when the page gives none, and keyword defaults to
            // "".
            int searchScop = -1;
            if(object.containsKey("searchScope")) {
                searchScop = object.getInteger("searchScope");
            }

            String keyword = "";
            if(object.containsKey("keyword")) {
                keyword = object.getString("keyword");
            }

            JSONObject scopeParams = null;
            if(object.containsKey("scopeParams")) {
                scopeParams = object.getJSONObject("scopeParams");
            }

            // Final copies let the anonymous callback report the keyword and scope to
            // SearchMonitor after completion.
            final String finalKeyword = keyword;
            final int finalSearchScop = searchScop;
            api.search(scopeParams, keyword, searchScop, new DataCallback<Map<String, Object>>() {
                @Override
                public void onData(Map<String, Object> data) {
                    // invokeAndKeepAlive lets the same JS callback receive many partial result
                    // batches.
                    callback.invokeAndKeepAlive(data);
                }

                @Override
                public void onComplete() {
                    MessageLog.e("searchAPI", "  search is complete ");
                    JSONObject object = new JSONObject();
                    object.put("complete", true);
                    // invoke, unlike invokeAndKeepAlive, ends the callback, so the completion
                    // message must come last. The monitor is told only after it is sent.
                    callback.invoke(object);
                    SearchMonitor.globalSearchMonitor(finalKeyword, finalSearchScop);
                }

                @Override
                public void onError(String errorCode, String errorInfo, Object data) {
                }
            });
        }
    }

    @JSMethod(uiThread = false)
    public void searchInConversation(JSONObject object, final JSCallback callback) {
        MessageLog.e("searchAPI", "  native start searchInConversation ");
        if(object != null) {
            SearchEngineAPI api = SearchEngineAPI.getInstance(getIdentifer());
            int pageCount = -1;
            if(object.containsKey("pageCount")) {
                pageCount = object.getInteger("pageCount");
            }
            int pageSize = -1;
            if(object.containsKey("pageSize")){
                pageSize = object.getInteger("pageSize");
            }


            int searchType = -1;
            if(object.containsKey("searchType")) {
                searchType = object.getInteger("searchType");
            }

            String keyword = "";
            if(object.containsKey("keyword")) {
                keyword = object.getString("keyword");
            }

            // With fastjson, getString on an absent key gives null, so conversationId is null when
            // not supplied.
            String conversationId = object.getString("conversationId");
            if(object.containsKey("conversationId")){
                conversationId = object.getString("conversationId");
            }

            JSONObject conversationParams = null;
            if(object.containsKey("searchTypeParams")) {
                conversationParams = object.getJSONObject("searchTypeParams");
            }

            // The page's "searchTypeParams" object is what is passed here as the conversation
            // parameters.
            api.searchRangeConversation(conversationParams, keyword, searchType, conversationId, new DataCallback<Map<String, Object>>() {
                @Override
                public void onData(Map<String, Object> data) {
                    callback.invokeAndKeepAlive(data);
                }

                @Override
                public void onComplete() {
                    MessageLog.e("searchAPI", "  searchRangeConversation is complete ");
                    JSONObject object = new JSONObject();
                    object.put("complete", true);
                    callback.invoke(object);
                }

                @Override
                public void onError(String errorCode, String errorInfo, Object data) {
                }
            });
        }
    }

    @JSMethod(uiThread = false)
    public void cancleSearch(JSONObject object, JSCallback callback) {
        MessageLog.e("searchAPI", "  native start searchInConversation " + object);
        if(object != null) {
            SearchEngineAPI api = SearchEngineAPI.getInstance(getIdentifer());
            int taskId = 0;
            if(object.containsKey("searchTaskId")) {
                taskId = object.getInteger("searchTaskId");
            }
            api.cancelSearch(taskId);
        }
    }

    @JSMethod(uiThread = true)
    public void openNewSearchPage(JSONObject object, JSCallback callback) {
        // A null argument or a host that is not a FragmentActivity answers {"result":"error"} and
        // opens nothing.
        if(object == null || !(mWXSDKInstance.getContext() instanceof FragmentActivity)){
            if(callback != null) {
                JSONObject message = new JSONObject();
                message.put("result", "error");
                callback.invoke(message);
            }
            return;
        }
        String searchScopePlaceholder = object.getString("searchScopePlaceholder");
        String hintText = object.getString("hintText");
        String url = object.getString("url");
        String dataParams = object.getString("dataParams");

        //是否可以返回, 默认可以返回, 0: 不可返回, 1: 可返回
        String allowBack = object.containsKey("allowBack") ? object.getString("allowBack") : "1";

        //是否自动获取焦点, 默认不自动获取焦点, 0: 不获取焦点, 1: 获取焦点
        String autoFocus = object.containsKey("autoFocus") ? object.getString("autoFocus") : "0";

        //是否禁止输入, 默认不禁止输入, 0: 不禁止, 1: 禁止输入
        String disableInput = object.containsKey("disableInput") ? object.getString("disableInput") : "0";

        // Keyword defaults to an empty string, while the other string values stay null when
        // absent.
        String keyword = object.containsKey("keyword") ? object.getString("keyword") : "";

        FragmentActivity activity = (FragmentActivity) mWXSDKInstance.getContext();
        SearchFragment searchFragment = new SearchFragment();
        // Every value is written under WeexSearchLayer's keys, which the new page's layer reads
        // back in getChildProps.
        Bundle bundle = new Bundle();
        bundle.putString(WeexSearchLayer.KEY_SEARCH_SCOPE_PLACEHOLDER, searchScopePlaceholder);
        bundle.putString(WeexSearchLayer.KEY_HINT_TEXT, hintText);
        bundle.putString(WeexSearchLayer.KEY_URL, url);
        bundle.putString(WeexSearchLayer.KEY_DATA, dataParams);
        bundle.putString(WeexSearchLayer.KEY_ALLOW_BACK, allowBack);
        bundle.putString(WeexSearchLayer.KEY_AUTO_FOCUS, autoFocus);
        bundle.putString(WeexSearchLayer.KEY_DISABLE_INPUT, disableInput);
        bundle.putString(WeexSearchLayer.KEY_KEYWORD, keyword);
        searchFragment.setArguments(bundle);
        // The fragment replaces R.id.container and is added to the back stack, so back pops it
        // with the reverse animations. commitAllowingStateLoss avoids an exception if the activity
        // has already saved its state.
        activity
                .getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.mp_search_push_left_in,
                        R.anim.mp_search_push_left_out,
                        R.anim.mp_search_push_right_in,
                        R.anim.mp_search_push_right_out)
                .replace(R.id.container, searchFragment)
                .addToBackStack("")
                .commitAllowingStateLoss();

        // Success is reported right after the commit is scheduled, not after the fragment is
        // shown.
        if(callback != null) {
            JSONObject message = new JSONObject();
            message.put("result", "success");
            callback.invoke(message);
        }
    }

    @JSMethod(uiThread = true)
    public void updateSearchKeyWord(JSONObject object) {
        String keyword = "";
        if(object != null && object.containsKey("keyword")){
            keyword = object.getString("keyword");
        }else{
            MessageLog.e(TAG, "updateSearchKeyWord " + object);
        }

        NotifyEvent event = new NotifyEvent("event.message.search.bar.change.hint", keyword);
        // Delivered to the container as event.message.search.bar.change.hint, which
        // WeexSearchLayer.onReceive turns into changeKeyWord.
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), event);
    }

    @JSMethod
    public void searchModuleVersion(JSCallback callback) {
        if(callback != null) {
            callback.invoke(SEARCH_VERSION);
        } else {
            MessageLog.e(TAG, "searchModuleVersion " + " is null ");
        }
    }
}
