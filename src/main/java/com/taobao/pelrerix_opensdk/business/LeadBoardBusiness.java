/*
 * Sends a LeadBoardRequest for one live id through a new NetworkRequest, and the given listener
 * receives the response. The id is passed through unchanged.
 */
package com.taobao.pelrerix_opensdk.business;

import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;

public class LeadBoardBusiness {

    public static void send(String liveId, ITBNetworkListener mITBNetworkListener) {
        LeadBoardRequest mLeadBoardRequest = new LeadBoardRequest();
        mLeadBoardRequest.liveId = liveId;
        NetworkRequest mNetworkRequest = new NetworkRequest();
        mNetworkRequest.sendRequest(mITBNetworkListener, mLeadBoardRequest);
    }
}
