/*
 * Sends an anchor setting sync request through the BaseDetailBusiness base, which reports results
 * to the listener given at construction and reads the reply as AnchorSettingInfoSyncResponse.
 */
package com.taobao.live4anchor.live.business;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

public class AnchorSettingInfoSyncBussiness extends BaseDetailBusiness {
    public AnchorSettingInfoSyncBussiness(INetworkListener listener) {
        super(listener, true);
    }

    public void request(AnchorSettingInfoSyncRequest request) {
        this.startRequest(0, request, AnchorSettingInfoSyncResponse.class);
    }
}
