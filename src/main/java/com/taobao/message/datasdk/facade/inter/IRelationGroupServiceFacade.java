package com.taobao.message.datasdk.facade.inter;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationGroupBizEvent;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationGroup;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationGroupParam;

import java.util.List;

/**
 * Description:关系分组服务
 * 映射接口：RelationGroupService
 */
@Deprecated
public interface IRelationGroupServiceFacade {
    /**
     * 注册监听
     * 映射接口：RelationGroupBizEvent-addListener
     * @param listener
     */
    void addListener(RelationGroupBizEvent listener);
    /**
     * 删除监听
     * 映射接口：RelationGroupBizEvent-removeListener
     * @param listener
     */
    void removeListener(RelationGroupBizEvent listener);
    /**
     * 获取关系列表
     * 映射接口：RelationGroupService-listRelationWithGroupParams
     * @param params
     * @param callback
     */
    void listRelationWithGroupParams(List<RelationGroupParam> params,
                                                    DataCallback<List<Relation>> callback);
    /**
     * 分页查询关系列表
     * 映射接口：RelationGroupService-listRelationWithGroupIdsByCursor
     * @param from
     * @param groupParam
     * @param fetchLimit
     * @param callback
     */
    void listRelationWithGroupIdsByCursor(Relation from,
                                          RelationGroupParam groupParam,
                                          int fetchLimit,
                                          DataCallback<List<Relation>> callback);
    /**
     * 获取关系分组
     * 映射接口：RelationGroupService-listRelationGroupWithGroupIds
     * @param params
     * @param callback
     */
    void listRelationGroupWithGroupIds(List<RelationGroupParam> params,
                                            DataCallback<List<RelationGroup>> callback);
    /**
     * 获取当前分组的直接子分组
     * 映射接口：RelationGroupService-listSubRelationGroups
     * @param parentGroupParam
     * @param callback
     */
    void listSubRelationGroups(RelationGroupParam parentGroupParam,
                                    DataCallback<List<RelationGroup>> callback);
    /**
     * 根据参数列举该分组下所有的分组（包括子级子级子级…）
     * 映射接口：RelationGroupService-listSubRelationGroupsRecursive
     * @param parentGroupParam
     * @param callback
     */
    void listSubRelationGroupsRecursive(RelationGroupParam parentGroupParam,
                                           DataCallback<List<RelationGroup>> callback);



}
