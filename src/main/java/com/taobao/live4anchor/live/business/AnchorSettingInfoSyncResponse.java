/*
 * Response wrapper for the settings sync call; the getData override narrows the return type to
 * AnchorSettingInfoSyncResponseData, so callers need no cast.
 */
package com.taobao.live4anchor.live.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class AnchorSettingInfoSyncResponse extends NetBaseOutDo {

    private AnchorSettingInfoSyncResponseData data;

    @Override
    public AnchorSettingInfoSyncResponseData getData() {
        return data;
    }

    public void setData(AnchorSettingInfoSyncResponseData data) {
        this.data = data;
    }
}
