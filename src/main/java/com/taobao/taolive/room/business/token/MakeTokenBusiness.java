/*
 * Each makeToken call builds a new request from the three ids and sends it with type 0; the answer
 * reaches the listener given to the constructor as an MtopMediaplatformActivityMakeTokenResponse.
 */
package com.taobao.taolive.room.business.token;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

/**
 * Asks for the activity token a stage-group item needs before its SKU page opens.
 */
public class MakeTokenBusiness extends BaseDetailBusiness {
    public MakeTokenBusiness(INetworkListener listener) {
        super(listener);
    }

    public void makeToken(String liveId, String itemId, String anchorId) {
        MtopMediaplatformActivityMakeTokenRequest request = new MtopMediaplatformActivityMakeTokenRequest();
        request.setLiveId(liveId);
        request.setItemId(itemId);
        // The ids are passed on as given, including null or empty ones.
        request.setAnchorId(anchorId);
        startRequest(0, request, MtopMediaplatformActivityMakeTokenResponse.class);
    }
}
