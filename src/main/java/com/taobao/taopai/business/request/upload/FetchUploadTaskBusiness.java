/*
 * Queries the upload task list through an MTOP call and passes the decoded UploadTaskModel to the
 * listener. It overrides the base client's hooks to make the call a GET that needs a session and
 * ecode, and starts it with FetchUploadTaskResponse as the response type. On success it unwraps
 * that response; error callbacks go straight to the base class.
 */
package com.taobao.taopai.business.request.upload;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.logging.Logger;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class FetchUploadTaskBusiness extends AbsMtopRequestClient<FetchUploadTaskParams, UploadTaskModel> {

    private static final String TAG = "FetchUploadTaskBusiness";

    @Override
    protected void setupRemoteBusiness(RemoteBusiness business) {
        business
                .reqMethod(MethodEnum.GET)
        ;
    }

    @Override
    protected void setupMtopRequest(MtopRequest request) {
        // Runs the base setup first, then adds the session and ecode flags on top of it.
        super.setupMtopRequest(request);
        request.setNeedEcode(true);
        request.setNeedSession(true);
    }

    @Override
    protected void sendRequest(RemoteBusiness business) {
        mRemoteBusiness.startRequest(FetchUploadTaskResponse.class);
    }

    @Override
    public void onSuccess(int seq, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
        // Cleared before the listener check, so the in-flight flag is reset even when there is no
        // listener and the result is dropped.
        isRequesting = false;
        FetchUploadTaskResponse response = (FetchUploadTaskResponse) baseOutDo;
        MtopRequestListener<UploadTaskModel> listener = mRequestListenerRef.get();
        if (listener == null) {
            return;
        }
        try {
            if (response == null) {
                // A missing response is reported as a success with a null model, so listeners must
                // handle null.
                listener.onSuccess((UploadTaskModel) null);
                return;
            }

            listener.onSuccess(response.getData());
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.error(TAG,"onSuccess: errpr",t);
        }
    }

    @Override
    public void onError(int seq, MtopResponse mtopResponse, Object requestContext) {
        super.onError(seq, mtopResponse, requestContext);
    }

    @Override
    public void onSystemError(int seq, MtopResponse mtopResponse, Object requestContext) {
        super.onSystemError(seq, mtopResponse, requestContext);
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.media.content.query";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }


}
