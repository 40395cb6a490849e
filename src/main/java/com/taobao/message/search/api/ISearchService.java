/*
 * Contract for keyword search. It covers paged search across conversations, search inside one
 * conversation given its code, and cancelling by page id. Results are delivered through a
 * DataCallback as a map.
 */
package com.taobao.message.search.api;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.Map;

/**
 * @see com.taobao.message.search.engine.SearchServiceImpl
 */
public interface ISearchService {

    void search(Map<String, Object> pageQuerrySessionId, String keyword, int count, DataCallback<Map<String, Object>> callback);

    void searchRangeConversation(Map<String, Object> pageQuerrySessionId, String keyword, int count, String conversationCode, DataCallback<Map<String, Object>> callback);

    void cancelSearch(int pageId);
}
