package com.taobao.message.datasdk.ext.relation.apprelation;

import com.taobao.message.kit.tools.support.EventChannelSupport;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;
import java.util.Map;

/**
 * The data source implementation in this package offers the same four operations.
 * updateAppRelations goes to the remote side, while updateAppRelationsLocal only writes the
 * database. Updates act only on the "status" entry of each target's map.
 */
public interface AppRelationService extends EventChannelSupport, IdentifierSupport {

    /**
     * 保存远程query appRelation list
     *
     * @param targets       appRelation Id
     * @param fetchStrategy fetch strategy
     * @param callback      result
     */
    void queryAppRelationsById(List<Target> targets, FetchStrategy fetchStrategy, DataCallback<Result<List<AppRelation>>> callback);

    /**
     * 查询所有的列表
     *
     * @param fetchStrategy
     * @param callback
     */
    void listAllAppRelations(FetchStrategy fetchStrategy, DataCallback<Result<List<AppRelation>>> callback);

    /**
     * 远程修改appRelation
     *
     * @param updateParams appRelation info
     * @param callback     result
     */
    void updateAppRelations(Map<Target, Map<String, String>> updateParams, DataCallback<AppRelation> callback);

    /**
     * 本地修改appRelation
     * @param updateParams
     * @param callback
     */
    void updateAppRelationsLocal(Map<Target, Map<String,String>> updateParams, DataCallback<AppRelation> callback);

}
