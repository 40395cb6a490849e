/*
 * Fetches the pasters of one type through the mtop API named below, as a GET without session or
 * ecode, and delivers the parsed result model to a listener. The base client gathers the API name,
 * version and request settings from this class and then calls sendRequest. When the mtop library
 * calls onSuccess, the listener set through setListener is used first, and the one held in
 * mRequestListenerRef is used only when none was set; RxPaster registers the same listener both
 * ways.
 */
package com.taobao.taopai.business.request.paster;

import android.util.Log;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

public class PasterListBusiness extends AbsMtopRequestClient<PasterListRequestParams, PasterListResultModel> {
    @Override
    protected String getApiName() {
        return "mtop.taobao.mutimediabiz.gif.listbytype";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness business) {
        ((MtopBuilder) business).reqMethod(MethodEnum.GET);
    }

    @Override
    protected void setupMtopRequest(MtopRequest request) {
        // Base settings first, then this call is marked as needing no session and no ecode.
        super.setupMtopRequest(request);
        request.setNeedEcode(false);
        request.setNeedSession(false);
    }

    @Override
    protected void sendRequest(RemoteBusiness business) {
        // Parsing targets PasterListResponse, matching the cast in onSuccess.
        mRemoteBusiness.startRequest(PasterListResponse.class);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
        // Cleared first so the busy flag is reset even if no listener is found or the listener
        // throws.
        isRequesting = false;
        PasterListResponse response = null;
        if (baseOutDo != null) {
            response = (PasterListResponse) baseOutDo;
        }
        // Example: RxPaster calls setListener(listener) and execute(params, listener), so
        // getListener() returns that listener and the fallback is not needed.
        MtopRequestListener<PasterListResultModel> listener = getListener();
        if (listener == null) {
            listener = mRequestListenerRef.get();
        }
        Log.e("fxj","onSuccess: paster list,"+listener+",result="+response);
        if (listener != null) {
            // A null body becomes onSuccess(null), which RxPaster turns into an error; listener
            // exceptions are logged and not rethrown.
            try {
                if (response != null) {
                    listener.onSuccess(response.getData());
                } else {
                    listener.onSuccess(null);
                }
            } catch (Throwable throwable) {
                Log.e("taopai_share", "Call onSuccess exception", throwable);
            }
        }
    }
}
