/*
 * Sends the name update: updateName hands the caller's request to the inherited startRequest with
 * id 0 and AnchorSettingUpdateNameResponse as the type to parse.
 */
package com.taobao.live4anchor.live.business;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

public class AnchorSettingUpdateNameBusiness extends BaseDetailBusiness {

    public AnchorSettingUpdateNameBusiness(INetworkListener listener) {
        super(listener, true);
    }

    public void updateName(AnchorSettingUpdateNameRequest request) {
        startRequest(0, request, AnchorSettingUpdateNameResponse.class);
    }
}
