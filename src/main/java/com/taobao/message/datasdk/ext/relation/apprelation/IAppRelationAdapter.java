/*
 * Declares the remote operations AppRelationServiceWrap delegates to: fetching the relations of
 * one group type, setting the status of one target's relation, and listing every relation along
 * with sync-id data, each answering through a callback.
 */
package com.taobao.message.datasdk.ext.relation.apprelation;

import android.util.Pair;

import com.taobao.message.kit.provider.init.InitSyncLocalSyncIdData;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;

public interface IAppRelationAdapter {
    void queryRefuseRelationsByGroupType(String groupType, final DataCallback<Result<List<AppRelation>>> dataCallback);

    void updateRelationStatus(Target target,int status,final DataCallback<AppRelation> dataCallback);

    void listAllRelations(DataCallback<Result<Pair<List<AppRelation>, InitSyncLocalSyncIdData>>> callback);
}
