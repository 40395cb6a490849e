/*
 * Issues a GET request for the hot-topic list through the shared request client base and hands the
 * decoded data to the registered listener. This class supplies the API name and version, the GET
 * method and the response class passed to startRequest. onSuccess casts to that same response
 * class, so the two must change together. Errors go straight to the base class handlers.
 */
package com.taobao.taopai.business.request.challenge;

import android.util.Log;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 话题列表
 *
 */
public class HotTopicListBusiness extends AbsMtopRequestClient<HotTopicListParams, HotTopicListModel> {
    private static final String TAG = "DataService";

    @Override
    protected String getApiName() {
        return "mtop.gohigh.topic.queryHotTopic";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.GET);
    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        mRemoteBusiness.startRequest(HotTopicListResponse.class);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
        // Cleared first, before the listener check, so the client can start another request even
        // when no listener remains.
        isRequesting = false;

        HotTopicListResponse result = null;
        if (baseOutDo != null) {
            result = (HotTopicListResponse) baseOutDo;
        }

        // If the reference yields no listener, the response is dropped without notice.
        MtopRequestListener<HotTopicListModel> listener = mRequestListenerRef.get();
        if (listener == null) {
            return;
        }

        try {
            // A missing decoded body is still reported as success with null data, so listeners
            // must handle null.
            if (result != null) {
                listener.onSuccess(result.getData());
            } else {
                listener.onSuccess(null);
            }
        } catch (Throwable t) {
            Log.e(TAG, "Call onSuccess exception", t);
        }
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object requestContext) {
        super.onError(requestType, response, requestContext);
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
        super.onSystemError(requestType, response, requestContext);
    }
}
