/*
 * Issues the comment-related mtop requests and routes their results back to callers. Each public
 * method builds a request object, has RemoteBusinessManager wrap it and assign an id, registers
 * this object as the listener, starts it with an action code as the request type, and returns the
 * id. The three listener methods forward success or failure to RemoteBusinessManager, which finds
 * the caller's callback through the context object.
 */
package com.taobao.live4anchor.push.message.reply.request;

import com.taobao.live4anchor.push.message.reply.RemoteBusinessManager;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 评论相关mtop请求的实现
 */

public class SocialCommentServiceImpl implements ISocialCommentService, IRemoteBaseListener {

    private RemoteBusinessManager mService = new RemoteBusinessManager();

    @Override
    public int preCheck(String namespace, long targetId, ReplyRequestCallback callback) {
        PreCheckRequest request = new PreCheckRequest();
        request.setTargetId(targetId);
        request.setNamespace(namespace);
        request.setTargetType("post");

        // The callback is attached to the request context here; the returned business is then used
        // to start the call.
        RemoteBusiness business = createRemoteBusiness(request, callback, null).registeListener(this);
        business.useWua();

        business.startRequest(CommentAction.QUERY_PRECHECK.getIntCode(), BaseOutDo.class);
        return getBusinessId(business);
    }

    public int reddot(String userNumbId, ReplyRequestCallback callback) {
        ReddotRequest request = new ReddotRequest();
        request.setUserId(userNumbId);


        RemoteBusiness business = createRemoteBusiness(request, callback, null).registeListener(this);
        // Overrides the POST method that RemoteBusinessManager sets by default.
        business.mtopProp.method = MethodEnum.GET;

        business.startRequest(ISocialCommentService.CommentAction.QUERY_REDDOT.getIntCode(), BaseOutDo.class);
        return getBusinessId(business);
    }

    @Override
    public int createFansBaseWhite(ReplyRequestCallback callback) {
        CreateFansBaseRequest request = new CreateFansBaseRequest();

        RemoteBusiness business = createRemoteBusiness(request, callback, null).registeListener(this);
        business.mtopProp.method = MethodEnum.GET;

        // This request also uses the red-dot action code (11), so its success goes through the
        // same branch as red-dot results.
        business.startRequest(ISocialCommentService.CommentAction.QUERY_REDDOT.getIntCode(), BaseOutDo.class);
        return getBusinessId(business);
    }

    @Override
    public void onSystemError(int code, MtopResponse mtopResponse, Object objsect) {
        // Both failure paths read the return code and message from mtopResponse and pass them to
        // the callback as its code and info.
        notifyListener(objsect, false, mtopResponse, null, mtopResponse.getRetCode(), mtopResponse.getRetMsg());
    }

    @Override
    public void onSuccess(int code, MtopResponse mtopResponse, BaseOutDo dto, Object objsect) {
        // Only action codes 10 and 11 are forwarded; a success with any other code never reaches
        // the callback and leaves its map entry in place.
        if (code == CommentAction.QUERY_PRECHECK.getIntCode()) {
            notifyListener(objsect, true, mtopResponse, dto, null, null);
        } else if (code == CommentAction.QUERY_REDDOT.getIntCode()) {
            notifyListener(objsect, true, mtopResponse, dto, null, null);
        }
    }

    @Override
    public void onError(int code, MtopResponse mtopResponse, Object objsect) {
        notifyListener(objsect, false, mtopResponse, null, mtopResponse.getRetCode(), mtopResponse.getRetMsg());
    }

    //------------------------ 委托给RemoteBusinessManager处理--------------------------------
    private int getBusinessId(RemoteBusiness business) {
        // Returns the sequential id assigned at creation, or -1 when no reply context is attached.
        return mService.getRequestId(business);
    }

    private RemoteBusiness createRemoteBusiness(MtopRequest request, ReplyRequestCallback<?> callback, HashMap<String, String> headers) {
        return mService.createRemoteBusiness(request, callback, headers);
    }

    private <T> void notifyListener(Object ctx, boolean isSuccess, MtopResponse response, T data, String code, String info) {
        mService.notifyListener(ctx, isSuccess, response, data, code, info);
    }
}
