package com.taobao.live4anchor.live.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

/**
 * Response wrapper for the settings query; the overridden getData returns
 * AnchorSettingQueryResponseData directly instead of the base type.
 */
public class AnchorSettingQueryResponse extends NetBaseOutDo {

    private AnchorSettingQueryResponseData data;

    @Override
    public AnchorSettingQueryResponseData getData() {
        return data;
    }

    public void setData(AnchorSettingQueryResponseData data) {
        this.data = data;
    }

}
