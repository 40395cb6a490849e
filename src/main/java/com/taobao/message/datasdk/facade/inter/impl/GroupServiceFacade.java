/*
 * Routes group listing, creation, updates, search and disbanding for one identifier/type pair to
 * the GroupService taken from GroupMgr in the constructor. Most methods pass their arguments
 * through and wrap the caller's callback in a MonitorCallback tagged "GroupAPI" plus the method
 * name, inside a MessageWrapperThreadPoolCallback. listGroupWithGroupIds first checks
 * ServiceInitState for the identifier and fails early when the service is not initialised.
 * disbandGroup runs three steps in order: it loads the group, sends the disband request, and then
 * calls invalidSubGroup, which loads the group's linked groups and invalidates their conversations
 * in one batch.
 */
package com.taobao.message.datasdk.facade.inter.impl;

import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MonitorCallback;
import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.datasdk.facade.inter.ServiceInitState;
import com.taobao.message.datasdk.service.callback.MessageWrapperThreadPoolCallback;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMgr;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupCreateInfo;
import com.taobao.messagesdkwrapper.messagesdk.group.model.SearchGroup;
import com.taobao.messagesdkwrapper.messagesdk.group.model.SearchGroupRule;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.SearchResultItem;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupServiceFacade implements IGroupServiceFacade {

    /**
     * Fetched once in the constructor; every request and listener call in this class goes through
     * this instance.
     */
    private GroupService groupService;
    private String mIdentifier;
    private String mType;

    private final static String MONITOR_POINT = "GroupAPI";

    public GroupServiceFacade(String identifier, String type) {
        this.mIdentifier = identifier;
        this.mType = type;
        this.groupService = GroupMgr.getInstance(identifier, mType).getGroupService();
    }

    @Override
    public void listAllGroup(FetchStrategy strategy, DataCallback<List<Group>> callback) {
        // The service is always asked with FORCE_REMOTE here, whatever strategy the caller passes.
        groupService.listAllGroup(FetchStrategy.FORCE_REMOTE, new MessageWrapperThreadPoolCallback<List<Group>>(new MonitorCallback<List<Group>>(mType, MONITOR_POINT, "listAllGroup", callback)));
    }

    @Override
    public void listGroupWithGroupIds(List<Target> groupIds, FetchStrategy strategy, DataCallback<List<Group>> callback) {
        // The check is keyed by identifier only. When it fails, the caller gets onError("-1",
        // "service is unInit", null), and neither onData nor onComplete is called. A null callback
        // is simply skipped in this branch.
        if (!ServiceInitState.getInstance().getState(mIdentifier)) {
            if (callback != null) {
                callback.onError("-1", "service is unInit", null);
            }
            return;
        }
        groupService.listGroupWithGroupIds(groupIds, strategy, new MessageWrapperThreadPoolCallback<List<Group>>(new MonitorCallback<List<Group>>(mType, MONITOR_POINT, "listGroupWithGroupIds", callback)));
    }

    @Override
    public void createGroup(GroupCreateInfo groupCreateInfo, DataCallback<Group> callback) {
        groupService.createGroup(groupCreateInfo, new MessageWrapperThreadPoolCallback<Group>(new MonitorCallback<Group>(mType, MONITOR_POINT, "createGroup", callback)));
    }

    @Override
    public void updateGroup(final Target group, Map<String, Object> groupUpdateData, DataCallback<Group> callback) {
        groupService.updateGroup(group, groupUpdateData, new MessageWrapperThreadPoolCallback<Group>(new MonitorCallback<Group>(mType, MONITOR_POINT, "updateGroup", callback)));
    }

    /**
     * The lookup below calls groupService directly rather than listGroupWithGroupIds, so
     * disbanding is not stopped by the ServiceInitState check. Its monitoring is recorded under
     * "disbandGroup".
     */
    @Override
    public void disbandGroup(final Target group, final Map<String, Object> extInfo, final DataCallback<Boolean> callback) {
        //先列出来,group里有子群信息,解散后需要失效子群会话
        groupService.listGroupWithGroupIds(Arrays.asList(group), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new MessageWrapperThreadPoolCallback<List<Group>>(new MonitorCallback<List<Group>>(mType, MONITOR_POINT, "disbandGroup", new DataCallback<List<Group>>() {
            // The first group returned by the lookup. It stays null when nothing comes back; the
            // disband is still sent, but no conversation is invalidated.
            Group targetGroup = null;
            @Override
            public void onData(List<Group> data) {
                if (data != null && data.size() > 0) {
                    targetGroup = data.get(0);
                }
            }

            @Override
            public void onComplete() {
                // The disband is sent only after the lookup completes. If the lookup reports an
                // error, the caller gets that error and nothing is disbanded.
                groupService.disbandGroup(group, extInfo, new DataCallback<Boolean>() {
                    @Override
                    public void onData(Boolean data) {
                        //回调
                        callback.onData(data);
                        // Unlike exitFromGroup, the caller's onData has already run before the
                        // parent conversation is invalidated. Invalidation needs a true result and
                        // the loaded group for its biz type.
                        if (data && targetGroup != null) {
                            GroupInvalidConversation.TargetAndBizType targetAndBizType = new GroupInvalidConversation.TargetAndBizType(group, targetGroup.getBizType());
                            GroupInvalidConversation.invalidGroupConversation(targetAndBizType, mIdentifier, mType);
                        }
                        // invalidSubGroup returns at once if targetGroup is null or has no link
                        // groups, so a null targetGroup is safe to pass.
                        invalidSubGroup(targetGroup);

                    }

                    @Override
                    public void onComplete() {
                        callback.onComplete();
                    }

                    @Override
                    public void onError(String code, String info, Object data) {
                        callback.onError(code, info, data);
                    }
                });

            }

            @Override
            public void onError(String code, String info, Object data) {
                callback.onError(code, info, data);
            }
        })));


    }

    @Override
    public void addEventListener(GroupService.EventListener listener) {
        groupService.addEventListener(listener);
    }

    @Override
    public void removeEventListener(GroupService.EventListener listener) {
        groupService.removeEventListener(listener);
    }

    @Override
    public void searchGroup(String keyword, List<String> bizTypeList, DataCallback<List<SearchResultItem<SearchGroup>>> callback) {
        // The search rule carries only the keyword and the biz type filter, and the service
        // receives an empty ext map.
        SearchGroupRule rule = new SearchGroupRule();
        rule.setKeyword(keyword);
        rule.setBizTypeList(bizTypeList);
        Map<String,Object> extMap = new HashMap<>();
        groupService.searchGroup(rule,extMap,new MessageWrapperThreadPoolCallback<List<SearchResultItem<SearchGroup>>>(new MonitorCallback<List<SearchResultItem<SearchGroup>>>(mType, MONITOR_POINT, "searchGroup", callback)));
    }

    @Override
    public String getIdentifier() {
        return this.mIdentifier;
    }

    @Override
    public String getType() {
        return this.mType;
    }

    /**
     * 拿到父群的链群列表后, invalid 链群的 conversation
     */
    private void invalidSubGroup(Group targetGroup) {
        // Both checks are needed: a missing parent group or a null link list means there are no
        // linked conversations to invalidate.
        if (targetGroup != null && targetGroup.getLinkGroups() != null) {
            // The linked groups are loaded with the same REMOTE_WHILE_INVALID_LOCAL strategy as
            // the parent. This callback has no monitor or thread-pool wrapper, so nothing is
            // recorded under "GroupAPI" for this step.
            groupService.listGroupWithGroupIds(targetGroup.getLinkGroups(), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Group>>() {
                // Collects entries across every onData call so they can all be invalidated
                // together in onComplete.
                List<GroupInvalidConversation.TargetAndBizType> list = new ArrayList<>();
                @Override
                public void onData(List<Group> data) {
                    if (data != null && data.size() > 0) {
                        for (Group group : data) {
                            //子群
                            Target targetTmp = Target.obtain("-1", group.getTargetId());
                            GroupInvalidConversation.TargetAndBizType targetAndBizType = new GroupInvalidConversation.TargetAndBizType(targetTmp, group.getBizType());
                            list.add(targetAndBizType);
                        }
                    }
                }

                @Override
                public void onComplete() {
                    // Runs once after all data has arrived. If no linked groups came back, the
                    // batch call receives an empty list.
                    GroupInvalidConversation.invalidGroupConversationBatch(list, mIdentifier, mType);
                }

                @Override
                public void onError(String code, String info, Object data) {

                }
            });
        }
    }
}
