/*
 * Static entry points for three link-queue calls: two waiting-list queries that take different
 * request types, and one status update. Each call builds its own NetworkRequest, so no state is
 * shared between calls and results go only to the listener passed in.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;

public class LinkBusiness {
    
    /**
     * The listener goes first in sendRequest, ahead of the request, which is the argument order
     * used by all three methods.
     */
    public static void getWaitingList(MtopTaobaoIliadLiveLinkageWaitinglistQueryRequest request, ITBNetworkListener listener) {
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(listener,request);
    }
    
    public static void getWaitingList2(BCLiveLinkageWaitinglistQueryRequest request, ITBNetworkListener listener) {
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(listener,request);
    }
    
    public static void updateStatus(MtopTaobaoIliadLiveLinkageStatusUpdateRequest request, ITBNetworkListener listener) {
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(listener,request);
    }
}
