/*
 * Declares a relation data source that also supports event channels and identifiers. Relations are
 * written as per-target key/value maps, either to both cache and source or to the cache alone.
 * They are read by target list or all at once, and each read takes a FetchStrategy.
 */
package com.taobao.message.datasdk.ext.relation.apprelation;

import com.taobao.message.kit.tools.support.EventChannelSupport;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;
import java.util.Map;

public interface IAppRelationDataSource extends EventChannelSupport, IdentifierSupport {
    /**
     * Update relation to cache and data source
     */
    void updateRelations(Map<Target, Map<String, String>> relations, DataCallback<AppRelation> dataCallback);

    /**
     * update relation only to cache
     */
    void updateRelationsLocal(Map<Target, Map<String, String>> relationMap, DataCallback<AppRelation> dataCallback);


    /**
     * Query relations by target.
     */
    void queryRelationsById(List<Target> relationIds,FetchStrategy fetchStrategy, DataCallback<Result<List<AppRelation>>> dataCallback);

    /**
     * Takes the same FetchStrategy as the targeted query but no target list.
     */
    void listAllRelations(FetchStrategy fetchStrategy, DataCallback<Result<List<AppRelation>>> dataCallback);

}
