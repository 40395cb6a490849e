/*
 * Implements the relation data source for one identifier and type, choosing between the local DAO
 * wrapper and the remote service wrapper by FetchStrategy. Remote results pass through proxy
 * callbacks that first write the records to the local table and then forward them, so later local
 * reads see them. Remote updates go through the service wrapper, while local updates change only
 * the stored status column. It also keeps a plain listener list for its event channel and delivers
 * each posted event synchronously.
 */
package com.taobao.message.datasdk.ext.relation.apprelation;

import android.util.Pair;

import com.taobao.message.kit.provider.init.InitSyncLocalSyncIdData;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppRelationDataSourceImpl implements IAppRelationDataSource {

    private String mIdentifier;

    /**
     * Local store for this identifier; reads here and writes from the proxy callbacks share it.
     */
    private AppRelationDaoWrap mDapWrap;

    private String mDataSourceType;

    private AppRelationServiceWrap mRemoteWrap;

    public AppRelationDataSourceImpl(String identifier, String type) {
        this.mIdentifier = identifier;
        mDataSourceType = type;
        mDapWrap = new AppRelationDaoWrap(identifier);
        mRemoteWrap = new AppRelationServiceWrap(identifier, type);
    }

    @Override
    public void queryRelationsById(final List<Target> targets, FetchStrategy fetchStrategy,
                                   final DataCallback<Result<List<AppRelation>>> callback) {
        // Used only on remote paths: it persists the fetched list before forwarding it, so the
        // caller sees data that is already stored.
        DataCallback<Result<List<AppRelation>>> proxyCallback = new DataCallback<Result<List<AppRelation>>>() {
            @Override
            public void onData(Result<List<AppRelation>> listResult) {
                mDapWrap.insertRelations(AppRelationConvertUtil.modelToPOList(listResult.getData()));
                callback.onData(listResult);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorData) {
                callback.onError(errorCode, errorMsg, errorData);
            }
        };
        // Null or empty targets go to onError with a null code; this guard also keeps the DAO
        // query from calling remove(0) on an empty condition list.
        if (targets == null || targets.size() <= 0) {
            callback.onError(null, "targets is null", null);
        } else {
            switch (fetchStrategy) {
                // The local branches call only onData on the caller's thread; onComplete is not
                // called on these paths.
                case FORCE_LOCAL:
                    List<AppRelation> relations = mDapWrap.queryRelationsById(targets);
                    callback.onData(Result.obtain(relations));
                    break;
                // Remote is used only when no stored row matches any target. Example: with three
                // targets and one stored, that one row alone is returned and nothing is fetched.
                case REMOTE_WHILE_INVALID_LOCAL:
                    List<AppRelation> relationList = mDapWrap.queryRelationsById(targets);
                    if (relationList == null || relationList.size() == 0) {
                        mRemoteWrap.queryRelationsById(targets, proxyCallback);
                    } else {
                        callback.onData(Result.obtain(relationList));
                    }
                    break;
                case FORCE_REMOTE:
                    mRemoteWrap.queryRelationsById(targets, proxyCallback);
                    break;
                // Any other strategy returns without invoking the callback.
                default:
                    break;
            }

        }
    }

    @Override
    public void listAllRelations(FetchStrategy fetchStrategy, final DataCallback<Result<List<AppRelation>>> callback) {
        // The remote full list arrives as a Pair of relations and sync-id data; only the relations
        // are persisted and forwarded, and the sync-id half is dropped.
        DataCallback<Result<Pair<List<AppRelation>, InitSyncLocalSyncIdData>>> proxyCallback = new DataCallback<Result<Pair<List<AppRelation>, InitSyncLocalSyncIdData>>>() {
            @Override
            public void onData(Result<Pair<List<AppRelation>, InitSyncLocalSyncIdData>> result) {
                mDapWrap.insertRelations(AppRelationConvertUtil.modelToPOList(result.getData().first));
                callback.onData(Result.obtain(result.getData().first));
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorData) {
                callback.onError(errorCode, errorMsg, errorData);
            }
        };
        switch (fetchStrategy) {
            case FORCE_LOCAL:
                List<AppRelation> relations = mDapWrap.listAllRelations();
                callback.onData(Result.obtain(relations));
                break;
            case REMOTE_WHILE_INVALID_LOCAL:
                List<AppRelation> relationList = mDapWrap.listAllRelations();
                // Here an empty table as a whole triggers the remote fetch.
                if (relationList == null || relationList.size() == 0) {
                    mRemoteWrap.listAllRelations(proxyCallback);
                } else {
                    callback.onData(Result.obtain(relationList));
                }
                break;
            case FORCE_REMOTE:
                mRemoteWrap.listAllRelations(proxyCallback);
                break;
            default:
                break;
        }
    }

    @Override
    public void updateRelations(Map<Target, Map<String, String>> updateParams, DataCallback<AppRelation> callback) {
        if (updateParams == null || updateParams.size() <= 0) {
            callback.onError(null, "updateParams is null", null);
        } else {
            for (Map.Entry<Target, Map<String,String>> entry : updateParams.entrySet()) {
                if (entry.getValue().containsKey("status")) {
                    mRemoteWrap.updateRelationStatus(entry.getKey(), Integer.valueOf(entry.getValue().get("status")), callback);
                }
            }
        }
    }

    @Override
    public void updateRelationsLocal(Map<Target, Map<String, String>> updateParams, DataCallback<AppRelation> callback) {
        if (updateParams == null || updateParams.size() <= 0) {
            callback.onError(null, "updateParams is null", null);
        } else {
            for (Map.Entry<Target, Map<String,String>> entry : updateParams.entrySet()) {
                if (entry.getValue().containsKey("status")) {
                    mDapWrap.updateRelationStatus(entry.getKey(), Integer.valueOf(entry.getValue().get("status")));
                }
            }
        }
    }

    /**
     * A plain ArrayList: listeners are called in registration order, and adding or removing one
     * from inside onEvent throws ConcurrentModificationException.
     */
    private List<EventListener> mEventChannelSupportList = new ArrayList<>();

    @Override
    public void addEventListener(EventListener eventListener) {
        if (eventListener != null){
            mEventChannelSupportList.add(eventListener);
        }
    }

    @Override
    public void removeEventListener(EventListener eventListener) {
        if (eventListener != null){
            mEventChannelSupportList.remove(eventListener);
        }
    }

    /**
     * Delivers each event on the caller's thread. AppRelationCacheManager's listener expects the
     * content of such events to be a list of AppRelation.
     */
    @Override
    public void postEvent(Event event) {
        if (event != null){
            for (EventListener listener : mEventChannelSupportList) {
                listener.onEvent(event);
            }
        }
    }

    @Override
    public String getIdentifier() {
        return mIdentifier;
    }

    @Override
    public String getType() {
        return mDataSourceType;
    }
}
