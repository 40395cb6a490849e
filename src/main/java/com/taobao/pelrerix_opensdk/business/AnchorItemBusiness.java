/*
 * Static helpers that hand a caller-built request to a new NetworkRequest and send it, with
 * results coming back only through the given RequestCallback. addItem and addWaitPushItem pass
 * true as a third sendRequest argument, while sendRequest uses the two-argument overload.
 */
package com.taobao.pelrerix_opensdk.business;

import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;

/**
 *
 * item新建API
 *
 */

public class AnchorItemBusiness {

    public static void addItem(AnchorAddItemNewRequest request, RequestCallback requestCallback) {
        // A fresh NetworkRequest is built on each call, so no instance is shared between sends
        // here.
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(requestCallback, request, true);
    }

    /**
     * 添加插入队列商品
     */
    public static void addWaitPushItem(MtopTaobaoDreamwebLiveWaitPushItemAddRequest request, RequestCallback requestCallback) {
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(requestCallback, request, true);
    }

    /**
     * updatePushFeature
     */
    public static void sendRequest(MtopMediaplatformLiveUpdatePushFeatureRequest request, RequestCallback requestCallback) {
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(requestCallback, request);
    }

}
