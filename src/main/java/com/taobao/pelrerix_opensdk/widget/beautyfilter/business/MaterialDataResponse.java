/*
 * Typed response for the material-list call. The overridden getData returns
 * MaterialDataResponseData and stays null until setData stores a payload.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class MaterialDataResponse extends NetBaseOutDo {
    private MaterialDataResponseData data;

    @Override
    public MaterialDataResponseData getData() {
        return data;
    }

    public void setData(MaterialDataResponseData data) {
        this.data = data;
    }
}
