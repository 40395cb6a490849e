/*
 * Follows and unfollows accounts by sending add-follow and remove-follow requests built from the
 * same updateMap keys. After a successful follow with a non-empty result map, createRelation
 * converts that map with RelationImbaConverter. It stores the result through the IRelationService
 * found for this adapter's identifier and identity type. deleteRelation reports success without
 * touching local relations. Outcomes arrive as onData followed by onComplete, or as onError with
 * the account id as both message and data.
 */
package com.taobao.message.datasdk.ext.relation.apprelation.adapter.impl;

import com.taobao.message.datasdk.ext.relation.Relation;
import com.taobao.message.datasdk.ext.relation.RelationBaseAdapterImpl;
import com.taobao.message.datasdk.ext.relation.apprelation.adapter.converter.RelationImbaConverter;
import com.taobao.message.datasdk.facade.service.IRelationService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;
import com.taobao.relationship.mtop.FollowBusinessCallBack;
import com.taobao.relationship.mtop.FollowReqContext;
import com.taobao.relationship.mtop.addfollow.AddFollowBusinessV3;
import com.taobao.relationship.mtop.removefollow.RemoveFollowBusinessV3;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RelationImbaAdapterImpl extends RelationBaseAdapterImpl {


    private static final String TAG = "RelationImbaAdapterImpl";

    public RelationImbaAdapterImpl(String code, String type) {
        super(code, type);
        // Both constructors set the inherited syncDataSourceType to the same value, whichever one
        // built the instance.
        syncDataSourceType = "imba_relation";
    }

    public RelationImbaAdapterImpl(Target target, String code, String type) {
        super(target, code, type);
        syncDataSourceType = "imba_relation";
    }

    @Override
    public void createRelation(RelationParam relationParam, final Map<String, Object> updateMap, final DataCallback<Result<Boolean>> callback) {
        // A null relationParam only logs and returns, so the callback is never called, unlike
        // deleteRelation, which reports onError.
        if (relationParam == null) {
            MessageLog.e(TAG, "targetId or extMap invalidate");
            return;
        }
        FollowReqContext followReqContext = new FollowReqContext();
        // The userId entry becomes the request's pubAccountId.
        followReqContext.pubAccountId = ValueUtil.getLong(updateMap, "userId");
        // originBiz and originPage are copied only when present, leaving the request's own values
        // otherwise.
        if (updateMap.get("originBiz") != null) {
            followReqContext.originBiz = (String) updateMap.get("originBiz");
        }
        // The target type must be a decimal integer; otherwise parseInt throws before any request
        // is sent.
        followReqContext.accountType = Integer.parseInt(relationParam.getTarget().getTargetType());
        if(updateMap.get("originPage") != null){
            followReqContext.originPage = (String) updateMap.get("originPage");
        }
        // The type and option entries must be present Integers; a missing entry throws
        // NullPointerException on unboxing and another type throws ClassCastException.
        followReqContext.type = (int) updateMap.get("type");
        followReqContext.option = (int) updateMap.get("option");
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "createRelation followReqContext \n" + followReqContext.toString());
        }
        new AddFollowBusinessV3(new FollowBusinessCallBack() {
            @Override
            public void onBusSuccess(String action, long accountId, long accountType, HashMap<String, Object> map) {
                try {
                    // With a null or empty result map, success is reported without storing a local
                    // relation.
                    if (map == null || map.isEmpty()) {
                        callback.onData(Result.obtain(true));
                        callback.onComplete();
                        return;
                    }
                    // Adds the keys the converter reads, originBiz for the remark name and
                    // targetId for the target, to the follow result map.
                    map.put("originBiz", updateMap.get("originBiz"));
                    map.put("targetId", String.valueOf(accountId));
                    map.put("accountType", String.valueOf(accountType));
                    // onData fires before the local write; if conversion or storing throws, the
                    // catch only prints the stack trace and onComplete is not called.
                    callback.onData(Result.obtain(true));
                    // Convert the follow result and store it as a local relation
                    Relation relation = RelationImbaConverter.ImbaDataToRelation(map);
                    relation.setBizType(ValueUtil.getString(updateMap, "bizType"));
                    // The stored relation uses target type "-1" with the followed account id and
                    // the converter's relation type "2000".
                    relation.setTargetAccountType("-1");
                    com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam relationParam= new com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam();
                    relationParam.target = Target.obtain("-1",relation.getTargetId());
                    relationParam.bizType = ValueUtil.getString(updateMap, "bizType");
                    relationParam.relationType = relation.getRelationType();
                    // Carries the remark name taken from originBiz, the converter's timestamps and
                    // the extInfo holding followExtra.
                    com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation messageSdkRelation
                            = new com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation(relationParam,relation.getTargetRemarkName(),
                            relation.getSpells(),
                            null,0L,
                            relation.getModifyTime(),relation.getCreateTime(),relation.getExtInfo());
                    // The two trailing arguments are null, and onComplete is called right after
                    // without waiting on this write.
                    GlobalContainer.getInstance().get(IRelationService.class, mIdentifier, mIdentityType)
                            .addRelations(Arrays.asList(messageSdkRelation), null, null);
                    callback.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBusFail(String errorType, long accountId, long accountType, HashMap<String, Object> map) {
                // The account id is passed as both the message and the data.
                callback.onError(errorType, accountId + "", accountId + "");
            }
        }).execute(followReqContext);
    }

    @Override
    public void acceptFriend(RelationParam relationParam, Map<String, Object> map, DataCallback<Result<String>> callback) {

    }

    @Override
    public void addBlack(RelationParam relationParam, Map<String, Object> map, DataCallback<Result<Boolean>> callback) {

    }

    @Override
    public void updateRelation(RelationParam relationParam, Map<String, Object> map, DataCallback<Result<Boolean>> callback) {

    }

    @Override
    public void deleteRelation(RelationParam relationParam, final Map<String, Object> updateMap, final DataCallback<Result<Boolean>> callback) {
        // Unlike createRelation, a null relationParam is reported to the callback as error type
        // "-1".
        if (relationParam == null) {
            MessageLog.e(TAG, "targetId or extMap invalidate");
            callback.onError("-1", "targetId or extMap invalidate", null);
            return;
        }
        relationParam.getTarget().getTargetId();
        FollowReqContext followReqContext = new FollowReqContext();
        followReqContext.pubAccountId = ValueUtil.getLong(updateMap, "userId");
        if (updateMap.get("originBiz") != null) {
            followReqContext.originBiz = (String) updateMap.get("originBiz");
        }
        followReqContext.accountType = Integer.parseInt(relationParam.getTarget().getTargetType());
        if(updateMap.get("originPage") != null){
            followReqContext.originPage = (String) updateMap.get("originPage");
        }
        followReqContext.type = (int) updateMap.get("type");
        followReqContext.option = (int) updateMap.get("option");
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, " deleteRelations followReqContext \n" + followReqContext.toString());
        }
        new RemoveFollowBusinessV3(new FollowBusinessCallBack() {
            @Override
            public void onBusSuccess(String action, long accountId, long accountType, HashMap<String, Object> map) {
                try {
                    // Success is reported whether or not the result map has content; no local
                    // relation is removed.
                    if (map == null || map.isEmpty()) {
                        callback.onData(Result.obtain(true));
                        callback.onComplete();
                        return;
                    }
                    map.put("originBiz", updateMap.get("originBiz"));
                    map.put("targetId", String.valueOf(accountId));
                    map.put("accountType", String.valueOf(accountType));
                    callback.onData(Result.obtain(true));
                    callback.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception while reporting success is turned into onError, using the
                    // request action as the error type.
                    callback.onError(action, accountId + "", accountId + "");
                }

            }

            @Override
            public void onBusFail(String errorType, long accountId, long accountType, HashMap<String, Object> map) {
                callback.onError(errorType, accountId + "", accountId + "");
            }
        }).execute(followReqContext);
    }
}
