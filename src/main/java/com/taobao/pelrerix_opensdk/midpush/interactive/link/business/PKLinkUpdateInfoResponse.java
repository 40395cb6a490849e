/*
 * Response wrapper; getData narrows its return type to LinkLiveCreatePKResponseData, which is the
 * type of the data field that setData assigns.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class PKLinkUpdateInfoResponse extends NetBaseOutDo {

    private LinkLiveCreatePKResponseData data;


    @Override
    public LinkLiveCreatePKResponseData getData() {
        return data;
    }

    public void setData(LinkLiveCreatePKResponseData data) {
        this.data = data;
    }
}
