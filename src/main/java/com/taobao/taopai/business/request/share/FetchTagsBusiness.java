/*
 * Fetches video tags through the mtop API named below, as a GET that does require a login session
 * and ecode, and passes the parsed TagResultModel to a listener. The base client collects the API
 * name, version and request settings from this class before calling sendRequest. The mtop library
 * answers through onSuccess, and the result reaches only the listener held in mRequestListenerRef.
 */
package com.taobao.taopai.business.request.share;

import android.util.Log;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.bean.share.TagResultModel;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

public class FetchTagsBusiness extends AbsMtopRequestClient<FetchTagsRequestParams, TagResultModel> {


    @Override
    protected String getApiName() {
        return "mtop.media.video.tag.get";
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
        // The base request setup runs first; unlike the music and paster calls, both flags are
        // then turned on, so this request carries the user session and ecode.
        super.setupMtopRequest(request);

        request.setNeedEcode(true);
        request.setNeedSession(true);
    }

    @Override
    protected void sendRequest(RemoteBusiness business) {
        // FetchTagsResponse is the parse target, and onSuccess casts to the same class.
        mRemoteBusiness.startRequest(FetchTagsResponse.class);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
        // Cleared before the listener runs, so the busy flag is reset even when the listener is
        // gone or throws.
        isRequesting = false;
        FetchTagsResponse response = null;
        if (baseOutDo != null) {
            response = (FetchTagsResponse) baseOutDo;
        }

        // Unlike the paster and share-submit clients, there is no getListener() lookup here; only
        // the reference kept by the base client is used.
        MtopRequestListener<TagResultModel> listener = mRequestListenerRef.get();

        if (listener != null) {
            // A missing body reaches the listener as null data; any exception the listener throws
            // is logged and swallowed.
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
