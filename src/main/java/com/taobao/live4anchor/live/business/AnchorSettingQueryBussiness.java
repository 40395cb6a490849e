/*
 * Queries the anchor's settings: request hands the given request to the base's startRequest with
 * AnchorSettingQueryResponse as the reply type, and results reach the constructor's listener.
 */
package com.taobao.live4anchor.live.business;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

public class AnchorSettingQueryBussiness extends BaseDetailBusiness {
    public AnchorSettingQueryBussiness(INetworkListener listener) {
        super(listener, true);
    }

    public void request(AnchorSettingQueryRequest request) {
        this.startRequest(0, request, AnchorSettingQueryResponse.class);
    }
}
