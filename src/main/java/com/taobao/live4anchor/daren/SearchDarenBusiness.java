/*
 * Static entry points that each send one prepared request through a new NetworkRequest, passing
 * the listener and the request to sendRequest. Results reach the caller only through that
 * listener. No state is kept between calls.
 */
package com.taobao.live4anchor.daren;

import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;

public class SearchDarenBusiness {

    public static void getSearchQuery(MtopMediaplatformVtradeGetSearchQueryRequest request, ITBNetworkListener itbNetworkListener) {
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(itbNetworkListener,request);
    }

    /**
     * Accepts any TBRequest, unlike the two typed helpers.
     */
    public static void getAnchorLive(TBRequest request, ITBNetworkListener itbNetworkListener) {
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(itbNetworkListener,request);
    }

    public static void sendChat(MtopMediaplatformVtradeSendChatRequest request, ITBNetworkListener callback){
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(callback,request);
    }
}
