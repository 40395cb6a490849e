package com.taobao.message.datasdk.facade.service;

import com.taobao.message.datasdk.facade.IDataSDKLifecycle;
import com.taobao.message.datasdk.facade.model.BusinessDomainAndTarget;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationBizEvent;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.AddBlackParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackMember;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackMode;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description :IRelationService
 */
public interface IRelationService extends IDataSDKLifecycle{

    /**
     * list all relations
     * @param options params
     * @param callback result callback
     */
    void listAllRelations(Map<String, Object> options, DataCallback<List<Relation>> callback);

    /**
     * list all relations by business type
     * @param bizTypeList business type list
     * @param options params
     * @param callback result callback
     */
    void listAllRelationsByBizType(List<String> bizTypeList, Map<String, Object> options, DataCallback<List<Relation>> callback);

    /**
     * list all relation by business domain
     * @param businessDomains domain list
     * @param options params
     * @param callback result callback
     */
    void listAllRelationsByBusinessDomain(List<String> businessDomains, Map<String, Object> options, DataCallback<List<Relation>> callback);

    /**
     * list relation by cursor
     * @param relation special a concrete relation
     * @param bizType business type
     * @param limit limit
     * @param options params
     * @param dataCallback result callback
     */
    void listRelationsByCursor(Relation relation, String bizType, int limit, Map<String, Object> options, FetchStrategy fetchStrategy, DataCallback<RelationResult> dataCallback);

    /**
     * list relation by params
     * @param relationParamList relation params
     * @param options params
     * @param dataCallback result callback
     */
    void listRelationsByRelationParams(List<RelationParam> relationParamList, Map<String, Object> options, FetchStrategy fetchStrategy, DataCallback<List<Relation>> dataCallback);

    /**
     * add relations
     * @param relationList relation list
     * @param options params
     * @param callback result callback
     */
    void addRelations(List<Relation> relationList, Map<String, Object> options, DataCallback<Boolean> callback);

    /**
     * delete relations
     * @param relationList relation list
     * @param options params
     * @param callback result callback
     */
    void deleteRelations(List<Relation> relationList, Map<String, Object> options, DataCallback<Boolean> callback);

    /**
     * delete relations by relation params
     * @param relationParamList relation params
     * @param options params
     * @param callback result callback
     */
    void deleteRelationsByParams(List<RelationParam> relationParamList, Map<String, Object> options, DataCallback<Boolean> callback);

    /**
     * update relations
     * @param relationParamList relation params
     * @param options params
     * @param callback result callback
     */
    void updateRelations(List<RelationParam> relationParamList, Map<String, Object> options, DataCallback<Boolean> callback);


    /**
     * Looks up relations for each business domain and target pair. Unlike listRelationsByCursor
     * and listRelationsByRelationParams, it takes no FetchStrategy. The callback gets a flat list
     * of Relation.
     */
    void queryRelation(List<BusinessDomainAndTarget> businessAndTargetList, Map<String, Object> options, DataCallback<List<Relation>> callback);

    /**
     * get blacklist count by special black model
     * @param blackModeList black model list
     * @param options params
     * @param callback result callback
     */
    void getBlacklistCount(List<BlackMode> blackModeList, Map<String, Object> options, DataCallback<Integer> callback);

    /**
     * get blacklist by special black params
     * @param blackParamList black params
     * @param options params
     * @param callback result callback
     */
    void listBlacklistByBlackParams(List<BlackParam> blackParamList, Map<String, Object> options, DataCallback<ArrayList<BlackMember>> callback);

    /**
     * get blacklist by cursor
     * @param blackMember black member that need be exist in the list
     * @param blackModeList blackmode list
     * @param limit count limit
     * @param options params
     * @param callback result callback
     */
    void listBlacklistByCursor(BlackMember blackMember, List<BlackMode> blackModeList, int limit, Map<String, Object> options, DataCallback<List<BlackMember>> callback);

    /**
     * add blacklist
     * @param addBlackParamList add black params
     * @param options params
     * @param callback result callback
     */
    void addBlacklist(List<AddBlackParam> addBlackParamList, Map<String, Object> options, DataCallback<Boolean> callback);

    /**
     * remove blacklist
     * @param blackParamList black params
     * @param options params
     * @param callback result callback
     */
    void removeBlacklist(List<BlackParam> blackParamList, Map<String, Object> options, DataCallback<Boolean> callback);

    /**
     * add relation event listener
     * @param relationBizEvent event listener
     */
    void addEventListener(RelationBizEvent relationBizEvent);

    /**
     * remove relation event listener
     * @param relationBizEvent event listener
     */
    void removeEventListener(RelationBizEvent relationBizEvent);
}
