/*
 * Wraps the avatar update call: updateAvatar passes the caller's request to the inherited
 * startRequest with id 0 and AnchorSettingUpdateAvatarResponse as the type to parse.
 */
package com.taobao.live4anchor.live.business;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

public class AnchorSettingAvatarUpdateTask extends BaseDetailBusiness {

    public AnchorSettingAvatarUpdateTask(INetworkListener listener) {
        super(listener, true);
    }

    public void updateAvatar(AnchorSettingUpdateAvatarRequest request) {
        startRequest(0, request, AnchorSettingUpdateAvatarResponse.class);
    }
}
