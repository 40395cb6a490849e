/*
 * Typed response for the material-category call. The overridden getData returns
 * MaterialTypeResponseData, null until setData stores one.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class MaterialTypeResponse extends NetBaseOutDo {
    private MaterialTypeResponseData data;

    @Override
    public MaterialTypeResponseData getData() {
        return data;
    }

    public void setData(MaterialTypeResponseData data) {
        this.data = data;
    }
}
