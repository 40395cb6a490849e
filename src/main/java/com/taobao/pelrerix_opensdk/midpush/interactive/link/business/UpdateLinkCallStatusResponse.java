/*
 * Response wrapper; getData narrows its return type to UpdateLinkCallStatusResponseData, the type
 * of the data field that setData assigns.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class UpdateLinkCallStatusResponse extends NetBaseOutDo {

    private UpdateLinkCallStatusResponseData data;


    @Override
    public UpdateLinkCallStatusResponseData getData() {
        return data;
    }

    public void setData(UpdateLinkCallStatusResponseData data) {
        this.data = data;
    }
}
