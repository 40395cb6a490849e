/*
 * Fetches a video template's detail by GET and delivers its data model to the listener. Unlike the
 * simpler request clients, it also adjusts the request itself, asking for ecode and session
 * handling. It has no error overrides, so failures are handled entirely by the base class. The
 * response class given to startRequest must match the cast in onSuccess.
 */
package com.taobao.taopai.business.request.template;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.logging.Log;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class TempDetailBuz extends AbsMtopRequestClient<TempDetailParams, TempDetailModel> {

    private static final String TAG = "DataService";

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
        remoteBusiness.reqMethod(MethodEnum.GET);
    }

    @Override
    protected void setupMtopRequest(MtopRequest request) {
        // Calling super first keeps the base setup, and the two flags are then applied on top of
        // it.
        super.setupMtopRequest(request);
        request.setNeedEcode(true);
        request.setNeedSession(true);

    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        mRemoteBusiness.startRequest(TempDetailRes.class);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
        // Cleared before the listener lookup so a new request can go out even when the listener is
        // gone.
        isRequesting = false;

        TempDetailRes result = null;
        if (baseOutDo != null) {
            result = (TempDetailRes) baseOutDo;
        }

        MtopRequestListener<TempDetailModel> listener = mRequestListenerRef.get();
        if (listener == null) {
            return;
        }

        try {
            // A null body still counts as success with null data.
            if (result != null) {
                listener.onSuccess(result.getData());
            } else {
                listener.onSuccess(null);
            }
        } catch (Throwable t) {
            Log.e(TAG, "Call TempDetailBuz exception", t);
        }
    }
}
