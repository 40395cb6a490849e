/*
 * Performs the item-video save call that BindGoodsExecutor starts, and returns the
 * BindGoodsVideoResultModel to the registered listener. The base client reads the API name and
 * version from the getters and calls the setup hooks: GET as the method, with ecode and session
 * switched on. sendRequest starts the call, parsing into BindGoodsVideoResponse, and onSuccess
 * extracts the data from it. The JSON request body comes from BindGoodsVideoRequestParams.
 */
package com.taobao.taopai.business.qianniu.request;

import android.util.Log;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

public class BindGoodsVideoBusiness extends AbsMtopRequestClient<BindGoodsVideoRequestParams, BindGoodsVideoResultModel> {


    @Override
    protected String getApiName() {
        return "mtop.media.item.video.save";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        // The cast requires the RemoteBusiness to also implement MtopBuilder so that reqMethod can
        // set GET.
        MtopBuilder mtopBuilder = (MtopBuilder) remoteBusiness;
        mtopBuilder.reqMethod(MethodEnum.GET);
    }

    @Override
    protected void setupMtopRequest(MtopRequest mtopRequest) {
        super.setupMtopRequest(mtopRequest);
        // These values are set after the base setup, so they win over any value the base applied.
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
    }


    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        // The class argument decides what the response is parsed into, and the call runs on the
        // mRemoteBusiness field.
        mRemoteBusiness.startRequest(BindGoodsVideoResponse.class);
    }


    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
        // Reset before the listener runs, so it clears even if the listener is missing or fails.
        isRequesting = false;
        BindGoodsVideoResponse result = null;
        if (baseOutDo != null) {
            result = (BindGoodsVideoResponse) baseOutDo;
        }
        // The listener reference can be empty; in that case the result goes nowhere.
        MtopRequestListener<BindGoodsVideoResultModel> listener = mRequestListenerRef.get();
        if (listener != null) {
            try {
                if (result != null) {
                    listener.onSuccess(result.getData());
                } else {
                    // An empty response still counts as success: BindGoodsExecutor then reports a
                    // bind success.
                    listener.onSuccess(null);
                }
            } catch (Throwable t) {
                // Listener exceptions are caught, logged and swallowed here.
                Log.e("taopai_share", "Call onUploadSuccess exception", t);
            }
        }
    }
}
