/*
 * Fetches the music list for a type through the mtop API named below, as a GET without session or
 * ecode, and passes the parsed list to the listener kept by the base client. The base client asks
 * this class for the API name, version and request setup, then calls sendRequest. The mtop library
 * answers through onSuccess with a FetchMusicListResponse, which is unwrapped to its data.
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

public class FetchMusicListBusiness extends AbsMtopRequestClient<FetchMusicListParams, MusicListModel> {


    @Override
    protected String getApiName() {
        return "mtop.taobao.mutimediabiz.audio.listbytype";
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
        // The base request setup runs first, and the session and ecode flags are then turned off
        // for this public listing call.
        super.setupMtopRequest(request);
        request.setNeedEcode(false);
        request.setNeedSession(false);
    }

    @Override
    protected void sendRequest(RemoteBusiness business) {
        // FetchMusicListResponse is the parse target; onSuccess casts to the same class, so the
        // two must change together.
        mRemoteBusiness.startRequest(FetchMusicListResponse.class);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
        // Reset before any listener code runs, so a throwing or missing listener cannot leave the
        // client marked as busy.
        isRequesting = false;
        FetchMusicListResponse response = null;
        if (baseOutDo != null) {
            response = (FetchMusicListResponse) baseOutDo;
        }
        MtopRequestListener<MusicListModel> listener = mRequestListenerRef.get();

        // If the listener reference is empty, the result is dropped silently; a null body still
        // reaches the listener as onSuccess(null).
        if (listener != null) {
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
