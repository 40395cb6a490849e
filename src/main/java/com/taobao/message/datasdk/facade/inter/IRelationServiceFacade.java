package com.taobao.message.datasdk.facade.inter;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationBizEvent;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.AddBlackParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.AddRelationParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackMember;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackMode;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.HandleVerifyType;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationVerifyParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description: 用户关系服务
 */
@Deprecated
public interface IRelationServiceFacade {
    /**
     * 注册监听
     * 映射接口：RelationBizEvent-addListener
     * @param listener
     */
    void addEventListener(RelationBizEvent listener);
    /**
     * 删除监听
     * 映射接口：RelationBizEvent-removeListener
     * @param listener
     */
    void removeEventListener(RelationBizEvent listener);
    /**
     * 获取关系列表
     * 映射接口：RelationService-listAllRelations
     * @param relationIdList
     * @param strategy
     * @param callback
     */
    void listAllRelations(List<String> relationIdList,
                          FetchStrategy strategy,
                          DataCallback<List<Relation>> callback);

    /**
     * 分页查询关系列表
     * 映射接口：RelationService-listRelationsByCursor
     * @param cursor
     * @param relationIdList
     * @param limit
     * @param strategy
     * @param callback
     */
    void listRelationsByCursor(Relation cursor,
                          List<String> relationIdList,
                          int limit,
                          FetchStrategy strategy,
                          DataCallback<List<Relation>> callback);
    /**
     * 通过relationPrarm列表 查询关系列表
     * 映射接口：RelationService-listRelationsByRelationParams
     * @param paramList
     * @param strategy
     * @param callback
     */
    void listRelationsByRelationParams(List<RelationParam> paramList,
                               FetchStrategy strategy,
                               DataCallback<List<Relation>> callback);



    /**
     * 添加好友
     * 映射接口：RelationService-addRelation
     * @param addRelationParam
     * @param callback
     */
    void addRelation(AddRelationParam addRelationParam,
                     DataCallback<Boolean> callback);
    /**
     * 批量添加好友
     * 映射接口：RelationService-addRelations
     * @param relationList
     * @param callback
     */
    void addRelations(List<Relation> relationList,
                     DataCallback<Boolean> callback);
    /**
     * 删除联系人
     * 映射接口：RelationService-deleteRelations
     * @param params
     * @param callback
     */
    void deleteRelations(List<Relation> params,
                         DataCallback<Boolean> callback);
    /**
     * 通过relationParam 删除联系人
     * 映射接口：RelationService-deleteRelationsByParams
     * @param relationParams
     * @param callback
     */
    void deleteRelationsByParams(List<RelationParam> relationParams,
                         DataCallback<Boolean> callback);


    /**
     * 更新联系人
     * 映射接口：RelationService-updateRelations
     * @param params
     * @param extras
     * @param callback
     */
    void updateRelations(List<RelationParam> params,
                         Map<String, Object> extras,
                         DataCallback<Boolean> callback);
    /**
     * 本地搜索
     * 映射接口：RelationService-searchContact
     * @param key
     * @param fields
     * @param callback
     */
    void searchContact(String key,
                       List<String> fields,
                       DataCallback<List<Relation>> callback);
    /**
     * 远程搜索
     * 映射接口：RelationService-searchContactRemote
     * @param key
     * @param callback
     */
    void searchContactRemote(String key,
                             DataCallback<List<Relation>> callback);
    /**
     * 分页查询黑名单
     * 映射接口：RelationService-listBlacklistByCursor
     * @param from
     * @param blackMode
     * @param fetchLimit
     * @param callback
     */
    void listBlacklistByCursor(BlackMember from,
                               List<BlackMode> blackMode,
                               int fetchLimit,
                               DataCallback<List<BlackMember>> callback);
    /**
     * 查询黑名单
     * 映射接口：RelationService-listBlacklistByBlackParams
     * @param blackParamList
     * @param callback
     */
    void listBlacklistByBlackParams(List<BlackParam> blackParamList,
                                    DataCallback<ArrayList<BlackMember>> callback);
    /**
     * 获取黑名单数目
     * 映射接口：RelationService-getBlacklistCount
     * @param blackModes
     * @param callback
     */
    void getBlacklistCount(List<BlackMode> blackModes,
                            DataCallback<Integer> callback);
    /**
     * 添加黑名单
     * 映射接口：RelationService-addBlacklist
     * @param blackParamList
     * @param callback
     */
    void addBlacklist(List<AddBlackParam> blackParamList,
                      DataCallback<Boolean> callback);
    /**
     * 移除黑名单
     * 映射接口：RelationService-removeBlacklist
     * @param blackParamList
     * @param callback
     */
    void removeBlacklist(List<BlackParam> blackParamList,
                            DataCallback<Boolean> callback);

    /**
     * 处理好友验证
     * @param relationVerifyParamList
     * @param type
     * @param extMap
     * @param callback
     */
    void handleRelationVerify(List<RelationVerifyParam> relationVerifyParamList,HandleVerifyType type,String extMap,
                           DataCallback<Boolean> callback);

}
