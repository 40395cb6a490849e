/*
 * Sends item search and add-item requests, each on a new NetworkRequest, and reports results to
 * the caller's listener; the class keeps no state, so calls can come in any order.
 */
package com.taobao.live4anchor.item;

import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;

public class SearchBabyBusiness {
    public static void queryItem(TBRequest request, ITBNetworkListener listener) {
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(listener, request);
    }

    public static void addItem(MtopMediaplatformVtradeAddAnchorItemRequest request, ITBNetworkListener listener) {
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(listener, request);
    }
}
