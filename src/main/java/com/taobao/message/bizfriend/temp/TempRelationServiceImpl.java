/*
 * Implements the temporary-relation operations by delegating to a relation platform service built
 * from the two constructor arguments. Both methods check their input and wrap the target and
 * business type in a RelationParam. They pass the remark name and any extra flags through an ext
 * map. They adapt the platform's Result-wrapped callback to the caller's plain callback by
 * unwrapping the data and forwarding completion and errors.
 */
package com.taobao.message.bizfriend.temp;

import com.taobao.message.bizfriend.relation.IRelationPlatformService;
import com.taobao.message.bizfriend.relation.RelationPlatFormServiceImpl;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 临时关系链接口实现
 */
public class TempRelationServiceImpl implements ITempRelationRemoteService {


    /**
     * Created once in the constructor and shared by both operations.
     */
    private IRelationPlatformService mIRelationPlatformService;

    public TempRelationServiceImpl(String appKay, String accessToken) {
        mIRelationPlatformService = new RelationPlatFormServiceImpl(appKay,accessToken);
    }

    @Override
    public void createRelation(Target target,
                               String bizType,
                               String targetRemarkName,
                               final DataCallback<Relation> callback) {
        // All three arguments are required. Debug builds throw; other builds return without ever
        // calling the callback.
        if(target == null || TextUtils.isEmpty(bizType) || TextUtils.isEmpty(targetRemarkName)){
            if(Env.isDebug()){
                throw new RuntimeException(" TempRelationServiceImpl createRelation params is error");
            }
            return ;
        }
        // The third RelationParam argument is left null; the remark name travels in extMaps
        // instead.
        RelationParam localSessionRelationParam = new RelationParam(target,bizType,null);
        Map<String,Object> extMaps = new HashMap<>();
        extMaps.put("targetRemarkName",targetRemarkName);
        mIRelationPlatformService.createRelation(localSessionRelationParam, extMaps, new DataCallback<Result<Relation>>() {
            @Override
            public void onData(Result<Relation> data) {
                // A null Result is dropped, so the caller's onData is not called for it. A
                // non-null one is unwrapped with getData.
                if(data== null){
                    return;
                }
                // callback may be null, and every forward checks it, so a caller can skip the
                // result entirely.
                if(callback != null){
                    callback.onData(data.getData());
                }
            }

            @Override
            public void onComplete() {
                if(callback != null){
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
                if(callback != null){
                    callback.onError(errorCode,errorMsg,postData) ;
                }
            }
        });
    }


    @Override
    public void addBlack(Target target, String bizType, String targetRemarkName, final DataCallback<Boolean> callback) {
        // Same required-argument rule as createRelation: debug builds throw, and other builds
        // return without calling the callback.
        if(target == null || TextUtils.isEmpty(bizType) || TextUtils.isEmpty(targetRemarkName)){
            if(Env.isDebug()){
                throw new RuntimeException(" TempRelationServiceImpl addBlack params is error");
            }
            return ;
        }
        RelationParam localSessionRelationParam = new RelationParam(target,bizType,null);
        Map<String,Object> extMaps = new HashMap<>();
        extMaps.put("targetRemarkName",targetRemarkName);
        // Goes through updateRelation rather than createRelation, with isBlack set to true in the
        // ext map alongside the remark name.
        extMaps.put("isBlack",true);

        mIRelationPlatformService.updateRelation(localSessionRelationParam, extMaps, new DataCallback<Result<Boolean>>() {
            @Override
            public void onData(Result<Boolean> data) {
                // As in createRelation, a null Result is dropped and a non-null one is unwrapped
                // to its Boolean.
                if(data== null){
                    return;
                }
                if(callback != null){
                    callback.onData(data.getData());
                }
            }

            @Override
            public void onComplete() {
                if(callback != null){
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
                if(callback != null){
                    callback.onError(errorCode,errorMsg,postData) ;
                }
            }
        }) ;
    }


}
