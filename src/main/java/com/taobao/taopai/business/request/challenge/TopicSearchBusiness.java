/*
 * Sends a GET topic search request through the shared request client base and passes the decoded
 * data to the registered listener. This class supplies the API name and version, the request
 * method and the response class for startRequest. The cast in onSuccess relies on that same class,
 * so both must change together. Error callbacks are left to the base class.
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
 * 话题搜索
 *
 */
public class TopicSearchBusiness extends AbsMtopRequestClient<TopicSearchParams, TopicSearchModel> {
    private static final String TAG = "DataService";

    @Override
    protected String getApiName() {
        return "mtop.gohigh.topic.searchTopic";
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
        mRemoteBusiness.startRequest(TopicSearchResponse.class);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
        // Reset before anything else, so a new search can be started even if the listener has gone
        // away.
        isRequesting = false;

        TopicSearchResponse result = null;
        if (baseOutDo != null) {
            result = (TopicSearchResponse) baseOutDo;
        }

        // With no listener left, the result is discarded silently.
        MtopRequestListener<TopicSearchModel> listener = mRequestListenerRef.get();
        if (listener == null) {
            return;
        }

        try {
            // When no body was decoded, listeners still get onSuccess, but with null data.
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
