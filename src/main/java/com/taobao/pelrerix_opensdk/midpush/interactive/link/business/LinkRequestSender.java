/*
 * Static helpers that each send one linkage request through NetworkRequest, passing the caller's
 * callback first; the three methods differ only in the request type they accept.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;

public class LinkRequestSender {

    public static void sendWaitinglistQuery(MtopTaobaoIliadLiveLinkageWaitinglistQueryRequest request, RequestCallback requestCallback) {
        // No sender instance is kept between calls; each send builds its own NetworkRequest.
        new NetworkRequest().sendRequest(requestCallback, request);
    }

    public static void sendBcWaitinglistQuery(BCLiveLinkageWaitinglistQueryRequest request, RequestCallback requestCallback) {
        new NetworkRequest().sendRequest(requestCallback, request);
    }

    public static void sendStatusUpdate(MtopTaobaoIliadLiveLinkageStatusUpdateRequest request, RequestCallback requestCallback) {
        new NetworkRequest().sendRequest(requestCallback, request);
    }
}
