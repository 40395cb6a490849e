/*
 * Builds a LeadBoardRequest for one live id and sends it with the two-argument sendRequest of a
 * new NetworkRequest. The outcome reaches only the callback.
 */
package com.taobao.pelrerix_opensdk.business;

import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;

public class LeadBoardRequestSender {

    public static void sendLeadBoardRequest(String liveId, RequestCallback requestCallback) {
        LeadBoardRequest request = new LeadBoardRequest();
        request.liveId = liveId;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(requestCallback, request);
    }

}
