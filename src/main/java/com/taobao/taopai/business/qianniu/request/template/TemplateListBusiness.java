/*
 * Requests one page of the video-template list through the Mtop library and passes the parsed
 * TemplateListModel to the registered MtopRequestListener. The base AbsMtopRequestClient drives
 * the flow. This subclass supplies the API name and version, makes the call a GET without session
 * or encoding, starts it with TemplateListResponse as the output type, and unwraps that response
 * in onSuccess.
 */
package com.taobao.taopai.business.qianniu.request.template;

import android.util.Log;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

public class TemplateListBusiness extends AbsMtopRequestClient<TemplateListParam, TemplateListModel> {
    @Override
    protected String getApiName() {
        return "mtop.alibaba.tspeditor.videotemplate.list";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness business) {
        // The cast relies on RemoteBusiness being an MtopBuilder; reqMethod then makes the call a
        // GET.
        MtopBuilder builder = (MtopBuilder) business;
        builder.reqMethod(MethodEnum.GET);
    }

    @Override
    protected void setupMtopRequest(MtopRequest mtopRequest) {
        super.setupMtopRequest(mtopRequest);
        mtopRequest.setNeedEcode(false);
        mtopRequest.setNeedSession(false);
    }

    @Override
    protected void sendRequest(RemoteBusiness business) {
        // Passing TemplateListResponse as the output class is what lets onSuccess cast baseOutDo
        // to it.
        mRemoteBusiness.startRequest(TemplateListResponse.class);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
        // The flag is cleared before the listener runs, so it is reset even when the listener
        // throws.
        isRequesting = false;
        TemplateListResponse response = null;
        if (baseOutDo != null) {
            response = (TemplateListResponse) baseOutDo;
        }
        // The reference may yield null, and then the result is dropped.
        MtopRequestListener<TemplateListModel> listener = mRequestListenerRef.get();
        if (listener != null) {
            try {
                if (response != null) {
                    listener.onSuccess(response.getData());
                } else {
                    // A missing response body still reaches the listener, as a null model.
                    listener.onSuccess(null);
                }
            } catch (Throwable e) {
                // Listener exceptions are logged and swallowed, so none propagates back to the
                // caller of onSuccess.
                Log.e("taopai_share", "Call onSuccess exception", e);
            }
        }
    }
}
