/*
 * Requests an upload token through the mtop API named below, as a GET that needs a session but no
 * ecode, with 60-second connection and socket timeouts. The base client takes the API name,
 * version and settings from this class and then calls sendRequest. onSuccess unwraps
 * UploadTokenResponse.Result and passes it to a listener, taking the one set through setListener
 * first and the one in mRequestListenerRef second, and logs an error if neither exists.
 */
package com.taobao.taopai.business.request.share;

import android.util.Log;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.utils.TPLogUtils;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

public class UploadTokenBusiness extends AbsMtopRequestClient<UploadTokenRequestParams, UploadTokenResponse.Result> {
    @Override
    protected String getApiName() {
        return "mtop.taobao.media.upload.token.v2.get";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    /**
     * The same builder is configured in three calls: GET, a 60000 ms (60 s) connection timeout and
     * a 60000 ms socket timeout.
     */
    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        ((MtopBuilder) remoteBusiness).reqMethod(MethodEnum.GET);
        ((MtopBuilder) remoteBusiness).setConnectionTimeoutMilliSecond(60000);
        ((MtopBuilder) remoteBusiness).setSocketTimeoutMilliSecond(60000);
    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        // UploadTokenResponse is the parse target, matching the cast in onSuccess.
        mRemoteBusiness.startRequest(UploadTokenResponse.class);
    }


    @Override
    protected void setupMtopRequest(MtopRequest request) {
        // Base setup first, then the call is marked as needing the user session but not ecode.
        super.setupMtopRequest(request);
        request.setNeedEcode(false);
        request.setNeedSession(true);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
        // Cleared before the listener lookup, so the client is ready for another request even when
        // delivery fails.
        isRequesting = false;
        UploadTokenResponse response = null;
        if (baseOutDo != null) {
            response = (UploadTokenResponse) baseOutDo;
        }
        // getListener() takes priority; mRequestListenerRef is read only when no listener was set
        // directly.
        MtopRequestListener<UploadTokenResponse.Result> listener = getListener();
        if (listener == null) {
            listener = mRequestListenerRef.get();
        }
        // A missing listener only produces a log line. Otherwise a null body is delivered as null
        // data, and any exception the listener throws is logged and swallowed.
        if (listener == null) {
            TPLogUtils.e("get token : listener is null");
        } else {
            try {
                if (response != null) {
                    listener.onSuccess(response.getData());
                } else {
                    listener.onSuccess(null);
                }
            } catch (Throwable throwable) {
                Log.e("taopai_share", "Call onUploadSuccess exception", throwable);
            }
        }

    }
}
