/*
 * Static shortcuts that create a new NetworkRequest from the push request package on each call and
 * pass it the callback and request, so nothing is kept between calls. The plain and typed variants
 * use the two-argument sendRequest, while sendPostRequest and sendPostRequestAlt both pass true as
 * the third argument. Any result of sendRequest is discarded.
 */
package com.taobao.pelrerix_push.business;

import com.taobao.pelrerix_push.request.MtopMediaplatformLiveEndliveRequest;
import com.taobao.pelrerix_push.request.MtopMediaplatformLiveLivedetailRequest;
import com.taobao.pelrerix_push.request.MtopMediaplatformLivedetailMessinfoRequest;
import com.taobao.pelrerix_push.request.MtopTaobaoHectorLiveVerifyStatusRequest;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;

public class RequestHelper {

    public static void sendRequest(TBRequest request, RequestCallback callback) {
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(callback, request);
    }

    public static void sendPostRequest(TBRequest request, RequestCallback callback) {
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(callback, request, true);
    }

    /**
     * Makes exactly the same call as sendPostRequest.
     */
    public static void sendPostRequestAlt(TBRequest request, RequestCallback callback) {
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(callback, request, true);
    }

    /**
     * Each typed variant only narrows the parameter type and makes the same two-argument
     * sendRequest call as the plain variant.
     */
    public static void sendEndLiveRequest(MtopMediaplatformLiveEndliveRequest request, RequestCallback callback) {
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(callback, request);
    }

    public static void sendLiveDetailRequest(MtopMediaplatformLiveLivedetailRequest request, RequestCallback callback){
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(callback, request);
    }

    public static void sendLiveDetailMessInfoRequest(MtopMediaplatformLivedetailMessinfoRequest request, RequestCallback callback){
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(callback, request);
    }

    public static void sendVerifyStatusRequest(MtopTaobaoHectorLiveVerifyStatusRequest request, RequestCallback callback){
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(callback, request);
    }
}
