/*
 * Fetches the list of music categories from the mtop API named below, as a GET that needs neither
 * a login session nor ecode, and passes the parsed data to the registered listener. The base
 * client drives the calls: it reads the API name and version, lets this class adjust the builder
 * and the request, then calls sendRequest. The mtop library later calls onSuccess with the body
 * parsed into FetchMusicCategoryResponse.
 */
package com.taobao.taopai.business.request.music;

import android.util.Log;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

public class FetchMusicCategoryBusiness extends AbsMtopRequestClient<FetchMusicCategoryParams, MusicCategoryModel> {


    @Override
    protected String getApiName() {
        return "mtop.taobao.mutimediabiz.audio.gettype";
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
        // Base settings are applied first, so the two flags below override whatever the base set
        // for them.
        super.setupMtopRequest(request);
        request.setNeedEcode(false);
        request.setNeedSession(false);
    }

    @Override
    protected void sendRequest(RemoteBusiness business) {
        // The class given here decides what the body is parsed into, and it must match the cast in
        // onSuccess or that cast throws ClassCastException.
        mRemoteBusiness.startRequest(FetchMusicCategoryResponse.class);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
        // Cleared before the listener is looked up, so the flag is reset even when no listener
        // remains or the listener throws.
        isRequesting = false;
        FetchMusicCategoryResponse response = null;
        if (baseOutDo != null) {
            response = (FetchMusicCategoryResponse) baseOutDo;
        }
        MtopRequestListener<MusicCategoryModel> listener = mRequestListenerRef.get();

        if (listener != null) {
            // A listener exception is logged and swallowed instead of reaching the mtop callback,
            // and a missing body is delivered as null data rather than as a failure.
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
