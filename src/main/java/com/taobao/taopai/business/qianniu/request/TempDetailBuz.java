/*
 * Loads the details of one video template and delivers the resulting TempDetailModel to the
 * registered listener. The base client takes the API name and version from the getters, while this
 * class selects GET and enables ecode and session. sendRequest starts the call with TempDetailRes
 * as the parse target. onSuccess reads the model out of TempDetailRes, and that model can be null.
 * The template id travels in TempDetailParams.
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

public class TempDetailBuz extends AbsMtopRequestClient<TempDetailParams, TempDetailModel> {
    @Override
    protected String getApiName() {
        return "mtop.alibaba.tspeditor.videotemplate.get";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        // The cast requires the RemoteBusiness to also be an MtopBuilder before GET can be set.
        MtopBuilder mtopBuilder = (MtopBuilder) remoteBusiness;
        mtopBuilder.reqMethod(MethodEnum.GET);
    }

    @Override
    protected void setupMtopRequest(MtopRequest mtopRequest) {
        super.setupMtopRequest(mtopRequest);
        // Set after the base setup, so these true flags take precedence.
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        // Parses the body into TempDetailRes, whose data field holds the model.
        mRemoteBusiness.startRequest(TempDetailRes.class);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
        // Cleared first, so it is reset whatever happens to the listener afterwards.
        isRequesting = false;
        TempDetailRes result = null;
        if (baseOutDo != null) {
            result = (TempDetailRes) baseOutDo;
        }
        // A null reference here means the template details are silently dropped.
        MtopRequestListener<TempDetailModel> listener = mRequestListenerRef.get();
        if (listener != null) {
            try {
                if (result != null) {
                    listener.onSuccess(result.getData());
                } else {
                    // A missing body reaches the listener as a successful call with null details.
                    listener.onSuccess(null);
                }
            } catch (Throwable t) {
                // Exceptions thrown in the listener are logged with this class name and not
                // rethrown.
                Log.e("taopai_share", "Call TempDetailBuz exception", t);
            }
        }
    }
}
