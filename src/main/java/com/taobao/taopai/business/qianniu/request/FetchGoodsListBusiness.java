/*
 * Sends a GET request to the item list API, version 2.0, through the AbsMtopRequestClient base
 * class. The class supplies only the hooks that base class defines: API name and version, HTTP
 * method, the encode and session flags, and the response class. The reply is decoded as a
 * FetchGoodsListResponse, and its data goes to the listener read from mRequestListenerRef.
 */
package com.taobao.taopai.business.qianniu.request;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.logging.Log;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class FetchGoodsListBusiness extends AbsMtopRequestClient<FetchGoodsListParams, FetchGoodsResultModel> {
    private static final String TAG = "DataService";

    @Override
    protected String getApiName() {
        return "mtop.taobao.media.taopai.item.list";
    }

    @Override
    protected String getApiVersion() {
        return "2.0";
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.GET);
    }

    @Override
    protected void setupMtopRequest(MtopRequest mtopRequest) {
        super.setupMtopRequest(mtopRequest);
        // Turns on encoding and session on top of whatever setup the base class applies first.
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        // The response class passed here is why onSuccess can cast baseOutDo to
        // FetchGoodsListResponse.
        mRemoteBusiness.startRequest(FetchGoodsListResponse.class);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
        // The flag is cleared before the listener check, so it is reset even when no listener is
        // left to notify.
        isRequesting = false;
        FetchGoodsListResponse listResponse = null;
        if (baseOutDo != null) {
            listResponse = (FetchGoodsListResponse) baseOutDo;
        }
        // If the reference no longer holds a listener, the result is dropped without any report.
        MtopRequestListener<FetchGoodsResultModel> listener = mRequestListenerRef.get();
        if (listener == null) {
            return;
        }
        try {
            if (listResponse != null) {
                listener.onSuccess(listResponse.getData());
            } else {
                // A missing response body is still reported as success, with null data, so
                // listeners must accept null.
                listener.onSuccess(null);
            }
        } catch (Throwable t) {
            // Exceptions thrown by the listener are logged and swallowed, so they do not escape
            // this network callback.
            Log.e(TAG, "Call onUploadSuccess exception", t);
        }
    }

}
