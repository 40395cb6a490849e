/*
 * Sends a caller-built share config request through startRequest with request type 0, parses the
 * reply as GetLiveShareConfigResponse and reports to the listener given at construction.
 */
package com.taobao.taolive.room.business.share;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

public class LiveShareBusiness extends BaseDetailBusiness {
    public LiveShareBusiness(INetworkListener listener) {
        super(listener);
    }

    public void requestInviteCode(GetLiveShareConfigRequest request) {
        startRequest(0, request, GetLiveShareConfigResponse.class);
    }

}
