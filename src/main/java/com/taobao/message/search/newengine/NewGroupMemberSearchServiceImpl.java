/*
 * Searches group members by keyword, then groups the matches by group id, loads those groups and
 * pairs each group with its matched members before reporting. Control runs from search into the
 * member search callback, which collects converted batches; on completion it either goes to
 * composeGroupData or reports an empty list. composeGroupData looks up the groups, builds one
 * GroupMemberSearchModelWap per returned group, and passes them to callBackData. Every path except
 * cancellation ends in callBackData, which sends exactly one onData and one onComplete carrying
 * the elapsed time and the request's search task id.
 */
package com.taobao.message.search.newengine;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.api.constant.SearchConstant.ScopeTypeName;
import com.taobao.message.search.engine.module.GroupFts;
import com.taobao.message.search.engine.module.GroupMemberFts;
import com.taobao.message.search.engine.module.GroupMemberSearchModelWap;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.message.search.engine.util.GroupFtsConvertUtil;
import com.taobao.message.search.engine.util.GroupMemberFtsConvertUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMgr;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.SearchGroupMember;
import com.taobao.messagesdkwrapper.messagesdk.group.model.SearchGroupMemberRule;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.SearchResultItem;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each result item pairs one group with the list of its members that matched the keyword.
 */
public class NewGroupMemberSearchServiceImpl extends NewBaseSearchServiceImpl<GroupMemberSearchModelWap> {

    private  GroupMemberService mGroupMemberService;

    private GroupService mGroupService;

    public NewGroupMemberSearchServiceImpl(String accountId, String accountType) {
        super(accountId, accountType);
        // mIdentity and mIdentityType are inherited and read only after the super call, so both
        // services are bound to this account's GroupMgr instance.
        mGroupMemberService = GroupMgr.getInstance(mIdentity,mIdentityType).getGroupMemberService();
        mGroupService = GroupMgr.getInstance(mIdentity,mIdentityType).getGroupService();
    }

    @Override
    protected String getSearchScopeTypeName() {
        return ScopeTypeName.GROUPMEMBER;
    }

    @Override
    public void search(final int currentPage, final int pageSize, final String keyword, final Map<String, String> contextMap, final DataCallback<SearchModelWap<GroupMemberSearchModelWap>> callback) {
        // A cancelled task gets only onComplete, with no onData and no result model, and no SDK
        // search is started.
        if (isCancelSearchTask(contextMap)){
            MessageLog.e("searchAPI","cancelSearchTask "+ScopeTypeName.GROUPMEMBER);
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        // The start time is captured here and handed to composeGroupData, so the reported time
        // covers the member search and the group lookup together.
        final long startTime = System.currentTimeMillis();

        final SearchGroupMemberRule searchGroupMemberRule = new SearchGroupMemberRule();
        searchGroupMemberRule.setPageSize(pageSize);
        searchGroupMemberRule.setCurrentPage(currentPage);
        searchGroupMemberRule.setKeyword(keyword);

        mGroupMemberService.searchGroupMember(searchGroupMemberRule,null, new DataCallback<List<SearchResultItem<SearchGroupMember>>>() {

            // Buffer owned by this one search call; onData may fire several times, and each batch
            // is appended until onComplete reports the whole set.
            private List<GroupMemberFts> mGroupMemberFts = new ArrayList<>();

            @Override
            public void onData(List<SearchResultItem<SearchGroupMember>> data) {
                MessageLog.e("searchAPI","search groupMember onData use time is "+mGroupMemberFts.size());
                // Null or empty batches are skipped, so the buffer only holds converted members.
                if(data!=null && data.size()>0){
                    mGroupMemberFts.addAll(GroupMemberFtsConvertUtil.convertGroupMemberFtsList(data));
                }
            }

            @Override
            public void onComplete() {
                MessageLog.e("searchAPI","search groupMember data use time is "+(System.currentTimeMillis()-startTime)+ " size is "+mGroupMemberFts.size());
                // With no matched members there is nothing to look up, so the group query is
                // skipped and an empty list is reported.
                if (!mGroupMemberFts.isEmpty()) {
                    //需要用groupIds去搜索出对应的群数据 才可以进行
                    composeGroupData(contextMap,startTime,mGroupMemberFts,callback);
                } else {
                    callBackData(contextMap,callback, new ArrayList<GroupMemberSearchModelWap>(),System.currentTimeMillis()-startTime);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                // On error an empty list is reported, not the members gathered so far, so the
                // caller still receives onData followed by onComplete.
                callBackData(contextMap,callback, new ArrayList<GroupMemberSearchModelWap>(),System.currentTimeMillis()-startTime);
                MessageLog.e("searchAPI"," searchGroupMember is error "+errorCode+" "+errorMsg+" "+data);
            }
        });
    }

    /**
     * Buckets the matched members by group id, loads the groups for those ids, and reports one
     * wrapper per loaded group; time is the search start, so the reported duration spans both
     * stages.
     */
    private void composeGroupData(final Map<String, String> contextMap, final long time, List<GroupMemberFts> val, final DataCallback<SearchModelWap<GroupMemberSearchModelWap>> callback) {
        // 把所有的groupMemberFts 根据各自的groupId归纳起来
        // 然后用这个groupId去查对应的groupFts
        final Map<String, List<GroupMemberFts>> mGroupMemberFtsMergeMap = new HashMap<>();
        final List<String> groupIds = new ArrayList<>();
        // Example: members A in g1, B in g2 and C in g1 give the map {g1: [A, C], g2: [B]}, with
        // each group's list kept in the order the members arrived.
        for (GroupMemberFts memberFts : val) {
            String groupId = memberFts.getGroupId();
            List<GroupMemberFts> groupFts = mGroupMemberFtsMergeMap.get(groupId);
            if(groupFts ==null){
                groupFts = new ArrayList<>();
                groupIds.add(groupId);
                mGroupMemberFtsMergeMap.put(groupId,groupFts);
            }
            groupFts.add(memberFts);
        }
        List<Target> targetList = new ArrayList<>();
        // One Target per distinct group id, built from the map's keys in HashMap iteration order.
        for (String groupId : mGroupMemberFtsMergeMap.keySet()) {
            Target target = Target.obtain("-1", groupId);
            targetList.add(target);
        }
        final long listGroupWithGroupIdStartTime = System.currentTimeMillis();
        // Groups are requested with FetchStrategy.FORCE_LOCAL, and their converted batches are
        // buffered until onComplete.
        mGroupService.listGroupWithGroupIds(targetList, FetchStrategy.FORCE_LOCAL, new DataCallback<List<Group>>() {
            private List<GroupFts> mGroupFtsList = new ArrayList<>();

            @Override
            public void onData(List<Group> data) {
                if(data!=null && data.size()>0){
                    mGroupFtsList.addAll(GroupFtsConvertUtil.convertGroupFts(data));
                }
            }

            @Override
            public void onComplete() {
                MessageLog.e("searchAPI"," listGroupWithGroupId use Time  is  :"+(System.currentTimeMillis()-listGroupWithGroupIdStartTime));
                // The result is built from the groups that come back, so members whose group is
                // not returned are dropped from the result.
                if (mGroupFtsList.size() > 0) {

                    List<GroupMemberSearchModelWap> dataList = new ArrayList<>();
                    for (GroupFts ft : mGroupFtsList) {
                        GroupMemberSearchModelWap groupMemberSearchModelWap = new GroupMemberSearchModelWap();
                        groupMemberSearchModelWap.setGroupFts(ft);
                        // The member list is looked up by the returned group's id; a returned id
                        // that is not a key of the map yields null here.
                        groupMemberSearchModelWap.setGroupMemberFtsList(mGroupMemberFtsMergeMap.get(ft.getGroupId()));
                        dataList.add(groupMemberSearchModelWap);
                    }
                    callBackData(contextMap, callback, dataList, System.currentTimeMillis() - time);
                } else {
                    // Members matched but none of their groups came back, so an empty list is
                    // reported rather than members without a group.
                    MessageLog.e("searchAPI","search groupMember  error : groupMember is exist but group is not exist");
                    callBackData(contextMap,callback ,new ArrayList<GroupMemberSearchModelWap>(),System.currentTimeMillis()-time);
                }

            }

            @Override
            public void onError(String errorCode, String errorMessage, Object extra) {
                MessageLog.e("searchAPI","search groupMember  error : listGroupWithGroupIds ie error "+errorCode+" "+errorMessage +" "+extra);
                // A failed group lookup reports an empty list, discarding the matched members.
                callBackData(contextMap,callback ,new ArrayList<GroupMemberSearchModelWap>(),System.currentTimeMillis()-time);
            }
        });
    }

    /**
     * If the callback is null, the result is only logged; otherwise the elapsed time is stored as
     * a string under "monitor" plus the scope name, and searchTaskId is copied from the request
     * context before onData and then onComplete.
     */
    private void callBackData(final Map<String,String> contextMap, DataCallback<SearchModelWap<GroupMemberSearchModelWap>> callback, List<GroupMemberSearchModelWap> results, long timeUse) {
        MessageLog.e("searchAPI","search data use time is "+timeUse+ " size is "+results.size() +"--> "+ ScopeTypeName.GROUPMEMBER);
        if (callback != null) {
            SearchModelWap searchModelWap = new SearchModelWap<>(results, ScopeTypeName.GROUPMEMBER);
            searchModelWap.getContextMap().put("monitor"+ScopeTypeName.GROUPMEMBER, timeUse+"");
            searchModelWap.getContextMap().put("searchTaskId", ValueUtil.getString(contextMap,"searchTaskId"));
            callback.onData(searchModelWap);
            callback.onComplete();
        }

    }
}
