/*
 * Runs a keyword search for messages inside one conversation and reports the hits through a single
 * callback. search first checks whether the task in contextMap was cancelled, then resolves
 * scopeId to its conversation view record. It picks or creates a message source for that record's
 * identifier type and sends it the rule that the subclass builds. Hits gathered from the source
 * are tagged with the conversation, optionally enriched with profile data through ISearchConfig,
 * and handed to callBackData. Subclasses decide the rule, the result type name and whether profile
 * composition runs.
 */
package com.taobao.message.search.engine.rangesearch;

import android.text.TextUtils;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.api.ISearchConfig;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.search.engine.ISearchRangeDataService;
import com.taobao.message.search.engine.SearchTaskManager;
import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.message.search.engine.source.ConversationViewMapSearchSourceImpl;
import com.taobao.message.search.engine.source.IMessageChannelSearchSource;
import com.taobao.message.search.engine.source.NewBaseChannelMessageSearchSourceImpl;
import com.taobao.message.search.engine.util.MessageFtsConvertUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseChannelConversationSearchServiceImpl implements ISearchRangeDataService<MessageFts> {

    protected String mIdentity;
    /**
     * Caches one message source per conversation identifier type, so later searches on the same
     * channel reuse it; the map is filled lazily in search.
     */
    private Map<String, IMessageChannelSearchSource> channelConversationSearchServiceMap = new HashMap<>(3);
    /**
     * Built with a null source-type map; it is used here only to turn a scope id into its
     * conversation view record.
     */
    private ConversationViewMapSearchSourceImpl mConversationViewMapSearchSource;

    public BaseChannelConversationSearchServiceImpl(String identity) {
        this.mIdentity = identity;
        mConversationViewMapSearchSource = new ConversationViewMapSearchSourceImpl(identity, null);
    }

    @Override
    public void search(final int pageNo, int pageSize, String key, String scopeId, final Map<String, String> contextMap, final DataCallback<SearchModelWap<MessageFts>> callback) {
        final long time = System.currentTimeMillis();
        // A cancelled task still gets an empty result through callBackData, so the caller always
        // sees onData followed by onComplete.
        if (isCancelSearchTask(contextMap)) {
            MessageLog.e("searchAPI", "cancelSearchTask " + searchTypeName());
            if (callback != null) {
                callBackData(new ArrayList<MessageFts>(), null, callback, contextMap, 0);
            }
            return;
        }
        // The scope id is wrapped as a one-element list, so at most one record is expected; an
        // empty or null answer ends the search with an empty result.
        List<ConversationViewMapFts> conversationViewMapFtsList = mConversationViewMapSearchSource.getConversationViewMapFtsList(Arrays.asList(scopeId));
        if (conversationViewMapFtsList == null || conversationViewMapFtsList.size() == 0) {
            {
                if (Env.isDebug()) {
                    MessageLog.e("searchAPI", "list conversation is null " + scopeId);
                }
                if (callback != null) {
                    callBackData(new ArrayList<MessageFts>(), null, callback, contextMap, time);
                }
                return;
            }
        }
        //todo 目前只支持根据会话单对单搜索会话下的消息。
        final ConversationViewMapFts conversationViewMapFts = conversationViewMapFtsList.get(0);
        IMessageChannelSearchSource conversationSearchService = channelConversationSearchServiceMap.get(conversationViewMapFts.getIdentifierType());
        if (conversationSearchService == null) {
            // The goods flag is fixed when the source is created; it is true only when this
            // service's type name equals SearchTypeName.GOODS.
            conversationSearchService = new NewBaseChannelMessageSearchSourceImpl(mIdentity, conversationViewMapFts.getIdentifierType(), TextUtils.equals(SearchConstant.SearchTypeName.GOODS, searchTypeName()));
            channelConversationSearchServiceMap.put(conversationViewMapFts.getIdentifierType(), conversationSearchService);
        }
        // Records the channel type in the caller's context map so that subclasses and later steps
        // can read it.
        contextMap.put("channelType", conversationViewMapFts.getIdentifierType());
        conversationSearchService.searchMessage(getSearchMessageParam(key, scopeId, pageNo, pageSize, contextMap), new DataCallback<List<MessageFts>>() {
            // Pages reported through onData are accumulated here until onComplete, so a source
            // that delivers several batches yields one combined list.
            private final List<MessageFts> allMessageFts = new ArrayList<>();

            @Override
            public void onData(List<MessageFts> data) {
                if (data != null && data.size() > 0) {
                    allMessageFts.addAll(data);
                }
            }

            @Override
            public void onComplete() {
                MessageFtsConvertUtil.addMessageFtsData(allMessageFts, conversationViewMapFts);
                if (isComposeProfile()) {
                    // Profile composition is skipped when the task was cancelled meanwhile or
                    // nothing matched; the collected list is still reported.
                    if (isCancelSearchTask(contextMap) || allMessageFts.isEmpty()) {
                        MessageLog.e("searchAPI", "cancelSearchTask " + searchTypeName());
                        if (callback != null) {
                            callBackData(allMessageFts, conversationViewMapFts, callback, contextMap, time);
                        }

                        return;
                    }
                    // The map delivered to onData is ignored; whether composition succeeds or
                    // fails, the same allMessageFts list is reported once composition ends.
                    GlobalContainer.getInstance().get(ISearchConfig.class, mIdentity, "").composeProfileData(conversationViewMapFtsList.get(0), allMessageFts, new DataCallback<Map<ConversationViewMapFts, List<MessageFts>>>() {
                        @Override
                        public void onData(Map<ConversationViewMapFts, List<MessageFts>> data) {

                        }

                        @Override
                        public void onComplete() {
                            callBackData(allMessageFts, conversationViewMapFts, callback, contextMap, time);
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object data) {
                            callBackData(allMessageFts, conversationViewMapFts, callback, contextMap, time);
                        }
                    });
                } else {
                    callBackData(allMessageFts, conversationViewMapFts, callback, contextMap, time);
                }

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                // A source error is not passed on as an error: whatever was collected is delivered
                // as a normal result, and the error is only logged.
                callBackData(allMessageFts, conversationViewMapFts, callback, contextMap, time);
                MessageLog.e("searchAPI", searchTypeName() + "error " + errorCode + " " + errorMsg + " " + data);
            }
        });
    }

    /**
     * Wraps the list in a SearchModelWap named by searchTypeName and adds the elapsed milliseconds
     * since time under "monitor" plus the type name, the caller's searchTaskId and, when known,
     * the conversation record under the conversation scope key.
     */
    private void callBackData(List<MessageFts> messageFtsList, ConversationViewMapFts messageScope, DataCallback<SearchModelWap<MessageFts>> callback, Map<String, String> contextMap, long time) {
        if (callback != null) {
            SearchModelWap<MessageFts> searchResult = new SearchModelWap<>(messageFtsList, searchTypeName());
            searchResult.getContextMap().put("monitor" + searchTypeName(), (System.currentTimeMillis() - time) + "");
            searchResult.getContextMap().put("searchTaskId", ValueUtil.getString(contextMap, "searchTaskId"));
            if (messageScope != null) {
                searchResult.getContextMap().put(SearchConstant.ScopeTypeName.CONVERSATION, messageScope);
            }
            callback.onData(searchResult);
            callback.onComplete();
        }
    }

    /**
     * Looks up the integer searchTaskId from the context map and asks the per-identity
     * SearchTaskManager whether that task is cancelled.
     */
    protected boolean isCancelSearchTask(Map<String, String> contextMap) {
        int searchTaskId = ValueUtil.getInteger(contextMap, "searchTaskId");
        return SearchTaskManager.getInstance(mIdentity).isCancel(searchTaskId);
    }

    /**
     * Builds the rule handed to the channel message source; each subclass limits it to the scope
     * conversation.
     */
    protected abstract SearchMessageRule getSearchMessageParam(String key, String scopeId, int pageNo, int pageSize, Map<String, String> contextMap);

    /**
     * Names the result type and also sets the key of the timing entry in the result context.
     */
    protected abstract String searchTypeName();

    //搜索数据是否需要组装Profile
    protected abstract boolean isComposeProfile();
}
