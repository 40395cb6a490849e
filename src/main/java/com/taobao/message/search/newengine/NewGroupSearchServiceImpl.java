/*
 * Runs a keyword group search with paging and collects each batch of results, converted to
 * GroupFts, into one list. When the search completes or fails, callBackData reports that list
 * once, with the elapsed time and the request's search task id. A cancelled task gets only
 * onComplete and no data.
 */
package com.taobao.message.search.newengine;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.api.constant.SearchConstant.ScopeTypeName;
import com.taobao.message.search.engine.module.GroupFts;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.message.search.engine.util.GroupFtsConvertUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMgr;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.SearchGroup;
import com.taobao.messagesdkwrapper.messagesdk.group.model.SearchGroupRule;
import com.taobao.messagesdkwrapper.messagesdk.model.SearchResultItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewGroupSearchServiceImpl extends NewBaseSearchServiceImpl<GroupFts> {

    public NewGroupSearchServiceImpl(String accountId, String accountType) {
        super(accountId, accountType);
    }

    @Override
    public void search(final int currentPage, final int pageSize, final String keyword, final Map<String, String> contextMap, final DataCallback<SearchModelWap<GroupFts>> callback) {
        if (isCancelSearchTask(contextMap)){
            MessageLog.e("searchAPI","cancelSearchTask "+ScopeTypeName.GROUP);
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        // The start time for the monitor value, which is turned into a duration inside
        // callBackData.
        final long time = System.currentTimeMillis();

        SearchGroupRule searchGroupRule = new SearchGroupRule();
        searchGroupRule.setPageSize(pageSize);
        searchGroupRule.setKeyword(keyword);
        //设置当前页码
        searchGroupRule.setCurrentPage(currentPage);
        // The group service is fetched from GroupMgr for this account on each search rather than
        // held in a field.
        GroupService groupService = GroupMgr.getInstance(mIdentity, mIdentityType).getGroupService();
        groupService.searchGroup(searchGroupRule,null, new DataCallback<List<SearchResultItem<SearchGroup>>>() {

            // Buffer owned by this search call; every non-empty onData batch is appended to it.
            private List<GroupFts> mGroupFts = new ArrayList<>();

            @Override
            public void onData(List<SearchResultItem<SearchGroup>> data) {
                if(data!=null && data.size()>0){
                    mGroupFts.addAll(GroupFtsConvertUtil.convertGroupFtsList(data));
                }
            }

            @Override
            public void onComplete() {
                callBackData(time,callback,mGroupFts,contextMap);
            }

            @Override
            public void onError(String errorCode, String reason, Object extra) {
                // On error, the batches received before the failure are still delivered, so the
                // caller sees onData and onComplete as on success; only the log shows the error.
                callBackData(time,callback,mGroupFts,contextMap);
                MessageLog.e("searchAPI",getSearchScopeTypeName()+" error "+errorCode+" "+reason +" "+extra);
            }
        });
    }

    @Override
    protected String getSearchScopeTypeName() {
        return ScopeTypeName.GROUP;
    }

    /**
     * The duration is measured here, at delivery time. It is stored as a long under "monitor" plus
     * the scope name, alongside the searchTaskId copied from the request context; a null callback
     * gets nothing beyond the log line.
     */
    private void callBackData(final long time, DataCallback<SearchModelWap<GroupFts>> callback, List<GroupFts> results, Map<String, String> contextMap) {
        final long timeUse = System.currentTimeMillis() - time;
        MessageLog.e("searchAPI","search data use time is "+timeUse+ " size is "+results.size() +"--> "+ ScopeTypeName.GROUP);
        if (callback != null) {
            SearchModelWap searchModelWap = new SearchModelWap<>(results, ScopeTypeName.GROUP);
            searchModelWap.getContextMap().put("monitor"+ScopeTypeName.GROUP, timeUse);
            searchModelWap.getContextMap().put("searchTaskId", ValueUtil.getString(contextMap,"searchTaskId"));
            callback.onData(searchModelWap);
            callback.onComplete();
        }
    }
}
