/*
 * Sends the like request for a media item through the shared Mtop client base, as a GET marked as
 * needing ecode and a login session. The body is parsed as MusicLikeResponse, and the
 * MusicLikeModel it carries is passed to the request listener. When the response has no body, the
 * listener is still called, with null.
 */
package com.taobao.taopai.business.music2.request.like;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.logging.Log;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MusicLikeBusiness extends AbsMtopRequestClient<MusicLikeParams, MusicLikeModel> {

    private static final String TAG = "DataService";

    @Override
    protected String getApiName() {
        return "mtop.gohigh.media.likeMedia";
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
        // The base setup runs first, so these two flags are added on top of whatever it
        // configures.
        super.setupMtopRequest(mtopRequest);
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        // The class passed here decides how the body is parsed; onSuccess casts baseOutDo back to
        // this same type.
        mRemoteBusiness.startRequest(MusicLikeResponse.class);
    }

    @Override
    public void onSuccess(int id, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
        // Cleared before any listener lookup, so the client can send again even when no listener
        // is left to notify.
        isRequesting = false;
        MusicLikeResponse result = null;
        if (baseOutDo != null) {
            result = (MusicLikeResponse) baseOutDo;
        }

        // Uses the listener from getListener if there is one, otherwise the one held in
        // mRequestListenerRef; with neither, the result is dropped.
        MtopRequestListener<MusicLikeModel> listener = getListener();
        if (listener == null) {
            listener = mRequestListenerRef.get();
        }
        if (listener == null) return;

        try {
            if (result != null) {
                listener.onSuccess(result.getData());
            } else {
                listener.onSuccess(null);
            }
        } catch (Throwable e) {
            // An exception thrown by the listener is logged under TAG and not passed back into the
            // network callback.
            Log.e(TAG, "Call onSuccess exception", e);
        }
    }
}
