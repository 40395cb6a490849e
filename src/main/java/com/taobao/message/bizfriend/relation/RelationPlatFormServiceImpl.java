/*
 * Creates and updates single-chat relations by sending a request map on connection 1 of
 * ConnectionAdapterManager under the stored identity. A success needs result code 200, a non-empty
 * response and non-empty "responseData". In that case the JSON is parsed into a Relation, the
 * local IRelationService for the same identity is updated when present, and the callback gets
 * onData then onComplete. Every other outcome, including unparseable JSON, calls onError with the
 * result code as a string. The constructor's identity and identityType select both the request's
 * identity type and the local data service.
 */
package com.taobao.message.bizfriend.relation;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.message.bizfriend.relation.remote.MtopComTaobaoWirelessAmpRelatonSinglechatCreateRequest;
import com.taobao.message.bizfriend.relation.remote.MtopComTaobaoWirelessAmpRelatonSinglechatUpdateRequest;
import com.taobao.message.datasdk.facade.service.IRelationService;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.network.ConnectionAdapterManager;
import com.taobao.message.kit.network.IResultListener;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RelationPlatFormServiceImpl implements IRelationPlatformService {
    /**
     * Identity used for the network request and the data-service lookup.
     */
    private String mIdentity;
    /**
     * Passed to each request's constructor and to the data-service lookup.
     */
    private String mIdentityType;

    public RelationPlatFormServiceImpl(String identity, String identityType) {
        this.mIdentity = identity;
        this.mIdentityType = identityType;
    }

    @Override
    public void createRelation(RelationParam param, Map<String, Object> ext, final DataCallback<Result<Relation>> dataCallback) {
        // param and param.getTarget() are dereferenced before any request is sent, so both must be
        // non-null.
        MtopComTaobaoWirelessAmpRelatonSinglechatCreateRequest request = new MtopComTaobaoWirelessAmpRelatonSinglechatCreateRequest(mIdentityType);
        request.setBizType(param.getBizType());
        request.setTargetAccountId(param.getTarget().getTargetId());
        request.setTargetAccountType(param.getTarget().getTargetType());
        // The remark name is applied only when ext holds a String under "targetRemarkName"; a
        // value of any other type is ignored.
        if (ext != null && ext.get("targetRemarkName") instanceof String) {
            request.setTargetRemarkName((String) ext.get("targetRemarkName"));
        }
        // The request is asynchronous, and every outcome, success or error, is delivered from
        // onResult.
        ConnectionAdapterManager.instance().getConnection(1)
                .asyncRequest(mIdentity, request.toRequestMap(), new IResultListener() {
                    @Override
                    public void onResult(int resultCode, Map<String, Object> response) {
                        if (200 == resultCode && response != null
                                && !response.isEmpty()) {

                            // "responseData" is expected to be a JSON string holding the relation
                            // fields read by parseRelation.
                            String dataJson = (String) response.get("responseData");
                            if (!TextUtils.isEmpty(dataJson)) {
                                Log.e("hj", "datajson " + dataJson);
                                // If parsing fails, the callback gets onError with the code, for
                                // example "200", even though the request succeeded.
                                Relation relation = parseRelation(dataJson);
                                if (relation == null) {
                                    if (dataCallback != null) {
                                        dataCallback.onError("" + resultCode, "", null);
                                    }
                                    return;
                                }
                                // The local write passes null for the remaining arguments, so its
                                // outcome does not affect what the caller is told.
                                IRelationService relationService = MsgSdkAPI.getInstance().getDataService(IRelationService.class, mIdentity, mIdentityType);
                                if (relationService != null) {
                                    List<Relation> relationList = new ArrayList<>();
                                    relationList.add(relation);
                                    relationService.addRelations(relationList, null, null);
                                }
                                // The dataCallback null checks make the callback optional; success
                                // is reported as onData followed by onComplete.
                                if (dataCallback != null) {
                                    dataCallback.onData(Result.obtain(relation));
                                    dataCallback.onComplete();
                                }

                                return;
                            }
                        }
                        // Reached for a non-200 code, a null or empty response, or an empty
                        // "responseData"; for example, a code of 404 gives error code "404" with
                        // an empty message.
                        if (dataCallback != null) {
                            dataCallback.onError("" + resultCode, "", null);
                        }
                    }
                });
    }

    @Override
    public void updateRelation(RelationParam param, Map<String, Object> ext, final DataCallback<Result<Boolean>> dataCallback) {
        // Builds the same fields as createRelation, plus the black-list flag.
        MtopComTaobaoWirelessAmpRelatonSinglechatUpdateRequest request = new MtopComTaobaoWirelessAmpRelatonSinglechatUpdateRequest(mIdentityType);
        request.setBizType(param.getBizType());
        request.setTargetAccountId(param.getTarget().getTargetId());
        request.setTargetAccountType(param.getTarget().getTargetType());
        if (ext != null && ext.get("targetRemarkName") instanceof String) {
            request.setTargetRemarkName((String) ext.get("targetRemarkName"));
        }
        // "isBlack" is applied only when it is a Boolean; a value of any other type is ignored.
        if (ext != null && ext.get("isBlack") instanceof Boolean) {
            request.setBlack((Boolean) ext.get("isBlack"));
        }
        ConnectionAdapterManager.instance().getConnection(1)
                .asyncRequest(mIdentity, request.toRequestMap(), new IResultListener() {
                    @Override
                    public void onResult(int resultCode, Map<String, Object> response) {

                        if (200 == resultCode && response != null
                                && !response.isEmpty()) {

                            String dataJson = (String) response.get("responseData");
                            if (!TextUtils.isEmpty(dataJson)) {
                                Log.e("hj", "datajson " + dataJson);
                                Relation relation = parseRelation(dataJson);
                                if (relation == null) {
                                    if (dataCallback != null) {
                                        dataCallback.onError("" + resultCode, "", null);
                                    }
                                    return;
                                }
                                IRelationService relationService = MsgSdkAPI.getInstance().getDataService(IRelationService.class, mIdentity, mIdentityType);
                                if (relationService != null) {
                                    // Builds a new RelationParam from the parsed relation's target
                                    // and bizType only, with null as the third argument, and
                                    // passes it to updateRelations with an empty map.
                                    Target target = relation.relationParam.getTarget();
                                    RelationParam paramRelation = new RelationParam(target, relation.relationParam.getBizType(), null);
                                    List<RelationParam> relationParams = new ArrayList<>();
                                    relationParams.add(paramRelation);
                                    relationService.updateRelations(relationParams, new HashMap<String, Object>(), null);
                                }
                                if (dataCallback != null) {
                                    // Reports true once the response parses into a Relation,
                                    // whatever the parsed fields contain.
                                    dataCallback.onData(Result.obtain(true));
                                    dataCallback.onComplete();

                                }
                                return;
                            }
                        }

                        // Same error path as createRelation: the result code becomes the error
                        // code.
                        if (dataCallback != null) {
                            dataCallback.onError("" + resultCode, "", null);
                        }
                    }
                });
    }

    /**
     * Returns null for empty input or invalid JSON; the parse error is printed.
     */
    private Relation parseRelation(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // optString returns an empty string for missing keys, so the Relation is still built when
        // fields are absent.
        String targetId = jsonObject.optString("targetAccountId");
        String features = jsonObject.optString("features");
        RelationParam param = new RelationParam();

        // The Target is built from the response's account type and id, not from the request's
        // RelationParam.
        Target target = Target.obtain(jsonObject.optString("targetAccountType"), targetId);
        param.target = target;
        param.bizType = jsonObject.optString("bizType");
        param.relationType = jsonObject.optString("relationType");

        // gmtModified falls back to the current timestamp when absent, and the next timestamp is
        // always the current time. A non-empty "features" string is parsed with fastjson into a
        // HashMap, otherwise the map is empty; for example, features "{\"k\":1}" gives a map with
        // k set to 1.
        return new Relation(param, null, null, null, 0l, jsonObject.optLong("gmtModified", ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp()), ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp(), !TextUtils.isEmpty(features) ? (HashMap<String, Object>) JSON.parseObject(features, HashMap.class) : new HashMap<String, Object>());
    }
}
