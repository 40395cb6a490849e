/*
 * Contract for searching inside one conversation, given by conversationId, with each search type
 * delivering its SearchModelWap to the callback.
 */
package com.taobao.message.search.engine;

import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.Map;

public interface ISearchRangeDataService<T> {

    void search(int size, int missedCount, String searchKey, String conversationId
            , Map<String, String> params, DataCallback<SearchModelWap<T>> callback);
}
