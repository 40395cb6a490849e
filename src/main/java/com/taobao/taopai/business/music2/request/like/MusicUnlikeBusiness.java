/*
 * Sends the request that removes a like from a media item, using the same setup as the like
 * request: a GET marked as needing ecode and a login session. The body is parsed as
 * MusicLikeResponse, and its MusicLikeModel goes to the request listener, or null goes there when
 * no body came back. Only the API name differs from MusicLikeBusiness.
 */
package com.taobao.taopai.business.music2.request.like;

import android.util.Log;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MusicUnlikeBusiness extends AbsMtopRequestClient<MusicLikeParams, MusicLikeModel> {

    private static final String TAG = "DataService";

    @Override
    protected String getApiName() {
        return "mtop.gohigh.media.removelikeMedia";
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
        // The superclass configures the request first, and ecode and session are then switched on
        // for this call.
        super.setupMtopRequest(mtopRequest);
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        // The body is parsed as MusicLikeResponse, the same type as for a like, so callers handle
        // both results with one listener type.
        mRemoteBusiness.startRequest(MusicLikeResponse.class);
    }

    @Override
    public void onSuccess(int id, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
        // Reset first, so a new request can start even if no listener is found below.
        isRequesting = false;
        MusicLikeResponse result = null;
        if (baseOutDo != null) {
            result = (MusicLikeResponse) baseOutDo;
        }

        // Takes the listener from getListener if set, falling back to mRequestListenerRef; if both
        // are null, the response is ignored.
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
            // A listener failure is logged through android.util.Log under TAG rather than
            // rethrown.
            Log.e(TAG, "Call onSuccess exception", e);
        }
    }
}
