/*
 * Implements the remote relation adapter with MTOP requests built through CMRemoteBusiness.
 * listAllRelations fetches a rebase snapshot, turns each dataProtocols entry into relations
 * through parseAppRelationItemFromRemote, and pairs them with the sync position.
 * queryRefuseRelationsByGroupType fetches the refused apps for a group used as the channel, and
 * updateRelationStatus switches the status of one app. The two list responses are parsed on a
 * ThreadPoolManager worker rather than on the network callback thread. Parse errors are swallowed
 * there, so the callback still gets whatever was parsed before the failure.
 */
package com.taobao.message.datasdk.ext.relation.apprelation;

import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.ext.relation.apprelation.request.appswitch.ImbaAppswitchSettingRequest;
import com.taobao.message.datasdk.ext.relation.apprelation.request.appswitch.ImbaAppswitchSettingResponseData;
import com.taobao.message.datasdk.ext.relation.apprelation.request.rebase.ImbaSync2SettingRebaseRequest;
import com.taobao.message.datasdk.ext.relation.apprelation.request.rebase.ImbaSync2SettingRebaseResponse;
import com.taobao.message.datasdk.ext.relation.apprelation.request.refuseapp.BentleyBizownerRefusedappsRequest;
import com.taobao.message.datasdk.ext.relation.apprelation.request.refuseapp.BentleyBizownerRefusedappsResponseData;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.provider.init.InitSyncLocalSyncIdData;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each call sends one request with bizId 72. Failures reach the callback with a null code and
 * message, and only the request context object is passed on.
 */
public class AppRelationImbaAdapterImpl implements IAppRelationAdapter {

    private String identifier;
    /**
     * Selects the MTOP access key and token from Env for the snapshot and switch requests; the
     * refused-apps request sends neither.
     */
    private String type;

    private static final String TAG = "AppRelationImbaAdapterImpl";

    public AppRelationImbaAdapterImpl(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    @Override
    public void listAllRelations(final DataCallback<Result<Pair<List<AppRelation>, InitSyncLocalSyncIdData>>> callback) {
        ImbaSync2SettingRebaseRequest request = new ImbaSync2SettingRebaseRequest();
        request.setAccessKey(Env.getMtopAccessKey(type));
        request.setAccessToken(Env.getMtopAccessToken(type));
        request.setSyncDataType("imbaCmd");
        CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID())
                .registerListener(new IRemoteBaseListener() {
                    @Override
                    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {

                        MessageLog.e(TAG, "onSuccess() called with: requestType = [" + requestType + "], mtopResponse = [" + mtopResponse + "], baseOutDo = [" + baseOutDo + "], o = [" + requestContext + "]");
                        // Parsing is moved to a worker thread, so callback.onData runs on a pool
                        // thread.
                        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                            @Override
                            public void execute() {
                                final JSONObject dataObj = mtopResponse.getDataJsonObject();
                                List<AppRelation> relationList = new ArrayList<>();
                                InitSyncLocalSyncIdData initSyncLocalSyncIdData = null;
                                try {
                                    JSONArray dataProtocols = dataObj.getJSONArray("dataProtocols");
                                    for (int j = 0; j < dataProtocols.length(); j++) {
                                        //解析appList
                                        relationList.addAll(parseAppRelationItemFromRemote(dataProtocols.getJSONObject(j)));
                                    }
                                    // syncData is read after the relations, so if it is missing or
                                    // a field is not numeric, the exception leaves the sync data
                                    // null while the relations already collected are still
                                    // delivered.
                                    JSONObject syncData = dataObj.getJSONObject("syncData");
                                    initSyncLocalSyncIdData = new InitSyncLocalSyncIdData(Integer.valueOf(syncData.getString("syncNamespace")), syncData.getString("syncDataType"), Long.valueOf(syncData.getString("syncId")));
                                } catch (Exception e) {
                                    MessageLog.e("BaseRunnable", e.toString());
                                }
                                // onData is always sent, possibly with an empty list and a null
                                // second half, and onComplete is not called.
                                // AppRelationDataSourceImpl's proxy reads only the first half.
                                callback.onData(Result.obtain(new Pair<>(relationList, initSyncLocalSyncIdData)));
                            }
                        });
                    }

                    @Override
                    public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                        callback.onError(null, null, requestContext);
                    }

                    @Override
                    public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                        callback.onError(null, null, requestContext);
                    }
                })
                .setBizId(72).startRequest(ImbaSync2SettingRebaseResponse.class);
    }

    /**
     * 查询某个分组下的应用状态
     *
     * @param groupType
     * @param callback
     */
    @Override
    public void queryRefuseRelationsByGroupType(final String groupType, final DataCallback<Result<List<AppRelation>>> callback) {
        BentleyBizownerRefusedappsRequest bentleyBizownerRefusedappsRequest = new BentleyBizownerRefusedappsRequest();
        // The namespace is fixed at 0; only the channel varies with the group.
        bentleyBizownerRefusedappsRequest.setNamespace(0L);
        //使用groupType作为channel
        bentleyBizownerRefusedappsRequest.setChannel(groupType);
        CMRemoteBusiness.build(Env.getApplication(), bentleyBizownerRefusedappsRequest, Env.getTTID())
                .registerListener(new IRemoteBaseListener() {
                    @Override
                    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                        MessageLog.e(TAG, "onSuccess() called with: requestType = [" + requestType + "], mtopResponse = [" + mtopResponse + "], baseOutDo = [" + baseOutDo + "], o = [" + requestContext + "]");
                        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                            @Override
                            public void execute() {
                                final JSONObject dataObj = mtopResponse.getDataJsonObject();
                                List<AppRelation> appRelationList = new ArrayList<>();
                                try {
                                    // Every refused app gets status 0 and the groupType passed in,
                                    // with its appId taken from the entry's "id". If one element
                                    // fails, earlier elements are kept, later ones are dropped,
                                    // and the error is silently swallowed.
                                    JSONArray array = dataObj.getJSONObject("model").getJSONArray("sourceApps");
                                    for (int i = 0; i < array.length(); i++) {

                                        AppRelation appRelation = new AppRelation();
                                        appRelation.setStatus(0);
                                        appRelation.setGroupType(groupType);
                                        appRelation.setAppId(array.getJSONObject(i).getString("id"));
                                        appRelationList.add(appRelation);
                                    }
                                } catch (Exception e) {
                                }
                                // As with the snapshot, only onData is sent, and it runs on the
                                // worker thread.
                                callback.onData(Result.obtain(appRelationList));
                            }
                        });
                    }

                    @Override
                    public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                        callback.onError(null, null, requestContext);
                    }

                    @Override
                    public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                        callback.onError(null, null, requestContext);
                    }
                })
                .setBizId(72).startRequest(BentleyBizownerRefusedappsResponseData.class);
    }

    @Override
    public void updateRelationStatus(final Target target, final int status, final DataCallback<AppRelation> callback) {
        ImbaAppswitchSettingRequest appswitchRequest = new ImbaAppswitchSettingRequest();

        appswitchRequest.setAccessKey(Env.getMtopAccessKey(type));
        appswitchRequest.setAccessToken(Env.getMtopAccessToken(type));
        appswitchRequest.setStatus(status);
        // A non-numeric target id throws NumberFormatException on the caller's thread before any
        // request is sent.
        appswitchRequest.setAppId(Long.valueOf(target.getTargetId()));
        appswitchRequest.setGroupType(target.getTargetType());

        CMRemoteBusiness.build(Env.getApplication(), appswitchRequest, Env.getTTID())
                .registerListener(new IRemoteBaseListener() {
                    @Override
                    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                        MessageLog.e(TAG, "onSuccess() called with: requestType = [" + requestType + "], mtopResponse = [" + mtopResponse + "], baseOutDo = [" + baseOutDo + "], o = [" + requestContext + "]");
                        // On success the result is rebuilt from the request inputs rather than
                        // read from the response, and onData is followed by onComplete on the
                        // listener's thread.
                        AppRelation appRelation = new AppRelation();
                        appRelation.setAppId(target.getTargetId());
                        appRelation.setGroupType(target.getTargetType());
                        appRelation.setStatus(status);
                        callback.onData(appRelation);
                        callback.onComplete();
                    }

                    @Override
                    public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                        callback.onError(null, null, requestContext);
                    }

                    @Override
                    public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                        callback.onError(null, null, requestContext);
                    }
                })
                .setBizId(72)
                .startRequest(ImbaAppswitchSettingResponseData.class);
    }

    /**
     * Decodes body.typeData with fastjson into AccountAppRelations and copies the group's
     * groupType onto each app; the group-level status is not applied. For example, a typeData with
     * groupType "g" and two appList items yields two relations, each with groupType "g". A missing
     * key or a null appList is swallowed and yields an empty or partial list.
     */
    public static List<AppRelation> parseAppRelationItemFromRemote(JSONObject jsonObject) {
        List<AppRelation> appRelations = new ArrayList<>();
        try {
            AccountAppRelations relations = JSON.parseObject(jsonObject.getJSONObject("body").getJSONObject("typeData").toString(), AccountAppRelations.class);
            for (AppRelation relation : relations.appList) {
                relation.setGroupType(relations.groupType);
                appRelations.add(relation);
            }
        } catch (Exception e) {
        }
        return appRelations;
    }

}
