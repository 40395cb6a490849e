/*
 * Sends an avatar update for the anchor: request passes the given request to the base's
 * startRequest, the reply is read as AnchorSettingUpdateAvatarResponse, and the constructor's
 * listener gets the result.
 */
package com.taobao.live4anchor.live.business;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

public class AnchorSettingUpdateAvatarBussiness extends BaseDetailBusiness {
    public AnchorSettingUpdateAvatarBussiness(INetworkListener listener) {
        super(listener, true);
    }

    public void request(AnchorSettingUpdateAvatarRequest request) {
        this.startRequest(0, request, AnchorSettingUpdateAvatarResponse.class);
    }
}
