/*
 * Fetches the available paster types through the mtop API named below, as a GET without session or
 * ecode, and hands the parsed result model to a listener. The base client takes the API name,
 * version and request settings from this class before it calls sendRequest. In onSuccess, a
 * listener set through setListener wins, and the listener in mRequestListenerRef is used only when
 * none was set.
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

public class PasterTypeBusiness extends AbsMtopRequestClient<PasterTypeRequestParams, PasterTypeResultModel> {
    @Override
    protected String getApiName() {
        return "mtop.taobao.mutimediabiz.gif.gettype";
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
        // The base request setup runs before these two flags are switched off.
        super.setupMtopRequest(request);
        request.setNeedEcode(false);
        request.setNeedSession(false);
    }

    @Override
    protected void sendRequest(RemoteBusiness business) {
        // PasterTypeResponse is both the parse target here and the cast target in onSuccess, so
        // they must stay the same class.
        mRemoteBusiness.startRequest(PasterTypeResponse.class);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
        // Reset ahead of the listener call, so a listener that throws still leaves the client
        // ready for another request.
        isRequesting = false;
        PasterTypeResponse response = null;
        if (baseOutDo != null) {
            response = (PasterTypeResponse) baseOutDo;
        }
        // getListener() is checked first; the reference held by the base client is only a fallback
        // for callers that did not call setListener.
        MtopRequestListener<PasterTypeResultModel> listener = getListener();
        if (listener == null) {
            listener = mRequestListenerRef.get();
        }
        if (listener != null) {
            // An exception thrown by the listener is logged and swallowed, and a missing body is
            // passed on as null data.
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
