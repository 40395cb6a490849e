package com.taobao.message.datasdk.facade.inter;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupCreateInfo;
import com.taobao.messagesdkwrapper.messagesdk.group.model.SearchGroup;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.SearchResultItem;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;
import java.util.Map;

/**
 * Description: 群聊服务
 */
@Deprecated
public interface IGroupServiceFacade extends IdentifierSupport {
    /**
     * 注册监听
     * 映射接口：GroupService-addEventListener
     * @param listener
     */
    void addEventListener(GroupService.EventListener listener);
    /**
     * 删除监听
     * 映射接口：GroupService-removeEventListener
     * @param listener
     */
    void removeEventListener(GroupService.EventListener listener);

    /**
     * 列举所有群
     * 映射接口：GroupService-listAllGroup
     * @param strategy
     * @param callback
     */
    void listAllGroup(FetchStrategy strategy,
                      DataCallback<List<Group>> callback);

    /**
     * 根据id列举群聊
     * 映射接口：GroupService-listGroupWithGroupIds
     * @param groupIds
     * @param strategy
     * @param callback
     */
    void listGroupWithGroupIds(List<Target> groupIds,
                               FetchStrategy strategy,
                               DataCallback<List<Group>> callback);
    /**
     * 更新群信息
     * 映射接口：GroupService-updateGroup
     * @param groupId
     * @param extras
     * @param callback
     */
    void updateGroup(Target groupId,
                     Map<String, Object> extras,
                     DataCallback<Group> callback);
    /**
     * 创建群聊
     * 映射接口：GroupService-createGroup
     * @param groupInfo
     * @param callback
     */
    void createGroup(GroupCreateInfo groupInfo,
                     DataCallback<Group> callback);
    /**
     * 解散群
     * 映射接口：GroupService-disbandGroup
     * @param groupId
     * @param extras
     * @param callback
     */
    void disbandGroup(Target groupId,
                      Map<String, Object> extras,
                      DataCallback<Boolean> callback);

    /**
     * 搜索群
     * 映射接口：GroupService-searchGroup
     * @param key
     * @param fields
     * @param callback
     */
    void searchGroup(String key,
                     List<String> fields,
                     DataCallback<List<SearchResultItem<SearchGroup>>> callback);
}
