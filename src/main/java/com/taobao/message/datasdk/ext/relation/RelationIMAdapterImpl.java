/*
 * Relation adapter that performs each operation as a network request. It copies the RelationParam
 * target and entries of the parameters map into a request object and sends that object's request
 * map, with mIdentifier, through connection 1 of ConnectionAdapterManager. The callback hears the
 * outcome when the result listener fires. Every operation treats result code 200 with a non-empty
 * result map as success and calls onData then onComplete; any other outcome calls onError with the
 * code as text.
 */
package com.taobao.message.datasdk.ext.relation;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.relation.network.accept.AcceptFriendRequest;
import com.taobao.message.datasdk.ext.relation.network.black.AddBlackRequest;
import com.taobao.message.datasdk.ext.relation.network.add.AddFriendRequest;
import com.taobao.message.datasdk.ext.relation.network.delete.DeleteFriendRequest;
import com.taobao.message.datasdk.ext.relation.network.update.UpdateFriendNameRequest;
import com.taobao.message.kit.network.ConnectionAdapterManager;
import com.taobao.message.kit.network.IResultListener;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.Map;

public class RelationIMAdapterImpl extends RelationBaseAdapterImpl  {

    /**
     * Leaves the self target and config null; only the identifier and type are set.
     */
    public RelationIMAdapterImpl(String identifier, String identityType) {
        super(identifier, identityType);
    }

    public RelationIMAdapterImpl(Target target, String identifier, String identityType, IRelationOrangeConfig relationOrangeConfig) {
        super(target, identifier, identityType, relationOrangeConfig);
    }


    @Override
    public void createRelation(RelationParam relationParam, Map<String, Object> parameters, final DataCallback<Result<Boolean>> callback) {
        // A null param returns without calling the callback at all, so a caller waiting on the
        // callback gets no result. The same holds in every operation below.
        if (relationParam == null) {
            return;
        }

        AddFriendRequest addFriendRequest = new AddFriendRequest();
        // The target id goes through encodeNumber, so a digit-only id is sent masked while any
        // other id is sent as it is. flagType is always 0.
        addFriendRequest.flagType = 0;
        addFriendRequest.friendFlag = FriendsUtils.encodeNumber(relationParam.getTarget().getTargetId());
        // parameters must be non-null. A missing contactName or requestRemark leaves that field
        // null, but a non-String value throws ClassCastException before anything is sent.
        addFriendRequest.contactName = (String) parameters.get("contactName");
        addFriendRequest.requestRemark = (String) parameters.get("requestRemark");
        ConnectionAdapterManager.instance().getConnection(1)
            .asyncRequest(mIdentifier, addFriendRequest.toRequestMap(), new IResultListener(){

            @Override public void onResult(int resultCode, Map<String, Object> resultInfo) {
                if(200 == resultCode && resultInfo != null && !resultInfo.isEmpty()){
                    // The try also covers the callback calls, so an exception from onData or
                    // onComplete is reported again through onError with the fixed message error.
                    // The success value is always true, and the content of resultInfo is only
                    // checked for being non-empty.
                    try {
                        Boolean relation =  true;
                        callback.onData(Result.obtain(relation));
                        callback.onComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(null,null,"error");
                    }

                }else{
                    // For example, code 500 gives onError("500", "resultCode=500", "resultInfo
                    // error"). A 200 with a null or empty map also lands here, with "200" as the
                    // code.
                    callback.onError(resultCode+"","resultCode="+resultCode,"resultInfo error");
                }
            }
        });
    }

    @Override
    public void deleteRelation(RelationParam relationParam, Map<String, Object> parameters, final DataCallback<Result<Boolean>> callback) {
        if (relationParam == null) {
            return;
        }

        DeleteFriendRequest deleteFriendRequest = new DeleteFriendRequest();
        // Unlike createRelation, the id is not masked and must parse as a long. A non-numeric or
        // overflowing id throws NumberFormatException here, before any request is sent and without
        // calling the callback.
        deleteFriendRequest.friendUserId = Long.valueOf(relationParam.getTarget().getTargetId());
        ConnectionAdapterManager.instance().getConnection(1)
            .asyncRequest(mIdentifier, deleteFriendRequest.toRequestMap(), new IResultListener(){
                @Override public void onResult(int resultCode, Map<String, Object> resultInfo) {
                    if(200 == resultCode && resultInfo != null && !resultInfo.isEmpty()){
                        try {
                            Boolean relation =  true;
                            callback.onData(Result.obtain(relation));
                            callback.onComplete();
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(null,null,"error");
                        }

                    }else{
                        callback.onError(resultCode+"","resultCode="+resultCode,"resultInfo error");
                    }
                }
            });
    }

    @Override
    public void updateRelation(RelationParam relationParam, Map<String, Object> parameters, final DataCallback<Result<Boolean>> callback) {
        if (relationParam == null) {
            return;
        }
        UpdateFriendNameRequest request = new UpdateFriendNameRequest();
        request.friendUserId = Long.valueOf(relationParam.getTarget().getTargetId());
        // The new remark name comes from the nick entry; if that entry is absent, remarkName is
        // left null.
        request.remarkName = (String) parameters.get("nick");
        ConnectionAdapterManager.instance().getConnection(1)
            .asyncRequest(mIdentifier,request.toRequestMap(),new IResultListener() {
            @Override
            public void onResult(int resultCode, Map<String, Object> resultInfo) {
                // As in createRelation, success needs both code 200 and a non-empty result map;
                // otherwise onError gets the code as its first argument.
                if(200 == resultCode && resultInfo != null && !resultInfo.isEmpty()){
                    try {
                        Boolean relation =  true;
                        callback.onData(Result.obtain(relation));
                        callback.onComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Here and in addBlack the exception text is passed as the message, while
                        // the other operations pass the fixed string error.
                        callback.onError(null,null,e.toString());
                    }

                }else{
                    callback.onError(resultCode+"","resultCode="+resultCode,"resultInfo error");
                }
            }
        });
    }

    @Override
    public void acceptFriend(RelationParam relationParam, Map<String, Object> parameters, final DataCallback<Result<String>> callback) {
        if (relationParam == null) {
            return;
        }
        AcceptFriendRequest request = new AcceptFriendRequest();
        request.shareUserId = Long.valueOf(relationParam.getTarget().getTargetId());
        // channel arrives as a String and is parsed to a long. A missing entry, a null or a
        // non-numeric value throws NumberFormatException before the request is sent.
        request.channel = Long.valueOf((String) parameters.get("channel"));
        request.operation = (String) parameters.get("operation");
        request.feedId = (String) parameters.get("feedId");
        ConnectionAdapterManager.instance().getConnection(1)
            .asyncRequest(mIdentifier,request.toRequestMap(),new IResultListener() {
            @Override
            public void onResult(int resultCode, Map<String, Object> resultInfo) {
                if(200 == resultCode && resultInfo != null && !resultInfo.isEmpty()){
                    try {
                        // The result is the responseData entry, which is null when that entry is
                        // absent. A non-String value throws ClassCastException, which the catch
                        // turns into onError.
                        String relation = (String)resultInfo.get("responseData");
                        callback.onData(Result.obtain(relation));
                        callback.onComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(null,null,"error");
                    }

                }else{
                    callback.onError(resultCode+"","resultCode="+resultCode,"resultInfo error");
                }
            }
        });
    }

    @Override
    public void addBlack(final RelationParam relationParam, final Map<String, Object> updateMap, final DataCallback<Result<Boolean>> callback) {
        if (relationParam == null) {
            return;
        }
        AddBlackRequest request = new AddBlackRequest();
        request.targetUserId = Long.valueOf(relationParam.getTarget().getTargetId());
        // The double-brace form builds an anonymous JSONObject subclass whose initializer puts a
        // single isBlack entry. The ternary only turns the Boolean into a primitive, so a missing
        // isBlack throws NullPointerException on unboxing, before any request is sent.
        request.map = new JSONObject(){{
            put("isBlack",((Boolean) updateMap.get("isBlack"))? true : false);
        }};
        ConnectionAdapterManager.instance().getConnection(1)
            .asyncRequest(mIdentifier,request.toRequestMap(),new IResultListener() {
            @Override
            public void onResult(int resultCode, Map<String, Object> resultInfo) {
                // As in updateRelation, success needs both code 200 and a non-empty result map.
                if(200 == resultCode && resultInfo != null && !resultInfo.isEmpty()){
                    try {
                        Boolean relation =  true;
                        callback.onData(Result.obtain(relation));
                        callback.onComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(null,null,e.toString());
                    }

                }else{
                    callback.onError(resultCode+"","resultCode="+resultCode,"resultInfo error");
                }
            }
        });
    }
}
