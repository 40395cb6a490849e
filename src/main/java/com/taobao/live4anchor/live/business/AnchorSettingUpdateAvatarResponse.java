package com.taobao.live4anchor.live.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

/**
 * Response wrapper for the avatar update; the getData override narrows the return type to
 * AnchorSettingUpdateAvatarResponseData so callers need no cast.
 */
public class AnchorSettingUpdateAvatarResponse extends NetBaseOutDo {

    private AnchorSettingUpdateAvatarResponseData data;

    @Override
    public AnchorSettingUpdateAvatarResponseData getData() {
        return data;
    }

    public void setData(AnchorSettingUpdateAvatarResponseData data) {
        this.data = data;
    }
}
