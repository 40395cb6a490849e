/*
 * Queries the goods-detail mtop API with a GET request that needs neither session nor ecode, and
 * hands the parsed payload to the registered listener. The base client drives the request: it asks
 * this class for API name and version, lets it adjust the RemoteBusiness and MtopRequest, then
 * calls sendRequest. onSuccess receives the result typed as GoodsDetailResponse.
 */
package com.taobao.taopai.business.request.topic;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.request.share.GoodsDetailQueryParams;
import com.taobao.taopai.logging.Log;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class GoodsDetailBusiness extends AbsMtopRequestClient<GoodsDetailQueryParams, GoodsDetailModel> {

    private static final String TAG = "DataService";

    @Override
    protected String getApiName() {
        return "mtop.taobao.detail.getdetail";
    }

    @Override
    protected String getApiVersion() {
        return "6.0";
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.GET);
    }

    @Override
    protected void setupMtopRequest(MtopRequest mtopRequest) {
        super.setupMtopRequest(mtopRequest);
        // Both flags are off, so the query can be sent without a logged-in session.
        mtopRequest.setNeedEcode(false);
        mtopRequest.setNeedSession(false);
    }

    /**
     * 子类可以设置BaseOutDo的子类，代表Mtop网络请求的返回数据的类型
     */
    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        // The response class passed here is the type that onSuccess later casts baseOutDo to.
        mRemoteBusiness.startRequest(GoodsDetailResponse.class);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
        // Cleared before the listener check, so the flag resets even when the result is dropped.
        isRequesting = false;
        GoodsDetailResponse mtopResponse = null;
        if (baseOutDo != null) {
            mtopResponse = (GoodsDetailResponse) baseOutDo;
        }
        MtopRequestListener<GoodsDetailModel> listener = mRequestListenerRef.get();
        if (listener == null) {
            return;
        }
        // Listener exceptions are logged, not thrown back into the mtop callback; a missing body
        // reaches the listener as null.
        try {
            if (mtopResponse != null) {
                listener.onSuccess(mtopResponse.getData());
            } else {
                listener.onSuccess(null);
            }
        } catch (Throwable e) {
            Log.e(TAG, "Call onSuccess exception", e);
        }
    }

}
