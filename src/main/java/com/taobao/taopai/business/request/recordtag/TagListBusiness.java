/*
 * Requests the recording tag list by GET through the shared request client base and delivers the
 * decoded model to the listener. Subclass duty is limited to naming the API and version, choosing
 * GET and giving startRequest the response class. That class must match the cast in onSuccess.
 * Failures are handled by the base class error callbacks.
 */
package com.taobao.taopai.business.request.recordtag;

import android.util.Log;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 标签列表
 *
 */
public class TagListBusiness extends AbsMtopRequestClient<TagListParams, TagListModel> {
    private static final String TAG = "DataService";

    @Override
    protected String getApiName() {
        return "mtop.alibaba.tspeditor.videomaterial.taopai.tag";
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
        mRemoteBusiness.startRequest(TagListResponse.class);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
        // Cleared before the listener lookup so a further tag request can go out even without a
        // listener.
        isRequesting = false;

        TagListResponse result = null;
        if (baseOutDo != null) {
            result = (TagListResponse) baseOutDo;
        }

        // An empty listener reference ends the callback and drops the result.
        MtopRequestListener<TagListModel> listener = mRequestListenerRef.get();
        if (listener == null) {
            return;
        }

        try {
            // A null decoded body becomes onSuccess(null), not an error, so callers must check for
            // null.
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
