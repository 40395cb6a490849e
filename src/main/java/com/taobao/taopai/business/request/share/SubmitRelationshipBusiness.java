/*
 * Saves a video–item relationship through the mtop API named below, as a GET that carries the user
 * session and ecode and allows 60-second timeouts. The base client reads the API name, version and
 * settings from this class before calling sendRequest. onSuccess unwraps the AttachResult and
 * passes it to the listener, preferring one set through setListener over the one held in
 * mRequestListenerRef. When neither listener is found, an error is logged.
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

public class SubmitRelationshipBusiness extends AbsMtopRequestClient<SubmitRelationshipParams, SubmitRelationshipResponse.AttachResult> {

    @Override
    protected String getApiName() {
        return "mtop.media.item.video.save";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    /**
     * Both the connection timeout and the socket timeout are 60000 ms, which is 60 seconds each.
     */
    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        ((MtopBuilder) remoteBusiness).reqMethod(MethodEnum.GET).setConnectionTimeoutMilliSecond(60000).setSocketTimeoutMilliSecond(60000);
    }

    @Override
    protected void setupMtopRequest(MtopRequest request) {
        // The base setup runs first, then the session and ecode flags are turned on, since this
        // call acts for the signed-in user.
        super.setupMtopRequest(request);

        request.setNeedSession(true);
        request.setNeedEcode(true);
    }

    @Override
    protected void sendRequest(RemoteBusiness business) {
        // The response is parsed into SubmitRelationshipResponse, matching the cast in onSuccess.
        mRemoteBusiness.startRequest(SubmitRelationshipResponse.class);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
        // The flag is reset before any listener work, so it is cleared on every success callback,
        // even one that finds no listener.
        isRequesting = false;
        SubmitRelationshipResponse response = null;
        if (baseOutDo != null) {
            response = (SubmitRelationshipResponse) baseOutDo;
        }
        // The listener set through setListener is checked first; the base client's reference is
        // only a fallback.
        MtopRequestListener<SubmitRelationshipResponse.AttachResult> listener = getListener();

        if (listener == null) {
            listener = mRequestListenerRef.get();
        }

        // With no listener, the result is dropped and only logged; with one, a null body is
        // delivered as null data and a listener exception is logged rather than rethrown.
        if (listener == null) {
            TPLogUtils.e("submit : listener is null");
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
