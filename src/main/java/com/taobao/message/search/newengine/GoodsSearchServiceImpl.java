/*
 * Searches chat messages tagged "Goods" across the given scope types and returns them paired with
 * their conversation view data. search checks for cancellation and runs the base fan-out search.
 * composeData then joins each message to its conversation by code, drops messages whose
 * conversation is not found, and sorts the rest. callbackData wraps the list in a SearchModelWap
 * tagged GOODS that carries the elapsed time and task id in its context map, and passes non-empty
 * results on for profile merging.
 */
package com.taobao.message.search.newengine;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.search.engine.compose.MessageMergeProfileHelper;
import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.search.engine.module.GoodsSearchModelWap;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.message.search.engine.util.MessageFtsConvertUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsSearchServiceImpl extends BaseMessageSearchService<GoodsSearchModelWap> {

    public GoodsSearchServiceImpl(String identity, List<String> scopeTypeList, Map<String, String> contextMap
                                  ) {
        super(identity, scopeTypeList, contextMap);
    }

    @Override
    protected String getSearchType() {
        // Constant GOODS; the base constructor reads this to mark every channel source as a goods
        // source.
        return SearchConstant.ScopeTypeName.GOODS;
    }

    /**
     * Builds the rule with the tag keyword "Goods" and a page size of maxPageSize, so the pageSize
     * argument is not used.
     */
    @Override
    protected SearchMessageRule getSearchMessageParam(int currentPage, int pageSize, String textKeyword, Map<String, String> contextMap) {
        SearchMessageRule rule = new SearchMessageRule();
        rule.setTextKeyword(textKeyword);
        rule.setCurrentPage(currentPage);
        rule.setPageSize(maxPageSize);
        rule.setTagKeyword("Goods");
        return rule;
    }

    /**
     * Loads conversation view entries for the distinct codes and indexes them by conversation
     * code, where a later entry with the same code replaces an earlier one. It keeps only messages
     * whose code has an entry, sorts them, and delivers them in one onData followed by onComplete.
     */
    @Override
    protected void composeData(List<MessageFts> messageFtsList, List<String> convCodeList, int pageSize, int currentPage, Map<String, String> contextMap, DataCallback<List<GoodsSearchModelWap>> callback) {
        List<ConversationViewMapFts> conversationViewMapFtsList
                = mConversationViewMapSearchSource.getConversationViewMapFtsList(convCodeList);
        MessageFtsConvertUtil.addMessageFtsData(messageFtsList, conversationViewMapFtsList);
        Map<String, ConversationViewMapFts> conversationViewMapMap = new HashMap<>();
        if (conversationViewMapFtsList != null) {
            for (ConversationViewMapFts conversationViewMapFts : conversationViewMapFtsList) {
                conversationViewMapMap.put(conversationViewMapFts.getConvCode(), conversationViewMapFts);
            }
        }

        List<GoodsSearchModelWap> listModelWap = new ArrayList<>();
        for (final MessageFts data : messageFtsList) {
            GoodsSearchModelWap wap = new GoodsSearchModelWap();
            wap.setMessageFts(data);
            // Example: messages in conversations A and B with view data only for A produce a list
            // holding just the A message.
            ConversationViewMapFts conversationViewMapFts = conversationViewMapMap.get(data.getCcode());
            if (conversationViewMapFts != null) {
                wap.setConversationViewMapFts(conversationViewMapFts);
                listModelWap.add(wap);
            } else {
                MessageLog.e("searchAPI", "--conversationViewMapFts is null " + messageFtsList.get(0));
            }
        }

        MessageFtsConvertUtil.sortGoodsMessages(listModelWap);
        callback.onData(listModelWap);
        callback.onComplete();
    }

    @Override
    public void search(int pageSize, int currentPage, String seedId, final Map<String, String> contextMap,
                       final DataCallback<SearchModelWap<GoodsSearchModelWap>> callback) {
        // A task already cancelled gets only onComplete, and no search is started.
        if(isCancelSearchTask(contextMap)){
            MessageLog.e("searchAPI","cancelSearchTask " + SearchConstant.ScopeTypeName.GOODS);
            if(callback != null){
                callback.onComplete();
            }
            return;
        }
        // Start of the timing that is reported as the monitor value once all channels finish.
        final long startTime = System.currentTimeMillis();
        searchMessageData(seedId, pageSize, currentPage, contextMap, new DataCallback<List<GoodsSearchModelWap>>() {
            // Accumulates batches until onComplete; composeData sends a single batch, and null or
            // empty batches are skipped.
            private List<GoodsSearchModelWap> result = new ArrayList<>();

            @Override
            public void onData(List<GoodsSearchModelWap> data) {
                if (data != null && data.size() > 0) {
                    result.addAll(data);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                // Errors are forwarded directly and produce no result wrapper.
                if (callback != null) {
                    callback.onError(errorCode, errorMsg, errorCode);
                }
            }

            @Override
            public void onComplete() {
                // The elapsed milliseconds are passed as the endTime parameter.
                callbackData(callback, result, contextMap, System.currentTimeMillis() - startTime);
            }
        });
    }

    /**
     * endTime holds a duration in milliseconds, not a timestamp.
     */
    private void callbackData(DataCallback<SearchModelWap<GoodsSearchModelWap>>
                                      callback, List<GoodsSearchModelWap>
            result, Map<String, String> contextMap, final long endTime) {
        MessageLog.e("searchAPI", "search data use time is " + endTime + " size is " + result.size() + "--> " + SearchConstant.ScopeTypeName.GOODS);
        if (callback != null) {
            SearchModelWap<GoodsSearchModelWap> searchModelWap = new SearchModelWap(result,
                    SearchConstant.ScopeTypeName.GOODS);
            // Stored as a decimal string under "monitor" + GOODS, the key SearchMonitor.setValue
            // reads with its PREFIX, so this time can fill goodsSearchTime.
            searchModelWap.getContextMap().put("monitor" + SearchConstant.ScopeTypeName.GOODS, endTime + "");
            // Carries the caller's task id forward in the result's context map.
            searchModelWap.getContextMap().put("searchTaskId", ValueUtil.getString(contextMap, "searchTaskId"));
            // Non-empty results go to MessageMergeProfileHelper, which is handed the callback for
            // delivery; an empty result is delivered here directly with onData then onComplete.
            if (result.size() > 0) {
                MessageMergeProfileHelper.listGoodsComposeProfileData(mIdentity, searchModelWap, callback);
            } else {
                callback.onData(searchModelWap);
                callback.onComplete();
            }
        }
    }
}
