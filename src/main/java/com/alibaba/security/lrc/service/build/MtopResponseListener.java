/*
 * Receives the mtop SDK's events for a single request and forwards all three, error, success and
 * system error, to the same MtopHttpClient dispatch. Success or failure is therefore decided from
 * the MtopResponse itself, not from which event fired. It holds the client, request and callback
 * given at send time.
 */
package com.alibaba.security.lrc.service.build;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopResponseListener implements IRemoteBaseListener {

    public final BaseUploadRequest request;
    public final UploadCallback callback;
    public final MtopHttpClient client;

    public MtopResponseListener(MtopHttpClient client, BaseUploadRequest request, UploadCallback callback) {
        this.client = client;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onError(int requestType, MtopResponse mtopResponse, Object responseObj) {
        // Handled the same as success; dispatchResponse checks isApiSuccess itself.
        MtopHttpClient.forwardResponse(client, request, mtopResponse, callback);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object responseObj) {
        MtopHttpClient.forwardResponse(client, request, mtopResponse, callback);
    }

    @Override
    public void onSystemError(int requestType, MtopResponse mtopResponse, Object responseObj) {
        // System errors take the same path and usually end in onFail through the response's ret
        // code.
        MtopHttpClient.forwardResponse(client, request, mtopResponse, callback);
    }
}
