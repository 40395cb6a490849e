/*
 * search first checks whether the task was cancelled, then asks the cache for the requested page.
 * On a miss it runs one SDK request for page 1 with maxPageSize hits, and composeData groups those
 * hits into one wrapper per conversation. The grouped list is then stored as the keyword's page 1
 * and read back for the requested page, so later pages of the same keyword come from memory.
 * callbackData adds timing and the task id before delivering.
 */
package com.taobao.message.search.newengine;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.search.engine.MessageSearchCache;
import com.taobao.message.search.engine.compose.MessageMergeProfileHelper;
import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.message.search.engine.module.MessageSearchModelWap;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.message.search.engine.util.MessageFtsConvertUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Message search across the channels: the hits for a keyword are fetched once (up to
 * maxPageSize), grouped by conversation, kept in a MessageSearchCache, and served page by page
 * from it until the cache for that keyword is cleared.
 */
public class MessageSearchServiceImpl extends BaseMessageSearchService<MessageSearchModelWap> {

    /**
     * Each service instance has its own cache, so two instances searching the same keyword each
     * make their own request.
     */
    private final MessageSearchCache mMessageSearchCache = new MessageSearchCache();

    public MessageSearchServiceImpl(String identity, List<String> scopeTypeList, Map<String, String> contextMap) {
        super(identity, scopeTypeList, contextMap);
    }

    @Override
    protected String getSearchType() {
        return SearchConstant.ScopeTypeName.MESSAGE;
    }

    @Override
    protected SearchMessageRule getSearchMessageParam(int currentPage, int pageSize, String textKeyword, Map<String, String> contextMap) {
        SearchMessageRule rule = new SearchMessageRule();
        rule.setTextKeyword(textKeyword);
        rule.setCurrentPage(currentPage);
        // The pageSize argument is not used here: every request asks for maxPageSize hits, so one
        // fetch covers all pages that are later served from the cache.
        rule.setPageSize(maxPageSize);
        return rule;
    }

    /**
     * Groups the hits by conversation, in hit order; a conversation whose view map is not found is
     * left out.
     */
    @Override
    protected void composeData(List<MessageFts> messageFtsList, List<String> convCodeList, int pageSize, int currentPage, Map<String, String> contextMap, DataCallback<List<MessageSearchModelWap>> callback) {
        // Builds a convCode to view map lookup; if two entries share a code, the later one wins in
        // the HashMap.
        List<ConversationViewMapFts> conversationViewMapFtsList = mConversationViewMapSearchSource.getConversationViewMapFtsList(convCodeList);
        Map<String, ConversationViewMapFts> conversationViewMapMap = new HashMap<>();
        if (conversationViewMapFtsList != null) {
            for (ConversationViewMapFts conversationViewMapFts : conversationViewMapFtsList) {
                conversationViewMapMap.put(conversationViewMapFts.getConvCode(), conversationViewMapFts);
            }
        }
        // LinkedHashMap keeps conversations in the order their first hit appears. For example,
        // hits A1, B1, A2 give A:[A1,A2] and then B:[B1].
        Map<String, List<MessageFts>> byConversation = new LinkedHashMap<>();
        for (MessageFts messageFts : messageFtsList) {
            List<MessageFts> list = byConversation.get(messageFts.getCcode());
            if (list == null) {
                list = new ArrayList<>();
                byConversation.put(messageFts.getCcode(), list);
            }
            list.add(messageFts);
        }
        List<MessageSearchModelWap> listModelWap = new ArrayList<>();
        for (Map.Entry<String, List<MessageFts>> entry : byConversation.entrySet()) {
            ConversationViewMapFts conversationViewMapFts = conversationViewMapMap.get(entry.getKey());
            // A conversation with no view map entry is dropped together with all of its hits, so
            // the message count can be lower than the number of hits.
            if (conversationViewMapFts == null) {
                MessageLog.e("searchAPI", "--conversationViewMapFts is null " + entry.getKey());
                continue;
            }
            MessageFtsConvertUtil.addMessageFtsData(entry.getValue(), conversationViewMapFts);
            MessageSearchModelWap wap = new MessageSearchModelWap();
            wap.setConversationViewMapFts(conversationViewMapFts);
            wap.setMessageFtsList(entry.getValue());
            wap.setMessageCount(entry.getValue().size());
            listModelWap.add(wap);
        }
        // The whole grouped list is delivered in a single onData followed by onComplete.
        callback.onData(listModelWap);
        callback.onComplete();
    }

    @Override
    public void search(final int currentPage, final int pageSize, final String keyword, final Map<String, String> contextMap,
                       final DataCallback<SearchModelWap<MessageSearchModelWap>> callback) {
        // A cancelled task gets only onComplete, with no onData, so the caller receives no result
        // for it.
        if (isCancelSearchTask(contextMap)) {
            MessageLog.e("searchAPI", "cancelSearchTask " + SearchConstant.ScopeTypeName.MESSAGE);
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        final long startTime = System.currentTimeMillis();
        // startTime covers only the cache lookup on a hit and the whole request on a miss; that
        // elapsed time is what gets reported.
        List<MessageSearchModelWap> cached = mMessageSearchCache.getCacheData(keyword, currentPage, pageSize);
        if (cached != null) {
            callbackData(callback, cached, contextMap, System.currentTimeMillis() - startTime);
            return;
        }
        searchMessageData(keyword, 1, maxPageSize, contextMap, new DataCallback<List<MessageSearchModelWap>>() {
            // Collects across onData calls, since the SDK may deliver the hits in several batches
            // before onComplete.
            private final List<MessageSearchModelWap> result = new ArrayList<>();

            @Override
            public void onData(List<MessageSearchModelWap> data) {
                if (data != null && data.size() > 0) {
                    result.addAll(data);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg, errorCode);
                }
            }

            @Override
            public void onComplete() {
                // The fetched list is stored even when it is empty, and the requested page is then
                // read back from the cache, so the first request is sliced the same way later
                // cache hits are.
                mMessageSearchCache.setCacheData(keyword, 1, result);
                List<MessageSearchModelWap> page = mMessageSearchCache.getCacheData(keyword, currentPage, pageSize);
                // A null page becomes an empty list, so the caller still receives onData and
                // onComplete.
                callbackData(callback, page != null ? page : new ArrayList<MessageSearchModelWap>(), contextMap,
                        System.currentTimeMillis() - startTime);
            }
        });
    }

    /** Forgets the cached hits of one keyword. */
    public void clearCache(String keyword) {
        // The next search for this keyword misses the cache and makes a new SDK request.
        mMessageSearchCache.clearCache(keyword);
    }

    /** Forgets all cached hits. */
    public void clearAllCache() {
        mMessageSearchCache.clearCache();
    }

    private void callbackData(DataCallback<SearchModelWap<MessageSearchModelWap>> callback, List<MessageSearchModelWap> result,
                              Map<String, String> contextMap, final long useTime) {
        MessageLog.e("searchAPI", "search data use time is " + useTime + " size is " + result.size() + "--> " + SearchConstant.ScopeTypeName.MESSAGE);
        if (callback != null) {
            SearchModelWap<MessageSearchModelWap> searchModelWap = new SearchModelWap<>(result, SearchConstant.ScopeTypeName.MESSAGE);
            // The context map carries the elapsed milliseconds under "monitor" plus the scope
            // name, and the original searchTaskId, so the caller can match results to their task.
            searchModelWap.getContextMap().put("monitor" + SearchConstant.ScopeTypeName.MESSAGE, useTime + "");
            searchModelWap.getContextMap().put("searchTaskId", ValueUtil.getString(contextMap, "searchTaskId"));
            if (result.size() > 0) {
                // Non-empty results go to MessageMergeProfileHelper together with the callback.
                // Only the empty case is completed here directly.
                MessageMergeProfileHelper.listMessageComposeProfileData(mIdentity, searchModelWap, callback);
            } else {
                callback.onData(searchModelWap);
                callback.onComplete();
            }
        }
    }
}
