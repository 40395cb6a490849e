/*
 * Response wrapper whose getData override narrows the return type to PKLinkGetThemesResponseData,
 * held in the data field that setData assigns.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class PKLinkGetThemesResponse extends NetBaseOutDo {

    private PKLinkGetThemesResponseData data;


    @Override
    public PKLinkGetThemesResponseData getData() {
        return data;
    }

    public void setData(PKLinkGetThemesResponseData data) {
        this.data = data;
    }
}
