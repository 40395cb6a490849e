/*
 * Base for message searches that fan one query out to a channel source per scope type and merge
 * the results. searchMessageData sends the subclass-built SearchMessageRule to every source with
 * one shared callback. Each source's completion or error bumps an atomic counter, and once the
 * counter reaches the number of scope types, postData gathers the distinct conversation codes.
 * Unless the task was cancelled, it then hands everything to the subclass's composeData.
 * Subclasses supply the rule, the search type and the composition step.
 */
package com.taobao.message.search.newengine;

import android.text.TextUtils;

import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.search.engine.ISearchDataService;
import com.taobao.message.search.engine.SearchTaskManager;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.message.search.engine.source.ConversationViewMapSearchSourceImpl;
import com.taobao.message.search.engine.source.IMessageChannelSearchSource;
import com.taobao.message.search.engine.source.NewBaseChannelMessageSearchSourceImpl;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseMessageSearchService<T> implements ISearchDataService<T> {
    /**
     * Fixed page size of 1000; GoodsSearchServiceImpl puts this into its rule in place of the
     * caller's page size.
     */
    protected final int maxPageSize = 1000;
    protected String mIdentity;
    /**
     * Serializes appends to the merged result list coming from channel callbacks.
     */
    protected Object mLock = new Object();
    /**
     * Scope types given at construction; its size is the number of channel finishes postData waits
     * for.
     */
    protected List<String> supportIdentityTypeList;
    //Searches conversation view map data
    protected ConversationViewMapSearchSourceImpl mConversationViewMapSearchSource;
    protected abstract String getSearchType();
    protected abstract SearchMessageRule getSearchMessageParam(int currentPage, int pageSize, String textKeyword, Map<String, String> contextMap);
    protected abstract void composeData(List<MessageFts> messageFtsList, List<String> convCodeList, int pageSize, int currentPage, Map<String, String> contextMap, final DataCallback<List<T>> callback);
    /**
     * One channel source per scope type, keyed by scope name; a duplicate scope type leaves a
     * single entry.
     */
    protected Map<String,IMessageChannelSearchSource> channelMessageSearchMap = new HashMap<>();

    /**
     * Builds the conversation-view source and one NewBaseChannelMessageSearchSourceImpl per scope
     * type. getSearchType is called here, before subclass fields are initialized, so
     * implementations must return a constant, as GoodsSearchServiceImpl does. Its GOODS result
     * sets the last constructor flag to true.
     */
    public BaseMessageSearchService(String identity, List<String> scopeTypeList, Map<String, String> contextMap

    ) {
        this.mIdentity = identity;
        this.supportIdentityTypeList = scopeTypeList;
        mConversationViewMapSearchSource = new ConversationViewMapSearchSourceImpl(mIdentity, contextMap);
        for (int i = 0; i < scopeTypeList.size(); ++i) {
            channelMessageSearchMap.put(scopeTypeList
                            .get(i),
                    new NewBaseChannelMessageSearchSourceImpl(mIdentity,
                            scopeTypeList.get(i),
                            TextUtils.equals(SearchConstant.ScopeTypeName.GOODS, getSearchType())));
        }
    }

    /**
     * The result list and counter are created per call, so separate searches share no merge state.
     * The counter counts each channel's onComplete or onError, so an error counts as a finish with
     * whatever data had arrived. With an empty scope list no source is searched and callback is
     * not called.
     */
    protected void searchMessageData(String textKeyword, final int currentPage, final int pageSize, Map<String, String> contextMap, final DataCallback<List<T>> callback) {
        final List<MessageFts> allMessageFts = new ArrayList<>();
        final AtomicInteger mAtomicInteger = new AtomicInteger(0);
        final Map<String, String> contextMapTmp = contextMap;
        DataCallback<List<MessageFts>> channelCB = new DataCallback<List<MessageFts>>() {
            @Override
            public void onData(List<MessageFts> data) {
                // Null or empty batches are ignored; others are appended under mLock.
                if (data != null && data.size() != 0) {
                    synchronized (mLock) {
                        allMessageFts.addAll(data);
                    }
                }
            }

            @Override
            public void onComplete() {
                int finished = mAtomicInteger.addAndGet(1);
                postData(finished, allMessageFts, contextMapTmp, currentPage, pageSize, callback);
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                int finished = mAtomicInteger.addAndGet(1);
                postData(finished, allMessageFts, contextMapTmp, currentPage, pageSize, callback);
            }
        };
        // Iterates the list rather than the map, so a scope type listed twice is searched twice
        // and its finishes are counted twice, matching the list size postData waits for.
        for (int i = 0; i < supportIdentityTypeList.size();++i) {
            IMessageChannelSearchSource source = channelMessageSearchMap.get(supportIdentityTypeList.get(i));
            if (source != null) {
                // A fresh rule is built for every source from the same arguments.
                source.searchMessage(getSearchMessageParam(currentPage, pageSize, textKeyword, contextMap), channelCB);
            }
        }
    }

    /**
     * Reads the int under "searchTaskId" and asks this identity's SearchTaskManager whether that
     * task was cancelled.
     */
    protected boolean isCancelSearchTask(Map<String,String> contextMap){
        int taskId = ValueUtil.getInteger(contextMap, "searchTaskId");
        return SearchTaskManager.getInstance(mIdentity).isCancel(taskId);
    }
    /**
     * Called on every channel finish but acts only on the last. Example: with three scope types,
     * the calls with finished 1 and 2 do nothing, and the call with 3 composes.
     */
    private void postData(int finished, List<MessageFts> allMessageFts,
                          Map<String, String> contextMap,
                          int currentPage, int pageSize, DataCallback<List<T>> callback
    ) {
        // Compose only once every channel has finished
        if (finished >= supportIdentityTypeList.size()) {
            // Collects each distinct conversation code once, so messages in A, B, A yield two
            // codes; the HashSet does not keep message order.
            Set<String> convCodeSet = new HashSet<>();
            for (MessageFts messageFts : allMessageFts) {
                String convCode = messageFts.getCcode();
                convCodeSet.add(convCode);
            }
            List<String> convCodeList = new ArrayList<>();
            Iterator iter = convCodeSet.iterator();
            while (iter.hasNext()) {
                convCodeList.add((String) iter.next());
            }
            // A task cancelled while the channels ran ends with onComplete alone, and composeData
            // is not called.
            if(isCancelSearchTask(contextMap)){
                if(callback != null){
                    callback.onComplete();
                }
            }else {
                composeData(allMessageFts, convCodeList, currentPage, pageSize, contextMap, callback);
            }

        }
    }
}
