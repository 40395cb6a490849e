/*
 * Rebuilds app relation data from scratch when sync needs a rebase. The DAO and service wrappers
 * are created once in the constructor for this identifier and type. The rebase method reports
 * BEGIN_INIT and asks the service wrapper for every relation. The callback then stores the result,
 * posts an add event, and reports success with the returned sync position, or failure. The outcome
 * reaches the caller only through the InitLifeCallback, and only after listAllRelations delivers
 * data or an error.
 */
package com.taobao.message.launcher.init.sync.datatype.imbacmd;

import android.util.Pair;

import com.taobao.message.datasdk.ext.relation.apprelation.AppRelation;
import com.taobao.message.datasdk.ext.relation.apprelation.AppRelationConvertUtil;
import com.taobao.message.datasdk.ext.relation.apprelation.AppRelationDaoWrap;
import com.taobao.message.datasdk.ext.relation.apprelation.AppRelationServiceWrap;
import com.taobao.message.datasdk.ext.relation.apprelation.IAppRelationDataSource;
import com.taobao.message.kit.constant.RelationConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.init.InitLifeCallback;
import com.taobao.message.kit.provider.init.InitSyncLocalSyncIdData;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.sync_sdk.SyncRebaseHandler;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImbaSyncAppRelationSyncRebaseHandler implements SyncRebaseHandler {
    private final String identifier;
    private final String type;
    private AppRelationDaoWrap mDaoWrap;
    private AppRelationServiceWrap mServiceWrap;
    public ImbaSyncAppRelationSyncRebaseHandler(String identifier, String type){
        this.identifier = identifier;
        this.type = type;
        mDaoWrap = new AppRelationDaoWrap(identifier);
        mServiceWrap = new AppRelationServiceWrap(identifier,type);
    }
    @Override
    public void rebase(final InitLifeCallback initLifeCallback) {
        // BEGIN_INIT is sent before the request, so the caller sees the start even when the
        // request later fails.
        initLifeCallback.callback("BEGIN_INIT", null);
        DataCallback<Result<Pair<List<AppRelation>, InitSyncLocalSyncIdData>>> dataCallback =
                new DataCallback<Result<Pair<List<AppRelation>, InitSyncLocalSyncIdData>>>() {
            @Override
            public void onData(Result<Pair<List<AppRelation>, InitSyncLocalSyncIdData>> data) {
                List<AppRelation> appRelationList = data.getData().first;
                InitSyncLocalSyncIdData initSyncLocalSyncIdData = data.getData().second;
                // Relations are written before the event is posted, so listeners that read storage
                // see the new rows.
                mDaoWrap.insertRelations(AppRelationConvertUtil.modelToPOList(appRelationList));
                Event event = Event.obtain(RelationConstant.Event.EVENT_APP_RELATION_ADD, null, appRelationList);
                GlobalContainer.getInstance().get(IAppRelationDataSource.class, identifier, type).postEvent(event);
                // Success depends only on whether a sync position came back. When it is absent,
                // the relations have already been stored and announced, yet INIT_FAILED is
                // reported.
                if(initSyncLocalSyncIdData != null){
                    // A new InitSyncLocalSyncIdData is built from the three fields of the received
                    // one, rather than reusing it.
                    InitSyncLocalSyncIdData idData = new InitSyncLocalSyncIdData(initSyncLocalSyncIdData.namespace, initSyncLocalSyncIdData.syncDataType, initSyncLocalSyncIdData.syncId);
                    Map<String, Object> extras = new HashMap<>();
                    extras.put("localSyncIdData", idData);
                    // FIRST_PAGE_INIT_SUCCESS carries the sync position under "localSyncIdData",
                    // and INIT_SUCCESS follows it with no extras.
                    initLifeCallback.callback("FIRST_PAGE_INIT_SUCCESS", extras);
                    initLifeCallback.callback("INIT_SUCCESS", null);
                }else{
                    initLifeCallback.callback("INIT_FAILED", null);
                }
            }

            // Does nothing, because all outcomes are reported from onData or onError.
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                // Any error becomes INIT_FAILED, and the error code and message are not passed on.
                initLifeCallback.callback("INIT_FAILED", null);
            }
        };
        mServiceWrap.listAllRelations(dataCallback);
    }
}
