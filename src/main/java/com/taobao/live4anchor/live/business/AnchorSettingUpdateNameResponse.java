package com.taobao.live4anchor.live.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

/**
 * Response wrapper for the name update; the getData override narrows the return type to
 * AnchorSettingUpdateNameResponseData, so callers need no cast.
 */
public class AnchorSettingUpdateNameResponse extends NetBaseOutDo {

    private AnchorSettingUpdateNameResponseData data;

    @Override
    public AnchorSettingUpdateNameResponseData getData() {
        return data;
    }

    public void setData(AnchorSettingUpdateNameResponseData data) {
        this.data = data;
    }
}
