/*
 * Runs the settings query: querySetting passes the request to the inherited startRequest with id 0
 * and AnchorSettingQueryResponse as the type to parse.
 */
package com.taobao.live4anchor.live.business;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

public class AnchorSettingQueryTask extends BaseDetailBusiness {

    public AnchorSettingQueryTask(INetworkListener listener) {
        super(listener, true);
    }

    public void querySetting(AnchorSettingQueryRequest request) {
        startRequest(0, request, AnchorSettingQueryResponse.class);
    }
}
