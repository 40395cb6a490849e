/*
 * Fetches the "guess you like" media list with a GET mtop call that sets the encode and session
 * flags, and hands the result to a listener. It overrides the hooks of AbsMtopRequestClient: API
 * name and version, request method, request flags, the send step, and the success callback that
 * unwraps MusicListLikeResponse into MusicListLikeModel.
 */
package com.taobao.taopai.business.music2.request.list;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.logging.Log;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 猜我喜欢的数据交互
 *
 */
public class MusicListLikeBusiness extends AbsMtopRequestClient<MusicListLikeParams, MusicListLikeModel> {
    private static final String TAG = "DataService";

    @Override
    protected String getApiName() {
        return "mtop.gohigh.media.queryMediaList";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.GET);
    }

    @Override
    protected void setupMtopRequest(MtopRequest mtopRequest) {
        super.setupMtopRequest(mtopRequest);
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        // Passing MusicListLikeResponse.class makes the response body parse into that type, which
        // is why onSuccess can cast baseOutDo to it.
        mRemoteBusiness.startRequest(MusicListLikeResponse.class);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
        // Cleared before any early return, so the client is marked idle even when no listener is
        // left to notify.
        isRequesting = false;

        MusicListLikeResponse listResponse = null;
        if (baseOutDo != null) {
            listResponse = (MusicListLikeResponse) baseOutDo;
        }

        // Prefers the listener from getListener and falls back to the one held in
        // mRequestListenerRef; if both are null the result is dropped.
        MtopRequestListener<MusicListLikeModel> mtopRequestListener = getListener();
        if (mtopRequestListener == null) {
            mtopRequestListener = mRequestListenerRef.get();
        }

        if (mtopRequestListener == null) {
            return;
        }

        // A throw from the listener is logged here rather than propagating back into the mtop
        // callback.
        try {
            if (listResponse != null) {
                mtopRequestListener.onSuccess(listResponse.getData());
            } else {
                // A missing body still counts as success and reaches the listener as
                // onSuccess(null).
                mtopRequestListener.onSuccess(null);
            }
        } catch (Throwable e) {
            Log.e(TAG, "Call onSuccess exception", e);
        }
    }
}
