/*
 * Sends a create-video request to the wireless media service and passes the returned
 * AddVideoResultModel to the registered listener. The base client supplies the API name and
 * version from the getters, and this class chooses GET and turns on ecode and session. sendRequest
 * starts the call and names AddVideoResponse as the parse target; onSuccess unpacks that response
 * and delivers its data.
 */
package com.taobao.taopai.business.qianniu.request;

import android.util.Log;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

public class AddVideoBusiness extends AbsMtopRequestClient<AddVideoParams, AddVideoResultModel> {

    @Override
    protected String getApiName() {
        return "mtop.taobao.media.video.wireless.create";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        // The cast requires the RemoteBusiness to also be an MtopBuilder; otherwise a
        // ClassCastException is thrown here.
        MtopBuilder mtopBuilder = (MtopBuilder) remoteBusiness;
        mtopBuilder.reqMethod(MethodEnum.GET);
    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        // Uses the mRemoteBusiness field, not the parameter; AddVideoResponse is the type the body
        // is mapped onto.
        mRemoteBusiness.startRequest(AddVideoResponse.class);
    }

    @Override
    protected void setupMtopRequest(MtopRequest mtopRequest) {
        super.setupMtopRequest(mtopRequest);
        // Applied after the base setup so these true values override whatever the base set.
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);

    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
        // Cleared first, so the flag also resets when no listener remains or the listener throws.
        isRequesting = false;
        AddVideoResponse result = null;
        if (baseOutDo != null) {
            result = (AddVideoResponse) baseOutDo;
        }
        // If the listener reference yields null, the result is discarded with no log.
        MtopRequestListener<AddVideoResultModel> listener = mRequestListenerRef.get();
        if (listener != null) {
            try {
                if (result != null) {
                    listener.onSuccess(result.getData());
                } else {
                    // An absent body is still reported through onSuccess, with null as the data.
                    listener.onSuccess(null);
                }
            } catch (Throwable t) {
                // Errors thrown by the listener are logged and not rethrown.
                Log.e("taopai_share", "Call onUploadSuccess exception", t);
            }
        }
    }
}
