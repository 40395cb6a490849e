/*
 * Static helpers that each send one caller-built request through a new NetworkRequest and report
 * to the given listener. preAddItem and addItem pass true as a third sendRequest argument, while
 * updatePushFeature uses the two-argument form. No request is changed or validated here.
 */
package com.taobao.pelrerix_opensdk.business;

import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;

public class LiveCommonBusiness {

    public static void preAddItem(MtopTaobaoDreamwebLiveWaitPushItemAddRequest request, ITBNetworkListener listener) {
        NetworkRequest mNetworkRequest = new NetworkRequest();
        mNetworkRequest.sendRequest(listener, request, true);
    }

    public static void updatePushFeature(MtopMediaplatformLiveUpdatePushFeatureRequest request, ITBNetworkListener listener) {
        NetworkRequest mNetworkRequest = new NetworkRequest();
        mNetworkRequest.sendRequest(listener, request);
    }

    public static void addItem(AnchorAddItemNewRequest request, ITBNetworkListener listener) {
        NetworkRequest mNetworkRequest = new NetworkRequest();
        mNetworkRequest.sendRequest(listener, request, true);
    }
}
