/*
 * Builds a relation rule through the subclass, runs it through the ProfileMgr of this account and
 * type, converts each batch of SearchRelationItem into RelationFts, and delivers the collected
 * list once through callBackData. A cancelled task skips the SDK and gets only onComplete.
 */
package com.taobao.message.search.newengine;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.engine.module.RelationFts;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.message.search.engine.util.RelationFtsConvertUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.SearchRelationItem;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.SearchRelationRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contact search through the account's relation service: the hits of all batches are gathered and
 * handed on once the search ends (also after an error, with what came before it).
 */
public abstract class NewBaseRelationSearchServiceImpl extends NewBaseSearchServiceImpl<RelationFts> {

    public NewBaseRelationSearchServiceImpl(String accountId, String accountType) {
        super(accountId, accountType);
    }

    /**
     * Subclasses turn the page, size, keyword and context into the SDK rule; this method passes
     * them through unchanged.
     */
    protected abstract SearchRelationRule getSearchRelationParam(int currentPage, int pageSize, String keyword, Map<String, String> contextMap);

    @Override
    public void search(int currentPage, int pageSize, String keyword, final Map<String, String> contextMap,
                       final DataCallback<SearchModelWap<RelationFts>> callback) {
        if (isCancelSearchTask(contextMap)) {
            MessageLog.e("searchAPI", "cancelSearchTask " + getSearchScopeTypeName());
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        final long time = System.currentTimeMillis();
        // The second argument is always a new empty map, so no extra options reach searchRelation.
        ProfileMgr.getInstance(mIdentity, mIdentityType).getRelationService().searchRelation(
                getSearchRelationParam(currentPage, pageSize, keyword, contextMap), new HashMap<String, Object>(),
                new DataCallback<ArrayList<SearchRelationItem>>() {
                    // One list for the whole request, filled across onData batches and read at the
                    // end.
                    private final List<RelationFts> results = new ArrayList<>();

                    @Override
                    public void onData(ArrayList<SearchRelationItem> data) {
                        if (data != null && data.size() > 0) {
                            // Conversion uses mIdentityType, so every hit carries the account type
                            // this service was built with.
                            results.addAll(RelationFtsConvertUtil.convertRelationFtsList(data, mIdentityType));
                        }
                    }

                    @Override
                    public void onComplete() {
                        callBackData(time, callback, results, contextMap);
                    }

                    @Override
                    public void onError(String errorCode, String reason, Object extra) {
                        // An error is not passed on to the caller: the hits gathered so far are
                        // delivered with onData and onComplete, as on a normal end, and the error
                        // is only logged.
                        callBackData(time, callback, results, contextMap);
                        MessageLog.e("searchAPI", getSearchScopeTypeName() + " error " + errorCode + " " + reason + " " + extra);
                    }
                });
    }

    private void callBackData(long time, DataCallback<SearchModelWap<RelationFts>> callback, List<RelationFts> results, Map<String, String> contextMap) {
        // Elapsed time counts from just before searchRelation was called until the end or the
        // error.
        long timeUse = System.currentTimeMillis() - time;
        MessageLog.e("searchAPI", "search data use time is " + timeUse + " size is " + results.size() + "--> " + getSearchScopeTypeName());
        if (callback != null) {
            SearchModelWap<RelationFts> searchModelWap = new SearchModelWap<>(results, getSearchScopeTypeName());
            // The monitor key is "monitor" plus the scope name; the value is the elapsed
            // milliseconds as text, and searchTaskId is copied from the request's context.
            searchModelWap.getContextMap().put("monitor" + getSearchScopeTypeName(), timeUse + "");
            searchModelWap.getContextMap().put("searchTaskId", ValueUtil.getString(contextMap, "searchTaskId"));
            callback.onData(searchModelWap);
            callback.onComplete();
        }
    }
}
