/*
 * Performs friend-relation operations for one identity by combining two back ends: a
 * RelationIMAdapterImpl that creates, deletes, updates and accepts relations, and an
 * IRelationService from the message SDK that lists relations and receives local copies of
 * successful deletes and remark-name updates. The service is looked up once in the constructor. If
 * the SDK has no data service for the identity, it stays null, and the listing and querying
 * methods return without ever calling their callback. Adapter results arrive wrapped in Result and
 * are unwrapped before they reach the caller's callback.
 */
package com.taobao.message.chat.compat.data;

import com.taobao.message.datasdk.ext.relation.RelationCursor;
import com.taobao.message.datasdk.ext.relation.RelationIMAdapterImpl;
import com.taobao.message.datasdk.facade.service.IRelationService;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.launcher.utils.RelationUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaoFriendServiceImpl implements ITaoFriendService{

    private String mIdentity;
    private String mIdentityType;

    private RelationIMAdapterImpl mTaoFriendAdapter;
    private IRelationService relationService;

    public TaoFriendServiceImpl(String mIdentity){
        this.mIdentity = mIdentity;
        // The identity type is the same fixed value for every instance, and both the adapter and
        // the service lookup are keyed by it.
        mIdentityType = "im_cc";
        mTaoFriendAdapter = new RelationIMAdapterImpl(mIdentity,mIdentityType);
        // The facade is checked first so that IRelationService is only requested when the SDK
        // holds services for this identity; otherwise relationService stays null and every later
        // use of it is skipped.
        if(MsgSdkAPI.getInstance().getDataService(mIdentity,mIdentityType) != null) {
            relationService = MsgSdkAPI.getInstance().getDataService(IRelationService.class, mIdentity,mIdentityType);
        }else{
            MessageLog.e("TaoFriendServiceImpl","IDataSDKServiceFacade is null " + mIdentity + " ");
        }
    }

    /**
     * List all Relations
     */
    @Override
    public void listAllRelation(DataCallback<List<Relation>> callback) {
        // Without a relation service the callback gets no data, no error and no completion, so a
        // caller waiting on it gets no answer.
        if(null == relationService){
            return;
        }
        relationService.listAllRelationsByBusinessDomain(Arrays.asList("tao_friends"), null, callback);
    }

    @Override
    public void listRelation(int pageSize, int currentPage, DataCallback<List<Relation>> callback) {
        // Negative values fall back to defaults, while zero is kept as given; for example
        // listRelation(-5, -1, cb) builds a cursor with page size 100 on page 1.
        if(pageSize < 0){
            pageSize = 100;
        }
        if(currentPage < 0){
            currentPage = 1;
        }
        RelationCursor cursor = new RelationCursor();
        cursor.setCurrentPage(currentPage);
        cursor.setPageSize(pageSize);
        cursor.setBizTypeList(getBizTypeList());
    }

    @Override
    public void queryRelations(List<Target> targets, FetchStrategy strategy, DataCallback<List<Relation>> callback) {
        if(relationService == null){
            return;
        }
        // Builds one RelationParam per target, each with biz type "10001"; the request always uses
        // REMOTE_WHILE_INVALID_LOCAL as its fetch strategy.
        final List<RelationParam> params = new ArrayList<>();
        for (Target target : targets){
            RelationParam relationParam = new RelationParam(target, "10001", null);
            params.add(relationParam);
        }
        relationService.listRelationsByRelationParams(params, null, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, callback);
    }

    /**
     * create Relation
     */
    @Override
    public void createRelation(Target target, String contactName, String requestRemark, final DataCallback<Boolean> callback) {
        // All four inputs are required. Invalid input throws in debug builds, but in release
        // builds the method returns silently and the callback is never called.
        if(target == null || TextUtils.isEmpty(target.getTargetId()) || TextUtils.isEmpty(contactName) || TextUtils.isEmpty(requestRemark)){
            if(Env.isDebug()) {
                throw new RuntimeException("TaoFriendServiceImpl createRelation params is error");
            }
            return;
        }
        // No biz type is given here, whereas delete and remark updates pass "10001".
        RelationParam relationParam = new RelationParam(target,null, null);
        Map<String, Object> updateMap = new HashMap<>();
        updateMap.put("contactName", contactName);
        updateMap.put("requestRemark", requestRemark);
        mTaoFriendAdapter.createRelation(relationParam, updateMap, new DataCallback<Result<Boolean>>() {
            @Override
            public void onData(Result<Boolean> data) {
                // A null result is dropped and the callback gets no data; completion still reaches
                // it through onComplete below.
                if(null == data){
                    return;
                }
                if(callback != null){
                    callback.onData(data.getData());
                }
            }

            @Override
            public void onError(String error, String errorCode, Object extraInfo) {
                if(callback != null){
                    callback.onError(error,errorCode,extraInfo);
                }
            }

            @Override
            public void onComplete() {
                if(callback != null){
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void deleteRelation(Target target, final DataCallback<Boolean> callback) {
        if(target == null || TextUtils.isEmpty(target.getTargetId())){
            if(Env.isDebug()) {
                throw new RuntimeException("TaoFriendServiceImpl deleteRelation params is error");
            }
            return;
        }
        // The biz type is set so the same parameter can later be used to remove the matching local
        // relation.
        final RelationParam relationParam = new RelationParam(target,"10001", null);
        HashMap<String, Object> updateMap = new HashMap<>();
        mTaoFriendAdapter.deleteRelation(relationParam, updateMap, new DataCallback<Result<Boolean>>() {
            @Override
            public void onData(Result<Boolean> data) {
                // Only a result that is exactly Boolean.TRUE counts as success; anything else
                // is passed to the callback as is (false for a null result) and completed.
                if(data == null || data.getData() != Boolean.TRUE){
                    if(callback != null){
                        callback.onData(data == null ? Boolean.FALSE : data.getData());
                        callback.onComplete();
                    }
                    return;
                }
                // The local delete only runs after the adapter has confirmed success. It uses a
                // new Target with the same type and id plus the same biz type. Its outcome is not
                // awaited (null callback), so the result the caller gets reflects only the adapter
                // call.
                if(null != relationService){
                    RelationParam relationParamIncludeBizType = new RelationParam(Target.obtain(relationParam.getTarget().getTargetType(), relationParam.getTarget().getTargetId()), relationParam.getBizType(), null);
                    relationService.deleteRelationsByParams(Arrays.asList(relationParamIncludeBizType), null, null);
                }
                if(callback != null){
                    callback.onData(data.getData());
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String error, String errorCode, Object extraInfo) {
                if(callback != null){
                    callback.onError(error,errorCode,extraInfo);
                }
            }

            // The caller's completion is already signalled from onData, so nothing is forwarded
            // here.
            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void updateRemarkName(Target target, final String updateName, final DataCallback<Boolean> callback) {
        if(target == null || TextUtils.isEmpty(target.getTargetId())){
            if(Env.isDebug()) {
                throw new RuntimeException("TaoFriendServiceImpl updateRemarkName params is error");
            }
            return;
        }
        final RelationParam relationParam = new RelationParam(target, "10001", null);
        // One map is reused: it first carries "nick" to the adapter, then in onData it is cleared
        // and refilled with "targetRemarkName" for the local service update, so the "nick" key is
        // not sent to the service.
        final HashMap updateMap = new HashMap();
        updateMap.put("nick", updateName);
        mTaoFriendAdapter.updateRelation(relationParam, updateMap, new DataCallback<Result<Boolean>>() {
            @Override
            public void onData(Result<Boolean> data) {
                // Unlike deleteRelation, the local update runs for any result the adapter
                // delivers, not only for a TRUE result.
                if(relationService != null ){
                    updateMap.clear();
                    updateMap.put("targetRemarkName", updateName);
                    relationService.updateRelations(Arrays.asList(relationParam), updateMap, null);
                }
                if(callback != null) {
                    callback.onData(data.getData());
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String error, String errorCode, Object extraInfo) {
                if(callback != null){
                    callback.onError(error,errorCode,extraInfo);
                }
            }

            // Completion is signalled from onData instead, so nothing is forwarded here.
            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void acceptFriend(Target target, String channel, String operation, String feedId, final DataCallback<String> callback) {
        if(target == null || TextUtils.isEmpty(target.getTargetId())){
            if(Env.isDebug()) {
                throw new RuntimeException("TaoFriendServiceImpl acceptFriend  params is error");
            }
            return;
        }
        RelationParam relationParam = new RelationParam(target,null, null);
        Map<String, Object> updateMap = new HashMap<>();
        // All three entries are added even when their values are null or empty; only the target is
        // validated.
        updateMap.put("channel", channel);
        updateMap.put("operation", operation);
        updateMap.put("feedId", feedId);

        mTaoFriendAdapter.acceptFriend(relationParam, updateMap, new DataCallback<Result<String>>() {
            @Override
            public void onData(Result<String> data) {
                if(null == data){
                    return;
                }
                if(callback != null){
                    callback.onData(data.getData());
                }
            }

            @Override
            public void onError(String error, String errorCode, Object extraInfo) {
                if(callback != null){
                    callback.onError(error,errorCode,extraInfo);
                }
            }

            @Override
            public void onComplete() {
                if(callback != null){
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Returns the biz types configured for "tao_friend". A null list falls back to "10001" and
     * "10002", while an empty list is returned unchanged.
     */
    private List<String> getBizTypeList(){
        List<String> bizTypeList =  RelationUtil.getBizTypeList("tao_friend");
        if(null == bizTypeList){
            bizTypeList = new ArrayList<>();
            bizTypeList.add("10001");
            bizTypeList.add("10002");
        }
        return bizTypeList;
    }
}
